package com.calnorel.babycam.jpush;

import android.content.Context;

import com.sosocam.ipcam.IPCam;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;

/**
 * Switches the push service on and off; each camera's id is a push tag.
 */
public class MessagePush {

	public static void stopPush(Context context) {
		JPushInterface.stopPush(context);
	}

	public static void resumePush(Context context) {
		JPushInterface.resumePush(context);
	}

	public static void setTag(Context context, LinkedHashMap<String, IPCam> cameras) {
		JPushInterface.setTags(context, 0, new LinkedHashSet<String>(cameras.keySet()));
	}
}
