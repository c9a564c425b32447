/* Stand-in for the camera SDK's Wifi: the joined network's SSID from the WifiManager. */
package com.sosocam.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Wifi {

	/** An access point; only named as a type. */
	public static class AP {
	}

	private static WifiManager s_wifi_manager;

	public static void init(Context context) {
		s_wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/** The SSID without its quotes, "" when none is joined. */
	public static String get_current_connect_ssid() {
		WifiInfo info = s_wifi_manager.getConnectionInfo();
		String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
		return ssid.equals(WifiManager.UNKNOWN_SSID) ? "" : ssid;
	}
}
