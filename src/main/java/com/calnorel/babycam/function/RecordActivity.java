package com.calnorel.babycam.function;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;

/**
 * The TF card's recordings of the camera in extra "id"; it shows that camera's id.
 */
public class RecordActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("id");
		if (IPCamMgr.get_camera(id) == null) {
			finish();
			return;
		}
		TextView title = new TextView(this);
		title.setText(id);
		setContentView(title);
	}
}
