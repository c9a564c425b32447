/*
 * Stand-in for the push service's client (no registry serves it here): it keeps in memory whether
 * push is stopped and which tags are set, and sends nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static boolean s_stopped = false;
	private static Set<String> s_tags = new LinkedHashSet<String>();

	public static void stopPush(Context context) {
		s_stopped = true;
	}

	public static void resumePush(Context context) {
		s_stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return s_stopped;
	}

	public static void setTags(Context context, int sequence, Set<String> tags) {
		s_tags = new LinkedHashSet<String>(tags);
	}

	/** The tags last set; the real client reads them back asynchronously. */
	public static Set<String> get_tags() {
		return s_tags;
	}
}
