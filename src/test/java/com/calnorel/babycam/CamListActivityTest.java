/*
 * Robolectric tests of the camera list screen and the dialogs it opens, each run against a fresh
 * camera process from the CameraStandIn rule. Each test adds cameras directly through IPCamMgr and
 * starts the screen with Start.launch. It then waits with settle for connection states or prompt
 * texts that arrive on the main looper. camera_menu opens an item of row 0's long-press menu,
 * press_and_wait acts in the TF card dialog, and wait_dismissed checks that a dialog has closed
 * itself.
 */
package com.calnorel.babycam;

import static com.calnorel.babycam.CameraStandIn.ID;
import static com.calnorel.babycam.CameraStandIn.PWD;
import static com.calnorel.babycam.CameraStandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnorel.babycam.function.RecordActivity;
import com.calnorel.babycam.mainframe.AlbumFileListActivity;
import com.calnorel.babycam.mainframe.CamListActivity;
import com.calnorel.babycam.mainframe.SettingActivity;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CamListActivityTest {

	@Rule
	public CameraStandIn m_camera = new CameraStandIn();

	private CamListActivity launch() throws Exception {
		// The activity is built from the package's launch intent, so the cast also checks that
		// CamListActivity is the launcher activity.
		return (CamListActivity) Start.launch();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Opens item `which` of the long press menu of the first camera and gives the dialog it opens. */
	public static Dialog camera_menu(CamListActivity activity, int which) {
		ListView list = (ListView) activity.findViewById(R.id.camera_list);
		// The listener is called directly with a null view, which works because the handler uses
		// only the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Indices follow the camera_menu mapping in open_camera_menu: 0 opens the firmware dialog
		// and 1 opens the TF card dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return ShadowDialog.getLatestDialog();
	}

	private static void wait_dismissed(Dialog dialog) {
		// Runs the messages due within the next 2 s, which includes a dismissal posted 2000 ms
		// ahead.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
	}

	/** Presses a button of the TF card dialog, waits for its message, then for the dialog to close. */
	private static void press_and_wait(CamListActivity activity, int button, int message) throws InterruptedException {
		// The menu is reopened on each call, because the previous TF dialog has already closed
		// itself.
		Dialog dialog = camera_menu(activity, 1);
		dialog.findViewById(button).performClick();
		settle(() -> text(dialog, R.id.textview_prompt).equals(activity.getString(message)));
		wait_dismissed(dialog);
	}

	@Test
	public void launcher_lists_added_camera_and_opens_screens() throws Exception {
		IPCamMgr.add_camera(ID, "admin", PWD);
		// The SDK restores the saved cameras when the app starts again.
		IPCamMgr.init(RuntimeEnvironment.getApplication());
		CamListActivity activity = launch();

		ListView list = (ListView) activity.findViewById(R.id.camera_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(ID, list.getAdapter().getItem(0));
		activity.findViewById(R.id.button_add).performClick();
		assertEquals(CameraTypeMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.button_album).performClick();
		assertEquals(AlbumFileListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.button_settings).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void status_dialog_connects_then_closes() throws Exception {
		IPCamMgr.add_camera(ID, "admin", PWD);
		CamListActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.camera_list);
		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CameraStatusDialog);

		settle(() -> text(dialog, R.id.textview_prompt).equals(activity.getString(R.string.connected)));
		// The connected camera reports the host part of the ipcam.lan address set by the rule.
		assertEquals("localhost", IPCamMgr.get_camera(ID).ip());
		wait_dismissed(dialog);
	}

	@Test
	public void status_dialog_tells_wrong_password_and_unknown_id() throws Exception {
		// Two failing entries: the right id with a wrong password, and an id the camera process
		// does not serve. Both must reach WAIT_CONNECTING before a dialog opens.
		IPCamMgr.add_camera(ID, "admin", "wrong");
		IPCamMgr.add_camera("NOCAM", "admin", PWD);
		CamListActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.camera_list);
		settle(() -> IPCamMgr.get_camera(ID).status() == IPCam.CONN_STATUS.WAIT_CONNECTING
				&& IPCamMgr.get_camera("NOCAM").status() == IPCam.CONN_STATUS.WAIT_CONNECTING);

		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.waiting_connect), text(dialog, R.id.textview_prompt));
		// The expected error line embeds the retry delay the camera reports at the time of the
		// assertion.
		assertEquals(activity.getString(R.string.badauth_detail2, IPCamMgr.get_camera(ID).delay_of_retry_auth()),
				text(dialog, R.id.dialog_babycam_textview_error));
		// Reconnecting goes through the SDK again and ends with the same refusal.
		dialog.findViewById(R.id.button_connect_camera).performClick();
		settle(() -> text(dialog, R.id.textview_prompt).equals(activity.getString(R.string.waiting_connect)));

		// This assumes NOCAM is listed second, after ID, in the order the cameras were added.
		list.performItemClick(null, 1, 0);
		assertEquals(activity.getString(R.string.P2P_ERROR_DEVICE_NOT_ONLINE),
				text(ShadowDialog.getLatestDialog(), R.id.dialog_babycam_textview_error));
	}

	@Test
	public void firmware_dialog_upgrades_camera() throws Exception {
		IPCamMgr.add_camera(ID, "admin", PWD);
		CamListActivity activity = launch();
		settle(() -> IPCamMgr.get_camera(ID).status() == IPCam.CONN_STATUS.CONNECTED);

		Dialog dialog = camera_menu(activity, 0);
		// Before the upgrade the prompt offers 1.0.1; afterwards the same menu item reports 1.0.1
		// as current with no upgrade.
		assertEquals(activity.getString(R.string.can_upgrade) + "1.0.1", text(dialog, R.id.textview_prompt));
		dialog.findViewById(R.id.button_upgrade).performClick();
		settle(() -> text(dialog, R.id.textview_prompt).equals(activity.getString(R.string.upgrading_ok)));
		wait_dismissed(dialog);

		Dialog again = camera_menu(activity, 0);
		assertEquals(activity.getString(R.string.current_version) + "1.0.1\n" + activity.getString(R.string.no_upgrade),
				text(again, R.id.textview_prompt));
	}

	@Test
	public void tf_dialog_plays_back_formats_and_ejects_card() throws Exception {
		IPCamMgr.add_camera(ID, "admin", PWD);
		CamListActivity activity = launch();
		settle(() -> IPCamMgr.get_camera(ID).status() == IPCam.CONN_STATUS.CONNECTED);

		// RecordActivity is built from the intent that playback started, which checks that the id
		// extra reaches a screen showing ID.
		camera_menu(activity, 1).findViewById(R.id.button_playback).performClick();
		Intent playback = shadowOf(activity).getNextStartedActivity();
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class, playback).setup().get();
		ViewGroup content = (ViewGroup) record.findViewById(android.R.id.content);
		assertEquals(ID, ((TextView) content.getChildAt(0)).getText().toString());

		// Order matters: format succeeds with the card in, eject then removes the card, and the
		// next format must fail.
		press_and_wait(activity, R.id.button_format, R.string.formating_tf_ok);
		press_and_wait(activity, R.id.button_eject, R.string.ejecting_tf_ok);
		// With the card out, the camera refuses a format and playback is not offered.
		press_and_wait(activity, R.id.button_format, R.string.formating_tf_failed);
		Dialog playback_refused = camera_menu(activity, 1);
		playback_refused.findViewById(R.id.button_playback).performClick();
		// With no card, pressing playback must show cant_access_tf in the dialog's prompt.
		assertEquals(activity.getString(R.string.cant_access_tf), text(playback_refused, R.id.textview_prompt));
	}
}
