/*
 * Main screen that lists the ids of the cameras in IPCamMgr and refreshes them on every resume. A
 * tap opens CameraStatusDialog for that camera. A long press shows the camera_menu items, and
 * open_camera_menu maps the chosen item to a dialog or a CustomWebView page. Rows hold only ids,
 * so camera turns a row back into its IPCam when the row is clicked.
 */
package com.calnorel.babycam.mainframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnorel.babycam.CameraStatusDialog;
import com.calnorel.babycam.CameraTypeMenu;
import com.calnorel.babycam.CameraUpgradeDialog;
import com.calnorel.babycam.R;
import com.calnorel.babycam.TFSettingDialog;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;

/**
 * The start: the cameras by id. A tap shows a camera's connection, a long press offers its
 * firmware, TF card and web settings.
 */
public class CamListActivity extends Activity implements View.OnClickListener {

	// CustomWebView's types, in the order of camera_menu after its first two items.
	private static final String[] WEB_TYPES = {"alarming", "ptz", "record", "ip", "outswitch", "wifi_set", "push"};

	/**
	 * Holds camera ids. It is filled only in onResume.
	 */
	private ArrayAdapter<String> m_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cam_list);

		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.camera_list);
		list.setAdapter(m_adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new CameraStatusDialog(CamListActivity.this, camera(position)).show();
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(CamListActivity.this).setItems(R.array.camera_menu,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// position is captured as final, so the menu callback, which runs
								// later, resolves the row that was long-pressed.
								open_camera_menu(which, camera(position));
							}
						}).show();
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is cleared before it is refilled, so ids are not repeated across resumes and
		// cameras added on other screens appear on return.
		m_adapter.clear();
		m_adapter.addAll(IPCamMgr.get_cameras_list().keySet());
	}

	private IPCam camera(int position) {
		return IPCamMgr.get_camera(m_adapter.getItem(position));
	}

	private void open_camera_menu(int which, IPCam ipcam) {
		if (which == 0) {
			new CameraUpgradeDialog(this, ipcam).show();
		} else if (which == 1) {
			new TFSettingDialog(this, ipcam).show();
		} else {
			Intent intent = new Intent(this, CustomWebView.class);
			// Choices from 2 upward index WEB_TYPES from 0: choice 2 opens alarming and choice 8
			// opens push.
			intent.putExtra("type", WEB_TYPES[which - 2]);
			intent.putExtra("ipcam_id", ipcam.camera_id());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_add:
				startActivity(new Intent(this, CameraTypeMenu.class));
				break;
			case R.id.button_album:
				startActivity(new Intent(this, AlbumFileListActivity.class));
				break;
			case R.id.button_settings:
				startActivity(new Intent(this, SettingActivity.class));
				break;
		}
	}
}
