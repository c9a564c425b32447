/* Stand-in for the camera SDK's Tools: the app's version from the PackageManager. */
package com.sosocam.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {
	public static String GetCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
