// Shared script of the camera settings pages: shows /get_PAGE.cgi as a form, saves it with /set_PAGE.cgi
var q = {};
jscalljava.getQueryString().split('&').forEach(function (kv) {
	var i = kv.indexOf('=');
	if (i > 0) q[kv.slice(0, i)] = kv.slice(i + 1);
});
var page = q._page || location.pathname.replace(/^.*\/|\.html$/g, '');
var base = (q.ssl == '1' ? 'https' : 'http') + '://' + q.host + ':' + q.port;
var cred = '.cgi?user=' + q.user + '&pwd=' + q.pwd;
var box = document.getElementById('c') || document.body;

function add(parent, tag, text) {
	var e = document.createElement(tag);
	if (text) e.textContent = text;
	return parent.appendChild(e);
}

if (page == 'ptz') {
	try {
		add(box, 'img').src = jscalljava.IPCamAgentImage(base + '/snapshot' + cred);
	} catch (e) {}
}
var form = add(box, 'form');
form.onsubmit = function () { return false; };
var save = add(box, 'button', 'Save');
save.disabled = true;
save.onclick = function () {
	var url = base + '/set_' + page + cred, f = form.getElementsByTagName('input');
	for (var i = 0; i < f.length; i++)
		url += '&' + encodeURIComponent(f[i].name) + '=' + encodeURIComponent(f[i].value);
	jscalljava.IPCamAgent(url, 'set');
};
add(box, 'button', 'Back').onclick = function () { jscalljava.exitWeb(); };
var msg = add(box, 'p');

// called by the app with ok '1' and the URL-encoded JSON answer, or ok '0'
function get_resultsbyjava(ok, mark, encoded) {
	if (mark == 'set') {
		msg.textContent = ok == '1' ? 'Saved' : 'Save failed';
	} else if (ok != '1') {
		msg.textContent = 'Load failed';
	} else {
		var r = JSON.parse(decodeURIComponent(encoded));
		form.innerHTML = '';
		for (var k in r) if (k != 'error') {
			var i = add(add(form, 'label', k + ' '), 'input');
			i.name = k;
			i.value = r[k];
			add(form, 'br');
		}
		save.disabled = false;
		msg.textContent = '';
	}
}

jscalljava.IPCamAgent(base + '/get_' + page + cred, 'get');
