/*
 * Settings screen that shows the app version, offers an upgrade check and toggles push
 * notifications. onCreate fills in the title and version and marks the push toggle on when the
 * stored push mode is ALWAYS. onClick flips the stored mode between ALWAYS and NEVER, updates the
 * toggle image and stops or resumes push delivery. When push is enabled again, it also passes the
 * current camera list to MessagePush.setTag. The stored mode is the single source of the toggle's
 * state, and it is read on each click rather than cached.
 */
package com.calnorel.babycam.mainframe;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorel.babycam.APKUpgradeDialog;
import com.calnorel.babycam.R;
import com.calnorel.babycam.jpush.MessagePush;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

import java.util.LinkedHashMap;

public class SettingActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_settings_fragment);

        TextView titleName = (TextView) findViewById(R.id.ivTitleName);
        titleName.setText(getString(R.string.setting));

        String cur_version = Tools.GetCurrentVersion(this);

        TextView version = (TextView) findViewById(R.id.current_version_number);
        version.setText(cur_version);

        // Only the on state is set here; otherwise the image from the layout stays.
        if (Storage.push_mode() == Storage.PUSH_MODE.ALWAYS) {
            ImageView push = (ImageView) findViewById(R.id.push_message_button);
            push.setImageResource(R.drawable.select_on);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both version entries open the same upgrade dialog, with empty string arguments.
            case R.id.apk_verstion_update:
            case R.id.update_version_onclick:
                new APKUpgradeDialog(this,"","","").show();
                break;
            case R.id.push_message_button:
                ImageView push = (ImageView) findViewById(R.id.push_message_button);

                // The camera map is read before the toggle, so it is used only on the enabling
                // branch.
                LinkedHashMap<String, IPCam> cameras = IPCamMgr.get_cameras_list();
                if (Storage.push_mode() == Storage.PUSH_MODE.ALWAYS) {
                    Log.e("sosocam", "---------jpush---off-----");
                    push.setImageResource(R.drawable.select_off);
                    Storage.set_push_mode( Storage.PUSH_MODE.NEVER);
                    MessagePush.stopPush(getApplicationContext());
                } else {
                    // on jpush mode
                    push.setImageResource(R.drawable.select_on);
                    // The mode is saved before push resumes and tags are set, so the stored state
                    // already reads ALWAYS during those calls.
                    Storage.set_push_mode(Storage.PUSH_MODE.ALWAYS);
                    Log.e("sosocam", "---------jpush---on----");
                    MessagePush.resumePush(getApplicationContext());
                    MessagePush.setTag(getApplicationContext(), cameras);

                }
                break;
        }
    }
}
