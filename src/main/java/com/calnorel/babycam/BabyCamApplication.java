package com.calnorel.babycam;

import android.app.Application;

import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.storage.Storage;
import com.sosocam.util.Wifi;

/**
 * Starts the camera SDK with the application context before any screen opens.
 */
public class BabyCamApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Storage.init(this);
		Wifi.init(this);
		IPCamMgr.init(this);
	}
}
