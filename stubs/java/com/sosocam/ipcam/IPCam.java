/*
 * Stand-in for the camera SDK's IPCam (outside code that no registry serves): one camera, found by
 * its id on the LAN of system property ipcam.lan and reached over HTTP (stubs/CameraServer.java is
 * such a camera). Work runs on worker threads; every result reaches the main thread.
 */
package com.sosocam.ipcam;

import android.os.Handler;
import android.os.Looper;

import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.util.HttpClient;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.Consumer;

public class IPCam {

	public enum CONN_STATUS {
		IDLE, P2P_CONNECTING, CONNECTING, AUTHING, CONNECTED, WAIT_CONNECTING
	}

	public enum ERROR {
		NO_ERROR, BAD_STATUS, BAD_ID, INTERNAL_ERROR, DEVICE_BROKEN, CLOSED_BY_DEVICE, BAD_PARAM,
		BAD_AUTH, DEVICE_TOO_MANY_SESSIONS, DEVICE_INTERNAL_ERROR, DEVICE_BAD_PARAM, DEVICE_FORBIDDEN,
		DEVICE_OPERATION_FAIL, DEVICE_BAD_STATUS, RUDP_CLOSED, P2P_INVALID_ID, P2P_DEVICE_OFFLINE,
		P2P_TIMEOUT, P2P_TOO_MANY_SESSIONS, P2P_SERVER_ERROR, CANCELED, RESTART_CONN, DEVICE_BAD_PACKET,
		DEVICE_NO_DISCOVERED, DEVICE_DONE, RELAY_TIMEOUT, RELAY_PEER_TIMEOUT, RELAY_CLOSED,
		RELAY_TOO_MANY_SESSIONS, P2P_UNKNOWN, RUDP_TIMEOUT, RECORD_UNSUPPORT_CODEC, RECORD_DISK,
		RECORD_PARAM_CHANGED
	}

	public enum TF_STATUS {
		NONE, NORMAL, ERROR
	}

	public interface IPCam_Listener {
		void on_status_changed(IPCam ipcam);
		void on_alias_changed(IPCam ipcam);
		void on_video_status_changed(IPCam ipcam);
		void on_camera_bell_changed(IPCam ipcam);
		void on_camera_alarm_changed(IPCam ipcam);
		void on_camera_arm_changed(IPCam ipcam);
		void on_camera_video_bgra(IPCam ipcam, int[] bgra, int width, int height);
		void on_ir_video_status_changed(IPCam ipcam);
		void on_camera_sessions_changed(IPCam ipcam);
		void on_audio_status_changed(IPCam ipcam);
		void on_camera_tf_changed(IPCam ipcam);
		void on_camera_video_data(IPCam ipcam, VIDEO_FRAME frame);
		void on_camera_wifi_changed(IPCam ipcam);
		void on_camera_meijing_led_changed(IPCam ipcam);
		void on_camera_meijing_play_changed(IPCam ipcam);
		void on_camera_rf_changed_changed(IPCam ipcam);
		void on_camera_temperature_changed(IPCam ipcam);
		void on_camera_dijia_power_changed(IPCam ipcam);
		void on_camera_dijia_status_changed(IPCam ipcam);
		void on_camera_motor_changed(IPCam ipcam);
		void on_camera_ewig_status_changed(IPCam ipcam);
		void on_camera_can_upgrade(IPCam ipcam);
		void on_local_record_status_changed(IPCam ipcam);
		void on_camera_recording_changed(IPCam ipcam);
		void on_camera_working_scenes_changed(IPCam ipcam);
		void on_tf_record_status_changed(IPCam ipcam);
		void on_camera_swift_low_voltage_status_changed(IPCam ipcam);
		void on_camera_ir_frame(IPCam ipcam, IR_FRAME frame);
		void on_cover_changed(IPCam ipcam);
		void on_comm_data(IPCam ipcam, byte[] data);
		void on_camera_dijia_mute_changed(IPCam ipcam);
		void on_camera_dijia_speed_changed(IPCam ipcam);
		void on_camera_tf_capacity(IPCam ipcam);
		void on_camera_power_down_changed(IPCam ipcam);
		void on_camera_power_down_value_changed(IPCam ipcam);
		void on_camera_juyang_led_changed(IPCam ipcam);
		void on_monitored_status_changed(IPCam ipcam, String name, int bitRate);
		void on_speak_status_changed(IPCam ipcam);
		void on_tf_record_event(IPCam ipcam, boolean on, int ts, boolean main_start);
		void on_tf_record2_progress(IPCam ipcam, int p);
		void on_statistic(IPCam ipcam);
		void on_camera_video_yuv420p(IPCam ipcam, byte[] data, int w, int h);
		void on_register_comm_data_event_result(IPCam ipcam, IPCam.ERROR ec);
		void on_write_comm_result(IPCam ipcam, IPCam.ERROR ec, int data_id);
	}

	public interface upgrade_fw_listener {
		void on_result(IPCam ipcam, ERROR ec);
	}

	public interface unplug_tf_listener {
		void on_result(IPCam ipcam, ERROR ec);
	}

	public interface format_tf_listener {
		void on_result(IPCam ipcam, ERROR ec);
	}

	private final String m_camera_id;
	private final String m_user;
	private final String m_pwd;
	private String m_ip = "";
	private int m_port = 0;
	private CONN_STATUS m_status = CONN_STATUS.IDLE;
	private ERROR m_error = ERROR.NO_ERROR;
	private String m_fw = "";
	private String m_latest_fw = "";
	private boolean m_tf = false;
	private final ArrayList<IPCam_Listener> m_listeners = new ArrayList<IPCam_Listener>();

	public IPCam(String camera_id, String user, String pwd) {
		m_camera_id = camera_id;
		m_user = user;
		m_pwd = pwd;
	}

	/**
	 * Connects on a worker thread: finds the id on the LAN, then reads the camera's status with the
	 * user and password.
	 */
	public void connect() {
		new Thread(new Runnable() {
			public void run() {
				change_status(CONN_STATUS.P2P_CONNECTING, ERROR.NO_ERROR, null);
				String address = IPCamMgr.find_camera(m_camera_id);
				if (address == null) {
					change_status(CONN_STATUS.WAIT_CONNECTING, ERROR.P2P_DEVICE_OFFLINE, null);
					return;
				}
				m_ip = address.substring(0, address.lastIndexOf(':'));
				m_port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
				change_status(CONN_STATUS.CONNECTING, ERROR.NO_ERROR, null);
				change_status(CONN_STATUS.AUTHING, ERROR.NO_ERROR, null);
				JSONObject json = request("get_status");
				if (json == null) {
					change_status(CONN_STATUS.WAIT_CONNECTING, ERROR.P2P_TIMEOUT, null);
				} else if (json.optInt("error", -1) != 0) {
					change_status(CONN_STATUS.WAIT_CONNECTING, ERROR.BAD_AUTH, null);
				} else {
					change_status(CONN_STATUS.CONNECTED, ERROR.NO_ERROR, json);
				}
			}
		}).start();
	}

	private JSONObject request(String command) {
		return HttpClient.get_json("http://" + m_ip + ":" + m_port + "/" + command + ".cgi?user="
				+ URLEncoder.encode(m_user, StandardCharsets.UTF_8) + "&pwd="
				+ URLEncoder.encode(m_pwd, StandardCharsets.UTF_8), 5000);
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private void read_status(JSONObject status) {
		m_fw = status.optString("fw");
		m_latest_fw = status.optString("latest_fw");
		m_tf = status.optInt("tf") == 1;
	}

	private void change_status(final CONN_STATUS status, final ERROR error, final JSONObject json) {
		post(new Runnable() {
			public void run() {
				m_status = status;
				m_error = error;
				if (json != null) {
					read_status(json);
				}
				for (IPCam_Listener listener : new ArrayList<IPCam_Listener>(m_listeners)) {
					listener.on_status_changed(IPCam.this);
				}
			}
		});
	}

	/**
	 * Sends command on a worker thread when connected, then reads the status again and hands the
	 * result to on_result on the main thread.
	 */
	private ERROR operate(final String command, final Consumer<ERROR> on_result) {
		if (m_status != CONN_STATUS.CONNECTED) {
			return ERROR.BAD_STATUS;
		}
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = request(command);
				final ERROR ec = json != null && json.optInt("error", -1) == 0 ? ERROR.NO_ERROR
						: ERROR.DEVICE_OPERATION_FAIL;
				final JSONObject status = request("get_status");
				post(new Runnable() {
					public void run() {
						if (status != null) {
							read_status(status);
						}
						on_result.accept(ec);
					}
				});
			}
		}).start();
		return ERROR.NO_ERROR;
	}

	public ERROR upgrade_fw(final upgrade_fw_listener listener) {
		return operate("upgrade_fw", ec -> listener.on_result(this, ec));
	}

	public ERROR unplug_tf(final unplug_tf_listener listener) {
		return operate("unplug_tf", ec -> listener.on_result(this, ec));
	}

	public ERROR format_tf(final format_tf_listener listener) {
		return operate("format_tf", ec -> listener.on_result(this, ec));
	}

	public void add_listener(IPCam_Listener listener) {
		m_listeners.add(listener);
	}

	public void remove_listener(IPCam_Listener listener) {
		m_listeners.remove(listener);
	}

	public CONN_STATUS status() {
		return m_status;
	}

	public ERROR error() {
		return m_error;
	}

	/** This camera never retries a refused login by itself. */
	public int times_of_retry_auth() {
		return 0;
	}

	public int delay_of_retry_auth() {
		return 0;
	}

	public String camera_id() {
		return m_camera_id;
	}

	public String user() {
		return m_user;
	}

	public String pwd() {
		return m_pwd;
	}

	public String ip() {
		return m_ip;
	}

	public int port() {
		return m_port;
	}

	public boolean https() {
		return false;
	}

	public boolean need_upgrade() {
		return !m_latest_fw.equals(m_fw);
	}

	public String current_fw_version() {
		return m_fw;
	}

	public String latest_fw_version() {
		return m_latest_fw;
	}

	public TF_STATUS tf_status() {
		return m_status == CONN_STATUS.CONNECTED && m_tf ? TF_STATUS.NORMAL : TF_STATUS.NONE;
	}
}
