/*
 * Stand-in for the camera SDK's Storage: the push mode in SharedPreferences and the album, the
 * files in getExternalFilesDir("album").
 */
package com.sosocam.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Storage {

	public enum PUSH_MODE {
		ALWAYS, NEVER
	}

	private static Context s_context;

	public static void init(Context context) {
		s_context = context;
	}

	public static PUSH_MODE push_mode() {
		return PUSH_MODE.valueOf(s_context.getSharedPreferences("storage", Context.MODE_PRIVATE)
				.getString("push_mode", PUSH_MODE.NEVER.name()));
	}

	public static void set_push_mode(PUSH_MODE mode) {
		s_context.getSharedPreferences("storage", Context.MODE_PRIVATE).edit()
				.putString("push_mode", mode.name()).apply();
	}

	/** The album's files by name. */
	public static ArrayList<ALBUM_ITEM> get_album_list() {
		ArrayList<ALBUM_ITEM> items = new ArrayList<ALBUM_ITEM>();
		File[] files = s_context.getExternalFilesDir("album").listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				items.add(new ALBUM_ITEM(file));
			}
		}
		return items;
	}

	public static void delete_media(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			delete_local_records_list_file2(uri.getPath());
		} else {
			s_context.getContentResolver().delete(uri, null, null);
		}
	}

	public static void delete_local_records_list_file2(String path) {
		new File(path).delete();
	}
}
