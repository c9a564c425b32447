/*
 * Robolectric tests of the three ways to add a camera, each run against a camera process that the
 * CameraStandIn rule starts before the test. The tests drive the real screens and dialogs with
 * clicks and touches. assert_connects then uses settle to pump the main looper until IPCamMgr
 * lists ID as connected. add_with_password expects the most recent dialog to be the add dialog
 * showing ID.
 */
package com.calnorel.babycam;

import static com.calnorel.babycam.CameraStandIn.ID;
import static com.calnorel.babycam.CameraStandIn.PWD;
import static com.calnorel.babycam.CameraStandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

	/**
	 * JUnit runs the rule around each test, so every test gets its own camera process, port and
	 * ipcam.lan value.
	 */
	@Rule
	public CameraStandIn m_camera = new CameraStandIn();

	private static void touch(View view, int action, float x, float y) {
		// The event goes through dispatchTouchEvent rather than onTouchEvent, so the view's normal
		// touch routing handles it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Types the password into the add dialog that is showing and presses OK. */
	private static Dialog add_with_password(String pwd) {
		// Only the latest dialog is checked, so the caller must have just opened the add dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AddCamerabyReerApDialog);
		assertEquals(ID, ((TextView) dialog.findViewById(R.id.textview_prompt)).getText().toString());
		((EditText) dialog.findViewById(R.id.edit_pwd)).setText(pwd);
		dialog.findViewById(R.id.ok).performClick();
		return dialog;
	}

	private static void assert_connects() throws InterruptedException {
		// The connection is reported later on the main looper, so settle retries the check while
		// idling it.
		settle(() -> IPCamMgr.get_cameras_list().containsKey(ID)
				&& IPCamMgr.get_camera(ID).status() == IPCam.CONN_STATUS.CONNECTED);
	}

	@Test
	public void add_menu_starts_each_way_and_closes() {
		// The three arrays are parallel: choice i must start screens[i] with CameraType extra
		// types[i]. For the LAN scan, no type is expected, so getSerializableExtra must give null.
		int[] choices = {R.id.model0_camera, R.id.model1_camera, R.id.add_camera_from_lan};
		Class<?>[] screens = {WifiLinkPromptActivity.class, AddCameraByManualActivity.class, ScanCameraActivity.class};
		CameraTypeMenu.CameraType[] types = {CameraTypeMenu.CameraType.model_0, CameraTypeMenu.CameraType.model_1, null};
		for (int i = 0; i < choices.length; i++) {
			// A new menu is built for each choice, because every click finishes the menu.
			CameraTypeMenu menu = Robolectric.buildActivity(CameraTypeMenu.class).setup().get();
			menu.findViewById(choices[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getSerializableExtra("CameraType"));
			assertTrue(menu.isFinishing());
		}
		CameraTypeMenu menu = Robolectric.buildActivity(CameraTypeMenu.class).setup().get();
		int[] inside = new int[2];
		menu.findViewById(R.id.menu_layout).getLocationInWindow(inside);
		// A touch inside menu_layout must leave the menu open; the touch at window point 10,10
		// must finish it.
		touch(menu.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, inside[0] + 10, inside[1] + 10);
		assertFalse(menu.isFinishing());
		touch(menu.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 10, 10);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void wifi_guide_swipes_pages_and_adds_camera_on_reer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiLinkPromptActivity.class)
				.putExtra("CameraType", CameraTypeMenu.CameraType.model_1).putExtra("IPCamID", "");
		Activity activity = Robolectric.buildActivity(WifiLinkPromptActivity.class, intent).setup().get();
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.llayout);
		View pages = activity.findViewById(R.id.ScrollLayout);
		// Down at x 300, move to 100, up at 10: the offset on release is 290 px to the left. The
		// test then checks the enabled states of the first two dots.
		touch(pages, MotionEvent.ACTION_DOWN, 300, 10);
		touch(pages, MotionEvent.ACTION_MOVE, 100, 10);
		touch(pages, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());

		// Off the camera's access point the press opens the Wi-Fi settings.
		activity.findViewById(R.id.startBtn).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		WifiInfo info = ShadowWifiInfo.newInstance();
		// With the shadow Wi-Fi on SSID reer, the second press must lead to the add dialog instead
		// of the settings.
		shadowOf(info).setSSID("reer");
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		activity.findViewById(R.id.startBtn).performClick();

		add_with_password(PWD);
		// A successful add also finishes the screen that opened the dialog.
		assertTrue(activity.isFinishing());
		assert_connects();
	}

	@Test
	public void manual_add_refuses_empty_id_then_adds() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCameraByManualActivity.class)
				.putExtra("CameraType", CameraTypeMenu.CameraType.model_1).putExtra("IPCamID", "");
		Activity activity = Robolectric.buildActivity(AddCameraByManualActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.edit_pwd)).setText(PWD);
		// With an empty id and a password set, the add must be refused, a toast must appear and
		// nothing may be stored under the empty id.
		activity.findViewById(R.id.ok).performClick();
		assertEquals(activity.getString(R.string.ERROR_BAD_ID), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(IPCamMgr.get_camera(""));

		((EditText) activity.findViewById(R.id.edit_id)).setText(ID);
		activity.findViewById(R.id.ok).performClick();
		assertTrue(activity.isFinishing());
		assert_connects();
	}

	@Test
	public void lan_scan_lists_found_camera_and_adds_it_once() throws Exception {
		Activity activity = Robolectric.buildActivity(ScanCameraActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The camera process is the only camera discovered, so the list must have exactly one row,
		// showing ID.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(ID, list.getAdapter().getItem(0));

		list.performItemClick(null, 0, 0);
		// On success the dialog closes itself.
		assertFalse(add_with_password(PWD).isShowing());
		assertTrue(activity.isFinishing());
		assert_connects();

		// A camera already listed is refused and the dialog stays.
		list.performItemClick(null, 0, 0);
		Dialog again = add_with_password(PWD);
		assertTrue(again.isShowing());
		assertEquals(activity.getString(R.string.ERROR_BAD_ID),
				((TextView) again.findViewById(R.id.textview_prompt)).getText().toString());
	}
}
