package com.calnorel.babycam.mainframe;

import static com.calnorel.babycam.CameraStandIn.ID;
import static com.calnorel.babycam.CameraStandIn.PWD;
import static com.calnorel.babycam.CameraStandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calnorel.babycam.CamListActivityTest;
import com.calnorel.babycam.CameraStandIn;
import com.calnorel.babycam.R;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

	@Rule
	public CameraStandIn m_camera = new CameraStandIn();

	@Test
	public void web_settings_load_pages_and_pass_camera_answers() throws Exception {
		IPCamMgr.add_camera(ID, "admin", PWD);
		IPCam ipcam = IPCamMgr.get_camera(ID);
		settle(() -> ipcam.status() == IPCam.CONN_STATUS.CONNECTED);
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		String camera = "host=localhost&port=" + ipcam.port() + "&user=admin&pwd=" + PWD + "&ssl=0&sys=0&lng=en";
		String[] pages = {"alarming.html?", "ptz.html?", "record.html?", "ip.html?", "outswitch.html?", "wifi.html?",
				"other.html?_page=push_language&"};

		CustomWebView activity = null;
		for (int i = 0; i < pages.length; i++) {
			CamListActivityTest.camera_menu(list, i + 2);
			Intent intent = shadowOf(list).getNextStartedActivity();
			activity = Robolectric.buildActivity(CustomWebView.class, intent).setup().get();
			ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.my_web_view));
			settle(() -> web.getLastLoadedUrl() != null);
			assertEquals("file:///android_asset/app/" + pages[i] + camera, web.getLastLoadedUrl());
			activity.getAssets().open("app/" + pages[i].substring(0, pages[i].indexOf('?'))).close();
		}

		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.my_web_view));
		String url = "http://localhost:" + ipcam.port() + "/get_push_language.cgi?user=admin&pwd=";
		activity.IPCamAgent(url + PWD, "get");
		String script = web.getLastEvaluatedJavascript();
		assertTrue(script.startsWith("get_resultsbyjava('1',\"get\",'"));
		JSONObject answer = new JSONObject(URLDecoder.decode(script.split("'")[3], StandardCharsets.UTF_8));
		assertEquals("0", answer.getString("enable"));

		activity.IPCamAgent(url + "wrong", "get");
		assertEquals("javascript:get_resultsbyjava('0',\"get\",'null')", web.getLastLoadedUrl());
	}
}
