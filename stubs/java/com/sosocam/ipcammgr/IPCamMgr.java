/*
 * Stand-in for the camera SDK's IPCamMgr (outside code that no registry serves): keeps the added
 * cameras in SharedPreferences and finds cameras on the LAN of system property ipcam.lan, a comma
 * list of host:port where cameras (such as stubs/CameraServer.java) answer /search.cgi.
 */
package com.sosocam.ipcammgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.sosocam.ipcam.IPCam;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class IPCamMgr {

	private static SharedPreferences s_preferences = null;
	private static LinkedHashMap<String, IPCam> s_cameras = new LinkedHashMap<String, IPCam>();

	/** Restores the saved cameras and connects each. */
	public static void init(Context context) {
		s_preferences = context.getSharedPreferences("ipcammgr", Context.MODE_PRIVATE);
		s_cameras = new LinkedHashMap<String, IPCam>();
		try {
			JSONArray saved = new JSONArray(s_preferences.getString("cameras", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject camera = saved.getJSONObject(i);
				connect(camera.getString("id"), camera.getString("user"), camera.getString("pwd"));
			}
		} catch (JSONException e) {
		}
	}

	public static boolean need_restart() {
		return s_preferences == null;
	}

	private static void connect(String id, String user, String pwd) {
		IPCam ipcam = new IPCam(id, user, pwd);
		s_cameras.put(id, ipcam);
		ipcam.connect();
	}

	public static IPCam.ERROR add_camera(String id, String user, String pwd) {
		if (id.isEmpty() || s_cameras.containsKey(id)) {
			return IPCam.ERROR.BAD_ID;
		}
		connect(id, user, pwd);
		JSONArray saved = new JSONArray();
		for (IPCam ipcam : s_cameras.values()) {
			saved.put(new JSONObject(Map.of("id", ipcam.camera_id(), "user", ipcam.user(), "pwd", ipcam.pwd())));
		}
		s_preferences.edit().putString("cameras", saved.toString()).apply();
		return IPCam.ERROR.NO_ERROR;
	}

	public static IPCam get_camera(String id) {
		return s_cameras.get(id);
	}

	public static LinkedHashMap<String, IPCam> get_cameras_list() {
		return s_cameras;
	}

	public static void reset_camera(String id) {
		s_cameras.get(id).connect();
	}

	/**
	 * Asks /search.cgi of every LAN address on a worker thread, since Android refuses network work
	 * on the main thread, and waits for it. Gives the address of each camera id that answered.
	 */
	private static LinkedHashMap<String, String> search() {
		final LinkedHashMap<String, String> found = new LinkedHashMap<String, String>();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for (String address : System.getProperty("ipcam.lan", "").split(",")) {
					JSONObject json = address.isEmpty() ? null : HttpClient.get_json("http://" + address + "/search.cgi", 1000);
					if (json != null && json.optInt("error", -1) == 0) {
						found.put(json.optString("id"), address);
					}
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
		return found;
	}

	/** The host:port where camera id answers on the LAN, or null. */
	public static String find_camera(String id) {
		return search().get(id);
	}

	public static LinkedHashMap<String, DISCOVERED_CAMERA_INFO> get_discovered_cameras_list() {
		LinkedHashMap<String, DISCOVERED_CAMERA_INFO> list = new LinkedHashMap<String, DISCOVERED_CAMERA_INFO>();
		for (String id : search().keySet()) {
			list.put(id, new DISCOVERED_CAMERA_INFO(id));
		}
		return list;
	}
}
