/*
 * Offers the ways to add a camera; onClick picks the next screen by the tapped view's id, starts
 * it and finishes this activity, while Close only finishes. Touches on the menu layout are
 * consumed, and any touch that reaches the activity itself closes the menu.
 */
package com.calnorel.babycam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CameraTypeMenu extends Activity implements View.OnClickListener {
	
	public enum CameraType {
		model_0,
		model_1
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_type_menu);
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.menu_layout);
		// Returning true consumes touches on the menu so they never reach onTouchEvent, which
		// would close it.
		ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
	}
	
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.model0_camera: {
				intent = new Intent(this, WifiLinkPromptActivity.class);
				// The enum travels as a Serializable extra, with an empty IPCamID alongside.
				intent.putExtra("CameraType", CameraType.model_0);
				intent.putExtra("IPCamID", "");
				startActivity(intent);
				finish();
				break;
			}
			case R.id.model1_camera:
				intent = new Intent(this, AddCameraByManualActivity.class);
				intent.putExtra("CameraType", CameraType.model_1);
				intent.putExtra("IPCamID", "");
				startActivity(intent);
				finish();
				break;
			case R.id.close:
				finish();
				break;
			case R.id.add_camera_from_lan:
				intent = new Intent(this, ScanCameraActivity.class);
				intent.putExtra("fromlist", true);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Called only for touches no view consumed, so a tap outside the menu layout closes the
    	// activity.
    	finish();
		return super.onTouchEvent(event);
    }
}
