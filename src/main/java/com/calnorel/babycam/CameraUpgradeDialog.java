/*
 * Offers a firmware upgrade for one camera in a dialog. onCreate checks need_upgrade: if no
 * upgrade is needed it shows the current version with a no-upgrade note and closes after two
 * seconds, otherwise it shows the latest version and an upgrade button. The button calls
 * upgrade_fw with this dialog as listener; if that call fails at once, a failure message is shown
 * and the dialog closes, and if it succeeds the dialog becomes non-cancelable and shows a spinner.
 * on_result then makes it cancelable again, shows success or failure, and closes it two seconds
 * later.
 */
package com.calnorel.babycam;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnorel.babycam.mainframe.CamListActivity;
import com.sosocam.ipcam.IPCam;

public class CameraUpgradeDialog extends AlertDialog implements IPCam.upgrade_fw_listener {
	
	private STATE m_state;
	private CamListActivity m_parent;
	private IPCam m_ipcam;
	
	private TextView m_textview_prompt;
	private ImageView m_imageview_running;
	private AnimationDrawable m_animation_running;
	private LinearLayout m_layout_upgrade;
	private Button m_button_upgrade;
	
	private enum STATE {
		WAIT_UPGRADE,
		UPGRADE
	}
	
	private void hide_all() {
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_layout_upgrade.setVisibility(View.GONE);
	}
	
	private void show_view() {
		hide_all();
		// WAIT_UPGRADE appends latest_fw_version() directly after the can_upgrade text.
		switch (m_state) {
			case UPGRADE:
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.upgrading);
				m_textview_prompt.setVisibility(View.VISIBLE);
				break;
			case WAIT_UPGRADE:
		        m_textview_prompt.setText(m_parent.getResources().getString(R.string.can_upgrade) + m_ipcam.latest_fw_version());
		        m_textview_prompt.setVisibility(View.VISIBLE);
		        m_layout_upgrade.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Used for every final message, successes included, and hides the spinner and upgrade button
	 * first.
	 */
	private void show_error(String error_msg) {
		hide_all();
		m_textview_prompt.setText(error_msg);
		m_textview_prompt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * There is no cancel flag here, so once posted the close always runs about two seconds later.
	 */
	private void delay_dismiss() {
	    Runnable runnable = new Runnable() {
	    	public void run() {
                try {
                	dismiss();
                } catch (Exception e) {
                }
	    	}
	    };
	    android.os.Handler handler = new android.os.Handler();
	    handler.postAtTime(runnable, SystemClock.uptimeMillis()+2000);
	}
	
	public CameraUpgradeDialog(CamListActivity parent, IPCam ipcam) {
		super(parent);
		m_parent = parent;
		m_ipcam = ipcam;
		setTitle("");
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ll = inflater.inflate(R.layout.dialog_camera_upgrade, null, false);
        setView(ll);
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_imageview_running = (ImageView)findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		m_animation_running = (AnimationDrawable)m_imageview_running.getDrawable(); 
		m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
		m_layout_upgrade = (LinearLayout)findViewById(R.id.layout_upgrade);
		m_button_upgrade = (Button)findViewById(R.id.button_upgrade);
		
		m_button_upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NO_ERROR means the upgrade started; its outcome arrives later through on_result.
				if (IPCam.ERROR.NO_ERROR != m_ipcam.upgrade_fw(CameraUpgradeDialog.this)) {
					show_error(m_parent.getResources().getString(R.string.upgrading_failed));
					delay_dismiss();
				}
				else {
					// Blocks back presses and outside taps so the dialog stays open while the
					// upgrade runs.
					cancelable(false);
					m_state = STATE.UPGRADE;
					show_view();
				}
			}
		});
		
		if (!m_ipcam.need_upgrade()) {
			show_error(m_parent.getResources().getString(R.string.current_version) + m_ipcam.current_fw_version() 
					+ m_parent.getResources().getString(R.string.other_line) + 
					m_parent.getResources().getString(R.string.no_upgrade));
			delay_dismiss();
			// Returning here skips setting m_state, so show_view is never called in this case.
			return;
		}
		m_state = STATE.WAIT_UPGRADE;
		show_view();
	}

	@Override
	public void on_result(IPCam ipcam, IPCam.ERROR ec) {
		// Undoes the cancelable(false) set when the upgrade started, whatever the result.
		cancelable(true);
		if (IPCam.ERROR.NO_ERROR == ec) {
			show_error(m_parent.getResources().getString(R.string.upgrading_ok));
		}
		else {
			show_error(m_parent.getResources().getString(R.string.upgrading_failed));
		}
		delay_dismiss();
	}
	
	/**
	 * Sets both the back-press and the outside-tap behaviour together, so the two never get out of
	 * step.
	 */
	private void cancelable(boolean able) {
        setCancelable(able);
        setCanceledOnTouchOutside(able);
	}
}
