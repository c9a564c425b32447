package com.calnorel.babycam.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorel.babycam.APKUpgradeDialog;
import com.calnorel.babycam.R;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static int push_image(SettingActivity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.push_message_button)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settings_show_version_switch_push_and_check_update() {
		IPCamMgr.add_camera("CAM001", "admin", "secret");
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.current_version_number)).getText().toString());
		assertEquals(R.drawable.select_off, push_image(activity));

		activity.findViewById(R.id.push_message_button).performClick();
		assertEquals(Storage.PUSH_MODE.ALWAYS, Storage.push_mode());
		assertFalse(JPushInterface.isPushStopped(activity));
		assertEquals(Set.of("CAM001"), JPushInterface.get_tags());

		// Opened again, the screen shows push on, and a press turns it off.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.select_on, push_image(again));
		again.findViewById(R.id.push_message_button).performClick();
		assertEquals(Storage.PUSH_MODE.NEVER, Storage.push_mode());
		assertTrue(JPushInterface.isPushStopped(again));
		assertEquals(R.drawable.select_off, push_image(again));

		again.findViewById(R.id.update_version_onclick).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof APKUpgradeDialog);
		assertEquals(again.getString(R.string.current_version) + "1.0\n" + again.getString(R.string.no_upgrade),
				((TextView) dialog.findViewById(R.id.textview_prompt)).getText().toString());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
	}
}
