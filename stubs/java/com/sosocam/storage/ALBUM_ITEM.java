/* Stand-in for the camera SDK's ALBUM_ITEM: one file of the album, a .jpg image or a clip. */
package com.sosocam.storage;

import android.net.Uri;

import java.io.File;

public class ALBUM_ITEM {
	public Uri uri;
	private final File m_file;

	public ALBUM_ITEM(File file) {
		m_file = file;
		uri = Uri.fromFile(file);
	}

	public String getPath() {
		return m_file.getPath();
	}

	public boolean getImage() {
		return m_file.getName().endsWith(".jpg");
	}
}
