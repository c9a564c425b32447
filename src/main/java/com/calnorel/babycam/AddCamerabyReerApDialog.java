/*
 * Asks for the password of one discovered camera and adds that camera through IPCamMgr under the
 * fixed user name admin. The constructor stores the parent activity and the camera info, then
 * inflates the layout. onCreate shows the camera id and wires the OK button. On success both the
 * dialog and the parent activity close; on failure the dialog stays open and the prompt shows a
 * bad-id message.
 */
package com.calnorel.babycam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;

/**
 * Adds a found camera as user admin with the typed password, then closes the screen that opened
 * it.
 */
public class AddCamerabyReerApDialog extends AlertDialog {

	private Activity m_parent;
	private DISCOVERED_CAMERA_INFO m_camera_info;
	private TextView m_textview_prompt;
	private EditText m_edit_pwd;

	public AddCamerabyReerApDialog(Activity parent, DISCOVERED_CAMERA_INFO camera_info) {
		super(parent);
		m_parent = parent;
		m_camera_info = camera_info;
		setTitle("");
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_add_camera, null, false);
		setView(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
		m_textview_prompt.setText(m_camera_info.camera_id);
		m_edit_pwd = (EditText)findViewById(R.id.edit_pwd);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is sent exactly as typed, surrounding spaces included.
				if (IPCamMgr.add_camera(m_camera_info.camera_id, "admin", m_edit_pwd.getText().toString())
						== IPCam.ERROR.NO_ERROR) {
					dismiss();
					m_parent.finish();
				} else {
					// The prompt that showed the camera id now shows the error text, so a retry no
					// longer displays the id.
					m_textview_prompt.setText(R.string.ERROR_BAD_ID);
				}
			}
		});
	}
}
