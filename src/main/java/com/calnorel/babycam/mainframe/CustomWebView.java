/*
 * Shows a bundled HTML settings page for one camera in a WebView and relays the page's camera
 * requests over HTTP. onCreate maps the "type" extra to a message code, looks up the camera from
 * the "ipcam_id" extra, and posts the code to a one-shot background thread. That thread builds an
 * asset URL carrying the camera's connection parameters and loads it on the UI thread. The page
 * then calls back through the "jscalljava" bridge. m_query_string is written by camera_info and
 * read back by the page through getQueryString.
 */
package com.calnorel.babycam.mainframe;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calnorel.babycam.R;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.util.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebView extends Activity {

	/**
	 * Message codes posted to m_handle; each code selects one asset page in handleMessage.
	 */
	final int ALARM = 0x1;
	final int PTZ = 0x4;
	final int RECORD = 0x5;
	final int IP = 0x7;
	final int OUTSWITCH = 0x9;
	final int WIFISET = 0xc;
	final int PUSH = 0xd;
	private WebView mwebView; 
	private ImageView loadView;
	private AnimationDrawable animationDrawable;

	private ProgressBar my_progress;
	private IPCam		m_ipcam;
	private Handler            m_handle;
	private HandlerThread      m_handlerThread = null;
	/**
	 * Holds the query string of the last built page URL, so a page can reread its parameters; it
	 * is empty until camera_info runs.
	 */
	String m_query_string = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_web_view);
		loadView = (ImageView) findViewById(R.id.web_loding);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();
		mwebView = (WebView) findViewById(R.id.my_web_view);
		mwebView.getSettings().setJavaScriptEnabled(true);
		// Only methods marked @JavascriptInterface on this activity are reachable from page
		// script, under the name "jscalljava".
		mwebView.addJavascriptInterface(this, "jscalljava");




		my_progress = (ProgressBar) findViewById(R.id.web_progressBar);
		String web_type = getIntent().getExtras().getString("type");
		// unknown types post 0, which loads no page
		int message_id = 0;
		if (web_type.equals("alarming")) {
			message_id = ALARM;
		} else if (web_type.equals("ptz")) {
			message_id = PTZ;
		} else if (web_type.equals("record")) {
			message_id = RECORD;
		} else if (web_type.equals("ip")) {
			message_id = IP;
		} else if (web_type.equals("outswitch")) {
			message_id = OUTSWITCH;
		} else if (web_type.equals("wifi_set")) {
			message_id = WIFISET;
		} else if(web_type.equals("push")){
			message_id = PUSH;
		}

		// The camera must be resolved before the handler runs, since every URL builder reads
		// m_ipcam; on null the activity finishes before any page is posted.
		m_ipcam = IPCamMgr.get_camera(getIntent().getExtras().getString("ipcam_id"));
		if( m_ipcam == null )
		{
			finish();
			return;
		}

		mwebView.setWebViewClient(new WebViewClient() {
		});

		mwebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress bar hides only at 100, but the loading animation hides from 50 on
				// so partly loaded content shows sooner.
				my_progress.setProgress(newProgress);
				if (newProgress == 100) {
					my_progress.setVisibility(View.GONE);
				}
				if (newProgress >= 50) {
					loadView.setVisibility(View.GONE);
				}

			}
		});
		// URLs are built on this thread and handed back to the UI thread through loadweb, because
		// the WebView may only be touched on the UI thread.
		m_handlerThread = new HandlerThread("webset");
		m_handlerThread.start();
		m_handle = new Handler(m_handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case ALARM://报警规则
						Log.e("socam", "----------advance---------alarm-------");
						loadweb(get_alarm_url());
						break;

					case PTZ://云台控制规则
						loadweb(get_ptz_url());
						break;

					case RECORD://录像计划
						loadweb(get_record_url());
						break;

					case IP://IP设置
						loadweb(get_ip_url());
						break;

					case OUTSWITCH://外部开关
						loadweb(get_outswitch_url());
						break;
					case WIFISET://wifi 设置
						loadweb(get_wifi_set_url());
						break;

					case PUSH:
						loadweb(get_push_set_url());
						break;

					default:
						break;
				}
				// Quitting after the first message makes the thread serve a single page load;
				// later messages would never be handled.
				getLooper().quit();
			}
		};
		// For example, type "wifi_set" posts 0xc, which loads wifi.html with the camera query.
		m_handle.sendEmptyMessage(message_id);
	}


	private void loadweb(final String des_url) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mwebView.loadUrl(des_url);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the thread when the activity closes before the posted message was handled; once it
		// has quit, isAlive is false and this is skipped.
		if (m_handlerThread != null && m_handlerThread.isAlive()) {
			m_handlerThread.quit();
		}
		super.onDestroy();
	}

	@JavascriptInterface
	public String getQueryString() {
		return m_query_string;
	}

	@JavascriptInterface
	public void exitWeb() {
		finish();
	}

	/**
	 * Runs on the WebView's bridge thread and blocks for up to 60000 ms. A reply counts as success
	 * only when it parses and its "error" field is 0; a null reply or a missing "error" key takes
	 * the failure path. mark is echoed back so the page can match the answer to its request.
	 */
	@JavascriptInterface
	public void IPCamAgent(String url, String mark) {
		Log.e("reer", url);
		JSONObject json = HttpClient.get_json(url, 60000);
		Log.e("reer", String.valueOf(json));
		try {
			if (json != null && json.getInt("error") == 0) {
				Log.e("reer", "succeed !!");
				operation_succeed(json, mark);
			} else {
				operation_failed(mark);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			operation_failed(mark);
		}
	}

	@JavascriptInterface
	public String IPCamAgentImage(String url) {
		Log.e("reer","IPCamAgentImage:" + url);
		// The image bytes are returned as a base64 JPEG data URI, which the page can use directly
		// as an image source.
		byte[] b = HttpClient.get_binary(url);
		return "data:image/jpeg;base64,"
				+ Base64.encodeToString(b, Base64.DEFAULT);
	}

	private String get_alarm_url(){
		return "file:///android_asset/app/alarming.html?" + camera_info();
	}

	private String get_ptz_url(){
		return "file:///android_asset/app/ptz.html?" + camera_info();
	}

	private String get_record_url(){
		return "file:///android_asset/app/record.html?" + camera_info();
	}

	private String get_ip_url(){
		return "file:///android_asset/app/ip.html?" + camera_info();
	}

	private String get_outswitch_url(){
		return "file:///android_asset/app/outswitch.html?" + camera_info();
	}

	private String get_wifi_set_url(){
		String s = "file:///android_asset/app/wifi.html?"
				+ camera_info();
		Log.e("helpcam", "------get_wifi_set_url---------");
		return s;
	}

	private String get_push_set_url(){
		// Prefixing "_page=push_language" gives other.html?_page=push_language&host=...
		String s = "file:///android_asset/app/other.html?"
				+ camera_info("_page=push_language");
		Log.e("helpcam", "------get_push_set_url-------");
		return s;
	}

	private String camera_info(String page_name){
		String user;
		String pwd;
		try {
			user = URLEncoder.encode(m_ipcam.user(), "UTF-8");
			pwd = URLEncoder.encode(m_ipcam.pwd(), "UTF-8");
		}catch(UnsupportedEncodingException ex) {
			user = m_ipcam.user();
			pwd = m_ipcam.pwd();
		}

		String language = "en";
		String system_language  = Locale.getDefault().getLanguage();


		if( (system_language.equals("zh"))||(system_language.equals("zh_CN")) )
		{
			language = "";
		}
		else if(system_language.equals("de") ||(system_language.equals("De"))||	(system_language.equals("dE"))||(system_language.equals("DE")))
		{//German
			language = "de";

		}
		else
		{
			language = "en";
		}
		// The no-argument overload passes the literal "", which takes this branch with no leading
		// parameter.
		if (page_name == "") {
			m_query_string = "host=" + m_ipcam.ip() + "&port="
					+ m_ipcam.port() + "&user=" + user + "&pwd=" + pwd
					+ "&ssl=" + (m_ipcam.https() ? 1 : 0) + "&sys=0&lng=" + language;
		} else {
			m_query_string = page_name + "&host=" + m_ipcam.ip() + "&port="
					+ m_ipcam.port() + "&user=" + user + "&pwd=" + pwd
					+ "&ssl=" + (m_ipcam.https() ? 1 : 0) + "&sys=0&lng=" + language;
		}
		Log.e("hrobot","-----camera_info---------other------");
		return m_query_string;
	}

	private String camera_info(){
		return camera_info("");
	}

	/**
	 * Sends the page a success call of the form get_resultsbyjava('1',"mark",'percent-encoded
	 * JSON'). JSONObject.quote turns mark into a quoted, escaped JS string literal.
	 */
	private void operation_succeed(final JSONObject obj, final String mark) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("web_loading 3", obj.toString() + ", " + mark);
				String encoded;
				try {
					encoded = URLEncoder.encode(obj.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					encoded = "";
				}
				// URLEncoder writes spaces as "+", so they become "%20" for standard
				// percent-decoding, which would leave "+" unchanged.
				encoded = encoded.replaceAll("\\+", "%20");



				String script = "get_resultsbyjava('1'," + JSONObject.quote(mark) + "," + "'" + encoded + "')";
				Log.e("web_loading java4444","javascript:" + script);

				// From Lollipop on, third-party cookies are accepted and the view switches to
				// software rendering before the script runs.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				{
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptThirdPartyCookies(mwebView, true);
					mwebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				// evaluateJavascript exists only from KitKat; older devices run the same call as a
				// javascript: URL.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					mwebView.evaluateJavascript(script, null);
					Log.e("version", "-------evaluateJavascript------");
				} else {
					mwebView.loadUrl("javascript:" + script);
					Log.e("version", "-------loadUrl------");
				}
			}
		});
	}


	/**
	 * Reports failure as get_resultsbyjava('0',"mark",'null'), because the null reference is
	 * concatenated into the text "null".
	 */
	private void operation_failed(final String mark) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("web_loading 4", "url failed, " + mark);
				String encoded_error = null;
				mwebView.loadUrl("javascript:get_resultsbyjava('0'," + JSONObject.quote(mark) + "," + "'" + encoded_error + "')");

			}
		});
	}



}
