/*
 * Shows one camera's connection progress in a dialog and lets the user restart that connection.
 * The constructor registers the dialog as a listener on the IPCam and inflates its layout.
 * onCreate binds the views, wires the reconnect button, unregisters the listener on dismiss and
 * draws the current status. Each later status change is re-read in show_camera_status, turned into
 * a private STATE, and drawn by show_view; WAIT_CONNECT also shows a message built from the
 * camera's error code. Once connected, the dialog closes itself about two seconds later unless
 * another status change arrives first; on_status_changed is the only callback here with a body.
 */
package com.calnorel.babycam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;

public class CameraStatusDialog extends AlertDialog implements IPCam.IPCam_Listener {

	/**
	 * Taken from the image view's drawable in onCreate; show_view starts it for the in-progress
	 * states and hide_all stops it.
	 */
	private AnimationDrawable m_animation_running;
	private ImageView m_imageview_running;
	private TextView m_textview_prompt;
	private Button m_button_connect_camera;
	private LinearLayout m_layout_connect_camera;
	private TextView m_textview_error;
	
	/**
	 * Set only by show_camera_status; show_view switches on it.
	 */
	private STATE m_state;
	
	private CamListActivity m_parent;
	private IPCam m_ipcam;

	// 连接成功时设为false，状态变化时恢复为true。
	private boolean m_cancel_delay_dismiss = true;
	
	/**
	 * Each value stands for one IPCam.CONN_STATUS, as mapped in show_camera_status, for example
	 * P2P_CONNECTING to P2P_CONNECT and AUTHING to AUTH.
	 */
	private enum STATE {
		P2P_CONNECT,
		CONNECT,
		AUTH,
		CONNECTED,
		IDLE,
		WAIT_CONNECT
	}
	
	/**
	 * Resets every status view to GONE and stops the animation, so show_view starts from a blank
	 * dialog and the error text stays hidden in every state but WAIT_CONNECT.
	 */
	private void hide_all() {
		m_animation_running.stop();
		m_imageview_running.setVisibility(View.GONE);
		m_textview_prompt.setVisibility(View.GONE);
		m_textview_error.setVisibility(View.GONE);
		m_layout_connect_camera.setVisibility(View.GONE);
	}
	
	private void show_view() {
		hide_all();
		// The three in-progress states show the spinner, the prompt and the reconnect button;
		// CONNECTED shows only the prompt, with no button; IDLE and WAIT_CONNECT show the button
		// but no spinner.
		switch (m_state) {
			case P2P_CONNECT:
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.p2p_connecting);
				m_textview_prompt.setVisibility(View.VISIBLE);
				m_layout_connect_camera.setVisibility(View.VISIBLE);
				break;
			case CONNECT:
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.connecting);
				m_textview_prompt.setVisibility(View.VISIBLE);
				m_layout_connect_camera.setVisibility(View.VISIBLE);
				break;
			case AUTH:
				m_animation_running.start();
				m_imageview_running.setVisibility(View.VISIBLE);
				m_textview_prompt.setText(R.string.authing);
				m_textview_prompt.setVisibility(View.VISIBLE);
				m_layout_connect_camera.setVisibility(View.VISIBLE);
				break;
			case CONNECTED:
				m_textview_prompt.setText(R.string.connected);
				m_textview_prompt.setVisibility(View.VISIBLE);
				break;
			case IDLE:
				m_textview_prompt.setText(R.string.stop_connect);
				m_textview_prompt.setVisibility(View.VISIBLE);
				m_layout_connect_camera.setVisibility(View.VISIBLE);
				break;
			case WAIT_CONNECT:
				m_textview_prompt.setText(R.string.waiting_connect);
				m_textview_prompt.setVisibility(View.VISIBLE);
				// Reads the camera's error at this moment, so the text reflects whatever caused
				// the current wait.
				show_error();
				m_layout_connect_camera.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Maps the camera's error code onto a smaller set of string resources; many codes share
	 * ERROR_OTHER, ERROR_INTERNAL, P2P_ERROR_TIME_OUT or ERROR_DEVICE_TOO_MANY_SESSIONS, and the
	 * view is made visible only after a text is set.
	 */
	private void show_error() {
		IPCam.ERROR ec = m_ipcam.error();
		switch (ec) {
			case BAD_STATUS:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
			case BAD_ID:
				m_textview_error.setText(R.string.ERROR_BAD_ID);
				break;
			case INTERNAL_ERROR:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
			case DEVICE_BROKEN:
				m_textview_error.setText(R.string.ERROR_INTERNAL);
				break;
			case CLOSED_BY_DEVICE:
				m_textview_error.setText(R.string.ERROR_INTERNAL);
				break;
			case BAD_PARAM:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
			case BAD_AUTH:
				// With a retry count of zero the text is badauth_detail2 formatted with
				// delay_of_retry_auth(); otherwise it is badauth_detail1 formatted with the count,
				// so a count of 3 fills 3 into badauth_detail1.
				if (m_ipcam.times_of_retry_auth() == 0) {
					m_textview_error.setText(String.format(m_parent.getResources().getString(R.string.badauth_detail2), 
							m_ipcam.delay_of_retry_auth()));
				}
				else {
					m_textview_error.setText(String.format(m_parent.getResources().getString(R.string.badauth_detail1), 
						m_ipcam.times_of_retry_auth()));
				}
				break;
			case DEVICE_TOO_MANY_SESSIONS:
				m_textview_error.setText(R.string.ERROR_DEVICE_TOO_MANY_SESSIONS);
				break;
			case DEVICE_INTERNAL_ERROR:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
			case DEVICE_BAD_PARAM:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
			case DEVICE_FORBIDDEN:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
			case DEVICE_OPERATION_FAIL:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
			case DEVICE_BAD_STATUS:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
			case RUDP_CLOSED:
				m_textview_error.setText(R.string.ERROR_INTERNAL);
				break;
			case P2P_INVALID_ID:
				m_textview_error.setText(R.string.P2P_ERROR_INVALID_DEVICE_ID);
				break;
			case P2P_DEVICE_OFFLINE:
				m_textview_error.setText(R.string.P2P_ERROR_DEVICE_NOT_ONLINE);
				break;
			case P2P_TIMEOUT:
				m_textview_error.setText(R.string.P2P_ERROR_TIME_OUT);
				break;
			case P2P_TOO_MANY_SESSIONS:
				m_textview_error.setText(R.string.ERROR_DEVICE_TOO_MANY_SESSIONS);
				break;
			case P2P_SERVER_ERROR:
				m_textview_error.setText(m_parent.getResources().getString(R.string.ERROR_OTHER));
				break;
			case CANCELED:
				m_textview_error.setText(R.string.CANCELEDD);
				break;
			case RESTART_CONN:
				m_textview_error.setText(R.string.RESTART_CONN);
				break;
			
                case DEVICE_BAD_PACKET:
                	m_textview_error.setText(R.string.ERROR_OTHER);
                	break;
                case DEVICE_NO_DISCOVERED:
                	m_textview_error.setText(R.string.DEVICENO_DISCOVERED);
                	break;
                case DEVICE_DONE:
                	m_textview_error.setText(R.string.DEVICE_DONEE);
                	break;
                	
				case RELAY_TIMEOUT:
					m_textview_error.setText(R.string.P2P_ERROR_TIME_OUT);
					break;
				case RELAY_PEER_TIMEOUT:
					m_textview_error.setText(R.string.P2P_ERROR_TIME_OUT);
					break;
				case RELAY_CLOSED:
					m_textview_error.setText(R.string.ERROR_INTERNAL);
					break;
				case RELAY_TOO_MANY_SESSIONS:
					m_textview_error.setText(R.string.ERROR_DEVICE_TOO_MANY_SESSIONS);
					break;
				case P2P_UNKNOWN:
					m_textview_error.setText(R.string.ERROR_OTHER);
					break;
				case RUDP_TIMEOUT:
					m_textview_error.setText(R.string.P2P_ERROR_TIME_OUT);
					break;
				case RECORD_UNSUPPORT_CODEC:
					m_textview_error.setText(R.string.ERROR_OTHER);
					break;
				case RECORD_DISK:
					m_textview_error.setText(R.string.ERROR_RECORD_DISK);
					break;
				case RECORD_PARAM_CHANGED:
					m_textview_error.setText(R.string.ERROR_OTHER);
					break;
			// Any code not listed above, including NO_ERROR, falls back to the generic message.
			default:
				m_textview_error.setText(R.string.ERROR_OTHER);
				break;
		}
		m_textview_error.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The runnable checks the flag when it runs, not when it is posted, so a status change inside
	 * the two seconds sets the flag back to true and the close is skipped; any exception from
	 * dismiss is caught and ignored.
	 */
	private void delay_dismiss() {
		Runnable runnable = new Runnable() {
			public void run() {
				if (m_cancel_delay_dismiss == false) {
					try {
						dismiss();
					}
					catch(Exception e) {
					}
				}
			}
		};
		// The no-argument Handler binds to the calling thread's Looper, so the runnable runs on
		// the thread that called delay_dismiss.
		android.os.Handler handler = new android.os.Handler();
		// uptimeMillis plus 2000 posts the close about two seconds from now on the uptime clock,
		// which does not advance during deep sleep.
		handler.postAtTime(runnable, SystemClock.uptimeMillis() + 2000);
	}
	
	/**
	 * Builds the dialog before it is shown; the views themselves are looked up only in onCreate,
	 * which runs on the first show.
	 */
	public CameraStatusDialog(CamListActivity parent, IPCam ipcam) {
		super(parent);
		m_parent = parent;
		m_ipcam = ipcam;
		// Registered here and removed only by the dismiss listener that onCreate installs.
		m_ipcam.add_listener(CameraStatusDialog.this);
		setTitle("");
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and attachToRoot false, then handed to AlertDialog by setView so
		// the later findViewById calls find its children.
		View ll = inflater.inflate(R.layout.dialog_camera_status, null, false);
		setView(ll);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first so AlertDialog installs the view given to setView; the
		// lookups below would otherwise return null.
		super.onCreate(savedInstanceState);
		
		m_imageview_running = (ImageView)findViewById(R.id.imageview_running);
		m_imageview_running.setImageResource(R.drawable.animation_connect);
		// The cast holds only if animation_connect is an animation-list drawable.
		m_animation_running = (AnimationDrawable)m_imageview_running.getDrawable(); 
		m_textview_prompt = (TextView)findViewById(R.id.textview_prompt);
		m_textview_error = (TextView)findViewById(R.id.dialog_babycam_textview_error);
		m_layout_connect_camera = (LinearLayout)findViewById(R.id.layout_connect_camera);
		m_button_connect_camera = (Button)findViewById(R.id.button_connect_camera);
		
		m_button_connect_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks the manager to reset the camera; the dialog's views change only when
				// on_status_changed is called.
				IPCamMgr.reset_camera(m_ipcam.camera_id());
			}
		});
		
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Stops status callbacks from reaching a dialog that is no longer on screen.
				m_ipcam.remove_listener(CameraStatusDialog.this);
			}
		});
		
		// Draws the status the camera already has, since no callback may arrive while the status
		// stays the same.
		show_camera_status();
	}
	
	/**
	 * CONNECTED clears the flag before delay_dismiss so the posted runnable will close the dialog;
	 * a status not listed here leaves m_state and the views as they were.
	 */
	private void show_camera_status() {
		IPCam.CONN_STATUS cs = m_ipcam.status();
		switch (cs) {
			case CONNECTED:
				m_cancel_delay_dismiss = false;
				m_state = STATE.CONNECTED;
				show_view();
				delay_dismiss();
				break;
			case IDLE:
				m_state = STATE.IDLE;
				show_view();
				break;
			case P2P_CONNECTING:
				m_state = STATE.P2P_CONNECT;
				show_view();
				break;
			case CONNECTING:
				m_state = STATE.CONNECT;
				show_view();
				break;
			case AUTHING:
				m_state = STATE.AUTH;
				show_view();
				break;
			case WAIT_CONNECTING:
				m_state = STATE.WAIT_CONNECT;
				show_view();
				break;
		}
	}
	
	@Override
	public void on_status_changed(IPCam ipcam) {
		// Cancels any pending close before re-reading: if the new status is CONNECTED it is
		// cleared again and a fresh close is posted, otherwise a close posted at 0 s finds the
		// flag true at 2 s and does nothing.
		m_cancel_delay_dismiss = true;
		show_camera_status();
	}

	/**
	 * This and the other empty callbacks below ignore their events; the dialog reacts only to
	 * connection status.
	 */
	@Override
	public void on_alias_changed(IPCam ipcam) {
	}

	@Override
	public void on_video_status_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_bell_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_alarm_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_arm_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_video_bgra(IPCam ipcam, int[] bgra, int width, int height) {
	}

	@Override
	public void on_ir_video_status_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_sessions_changed(IPCam ipcam) {
	}

	@Override
	public void on_audio_status_changed(IPCam ipcam) {
	}
	public void on_can_set_video_performance(IPCam ipcam) {
	}

	@Override
	public void on_camera_tf_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_video_data(IPCam ipcam, VIDEO_FRAME frame) {
	}

	@Override
	public void on_camera_wifi_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_meijing_led_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_meijing_play_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_rf_changed_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_temperature_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_dijia_power_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_dijia_status_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_motor_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_ewig_status_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_can_upgrade(IPCam ipcam) {
	}

	@Override
	public void on_local_record_status_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_recording_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_working_scenes_changed(IPCam ipcam) {
	}

	@Override
	public void on_tf_record_status_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_swift_low_voltage_status_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_ir_frame(IPCam ipcam, IR_FRAME frame) {
	}

	@Override
	public void on_cover_changed(IPCam ipcam) {
	}

	@Override
	public void on_comm_data(IPCam ipcam, byte[] data) {
	}

	@Override
	public void on_camera_dijia_mute_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_dijia_speed_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_tf_capacity(IPCam ipcam) {
	}

	@Override
	public void on_camera_power_down_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_power_down_value_changed(IPCam ipcam) {
	}

	@Override
	public void on_camera_juyang_led_changed(IPCam ipcam) {
	}

	@Override
	public void on_monitored_status_changed(IPCam ipcam, String name, int bitRate) {}

	@Override
	public void on_speak_status_changed(IPCam ipcam) {}
	
	@Override
	public void on_tf_record_event(IPCam ipcam, boolean on, int ts, boolean main_start) {
		
	}

	@Override
	public void on_tf_record2_progress(IPCam ipcam, int p) {}
	
	public void on_local_record_result(IPCam ipcam, IPCam.ERROR ec) {
	}

	@Override
	public void on_statistic(IPCam ipcam) {
	}

	@Override
	public void on_camera_video_yuv420p(IPCam ipcam, byte[] data, int w, int h) {
	}

	@Override
	public void on_register_comm_data_event_result(IPCam ipcam, IPCam.ERROR ec) {
	}

	@Override
	public void on_write_comm_result(IPCam ipcam, IPCam.ERROR ec, int data_id) {
	}
}
