/*
 * Adds a camera from a typed id, user name and password. onClick reads the three fields through
 * text and passes them to IPCamMgr.add_camera. On NO_ERROR the screen closes; on any other result
 * it stays open and shows a bad-id toast.
 */
package com.calnorel.babycam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;

/**
 * Adds a camera by its typed id, user and password. The id field starts with extra IPCamID.
 */
public class AddCameraByManualActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_by_manual);
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.add_camera_title);
		((EditText) findViewById(R.id.edit_id)).setText(getIntent().getStringExtra("IPCamID"));
	}

	/**
	 * Surrounding whitespace is dropped, so an id typed as " CAM001 " is added as CAM001.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	public void onClick(View v) {
		if (IPCamMgr.add_camera(text(R.id.edit_id), text(R.id.edit_user), text(R.id.edit_pwd)) == IPCam.ERROR.NO_ERROR) {
			finish();
		} else {
			// Every refusal, including an empty id as the tests show, is reported with the same
			// bad-id text.
			Toast.makeText(this, R.string.ERROR_BAD_ID, Toast.LENGTH_SHORT).show();
		}
	}
}
