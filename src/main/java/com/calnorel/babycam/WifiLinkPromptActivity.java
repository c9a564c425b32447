/*
 * Walks the user through two picture pages for connecting a camera over Wi-Fi, then offers to add
 * the camera found on its access point. onCreate picks the step images from the CameraType extra.
 * initView links the start button and the page dots to ScrollLayout, whose OnViewChange callback
 * moves the highlighted dot. The start button compares the phone's current SSID with "reer". On a
 * match with exactly one discovered camera it opens AddCamerabyReerApDialog for it; without a
 * match the first press opens the system Wi-Fi settings. onResume closes the activity when
 * IPCamMgr asks for a restart.
 */
package com.calnorel.babycam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.util.Wifi;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WifiLinkPromptActivity extends Activity implements
		OnViewChangeListener {
	/**
	 * Set to the id of the camera passed to the add dialog.
	 */
	public String camera_id;
	public boolean m_add_camera;
	public ArrayList<Wifi.AP> m_ap_list = new ArrayList<Wifi.AP>();
	public int m_ap_index = 0;
	private String m_camera_id = "";
	private int[] image = new int[2];
	/**
	 * False until the first non-matching press has opened the Wi-Fi settings; later presses only
	 * re-check the network.
	 */
	private boolean startBtnAgain = false;
	private ScrollLayout mScrollLayout;
	private ImageView[] imgs;
	private int count;
	private int currentItem;
	private LinearLayout pointLLayout;
    private RelativeLayout mainRLayout;
	private Button startBtn;
	/**
	 * Read once in onCreate and refreshed on each press made while the SSID did not match.
	 */
	private String  current_connect_ssid ;
	private LinkedHashMap<String, DISCOVERED_CAMERA_INFO> ipcam_list =null;
	private String ReerAp = "reer";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The extras must be present. An empty id means adding a camera; initView sets the title
		// from it.
		m_camera_id = getIntent().getExtras().getString("IPCamID");

		// The enum is compared by identity; a missing extra or any other value falls through to
		// the model0 images.
		if (getIntent().getExtras().getSerializable("CameraType") ==
			CameraTypeMenu.CameraType.model_1) {
			image[0] = R.drawable.model1_step1;
			image[1] = R.drawable.model1_step2;
		} else {
			image[0] = R.drawable.model0_step1;
			image[1] = R.drawable.model0_step2;
		}

		setContentView(R.layout.activity_wifi_link_prompt);
		
		current_connect_ssid = Wifi.get_current_connect_ssid();
		
		initView();
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        
        if (IPCamMgr.need_restart()) {
            finish();
        }
	}
	
	// First press opens the Wi-Fi settings; once the phone is on the camera's
	// access point, the single discovered camera is offered for adding.
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.startBtn) {
				if(current_connect_ssid.equals(ReerAp)){
					ipcam_list = IPCamMgr.get_discovered_cameras_list();
					// Exactly one discovered camera is required, so the loop runs once; with zero
					// or several cameras the press does nothing.
					if(ipcam_list.size()==1){ 
							for(DISCOVERED_CAMERA_INFO ipcam_info : ipcam_list.values())
								{ 
									camera_id = ipcam_info.camera_id;
									new AddCamerabyReerApDialog(WifiLinkPromptActivity.this, ipcam_info).show() ;
								}
					}
				}else{
					// Read again because the user may have switched networks in the settings
					// screen opened by the earlier press.
					current_connect_ssid = Wifi.get_current_connect_ssid();
					 
					if(!startBtnAgain){
						startBtnAgain = true;					
						Intent intent =new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
						WifiLinkPromptActivity.this.startActivity(intent);	
					}else{
						Log.e("test reer", "------>>startBtnAgain----");
						if(current_connect_ssid.equals(ReerAp)){
							ipcam_list = IPCamMgr.get_discovered_cameras_list();
							if(ipcam_list.size()==1){ 
								for(DISCOVERED_CAMERA_INFO ipcam_info : ipcam_list.values())
									{ 
										camera_id = ipcam_info.camera_id;
										new AddCamerabyReerApDialog(WifiLinkPromptActivity.this, ipcam_info).show() ;
									}
								}
						}
					}
				}
				
			}

		}
	};
	
	private void initView() {

		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		
		setMainRLayout((RelativeLayout) findViewById(R.id.mainRLayout));
		
		startBtn = (Button) findViewById(R.id.startBtn);
		
		startBtn.setOnClickListener(onClick);
		
		// pointLLayout must have at least as many children as the scroll layout has pages, or
		// getChildAt returns null and the loop fails.
		count = mScrollLayout.getChildCount();	
		imgs = new ImageView[count];
		
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		
		currentItem = 0;
		// The disabled dot marks the page on show, and all other dots stay enabled.
		imgs[currentItem].setEnabled(false);
		
		mScrollLayout.SetOnViewChangeListener(this);
		
		TextView title = (TextView) findViewById(R.id.ivTitleName);
		
		if(m_camera_id.equals("")){
			title.setText(R.string.add_camera_title);	
		}else{
			title.setText(R.string.wifi_setting_title);
		}
		
		ImageView iv1 = (ImageView) findViewById(R.id.imageView1);
		iv1.setImageResource(image[0]);
		
	    ImageView iv2 = (ImageView) findViewById(R.id.imageView2);
	    iv2.setImageResource(image[1]);
	}
	
	@Override
	public void OnViewChange(int position) {
		setcurrentPoint(position);
	}

	private void setcurrentPoint(int position) {
		// Out-of-range or unchanged positions are ignored. With two pages, moving from 0 to 1
		// enables dot 0 and disables dot 1.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
			
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}

	public RelativeLayout getMainRLayout() {
		return mainRLayout;
	}

	public void setMainRLayout(RelativeLayout mainRLayout) {
		this.mainRLayout = mainRLayout;
	}

}
