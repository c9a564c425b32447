/*
 * Lists the ids in IPCamMgr's discovered-camera map once, when the screen is created, and opens
 * the add dialog for the tapped row. The list is a snapshot: cameras discovered later appear only
 * when the activity is created again.
 */
package com.calnorel.babycam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;

import java.util.ArrayList;

/**
 * The cameras found on the LAN by id. A tap offers to add one.
 */
public class ScanCameraActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.search_lan);

		// The map's values are copied into a list so that a click position indexes the same camera
		// the adapter shows in that row.
		final ArrayList<DISCOVERED_CAMERA_INFO> cameras =
				new ArrayList<DISCOVERED_CAMERA_INFO>(IPCamMgr.get_discovered_cameras_list().values());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (DISCOVERED_CAMERA_INFO camera : cameras) {
			adapter.add(camera.camera_id);
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new AddCamerabyReerApDialog(ScanCameraActivity.this, cameras.get(position)).show();
			}
		});
	}
}
