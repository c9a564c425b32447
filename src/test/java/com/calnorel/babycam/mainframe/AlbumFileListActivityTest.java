/*
 * Checks the album screen against real files. It writes a one-byte picture and a one-byte clip
 * into the app's external album directory and expects both to be listed by file name. It then
 * deletes the clip through the long-press dialog and checks that only the clip's file and row are
 * gone.
 */
package com.calnorel.babycam.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calnorel.babycam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumFileListActivityTest {

	@Test
	public void album_lists_files_and_deletes_clip() throws Exception {
		// The test relies on Storage reading this directory, so the files written here appear as
		// rows.
		File album = RuntimeEnvironment.getApplication().getExternalFilesDir("album");
		File picture = new File(album, "a.jpg");
		File clip = new File(album, "b.mp4");
		Files.write(picture.toPath(), new byte[] {1});
		Files.write(clip.toPath(), new byte[] {2});

		AlbumFileListActivity activity = Robolectric.buildActivity(AlbumFileListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// This relies on a.jpg being listed before b.mp4.
		assertEquals("b.mp4", list.getAdapter().getItem(1));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Long-pressing the clip row must show the delete_clip title.
		assertEquals(activity.getString(R.string.delete_clip),
				((TextView) dialog.findViewById(R.id.delete_album_title)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(clip.exists());
		assertTrue(picture.exists());
		// The clip's row leaves the adapter, and a.jpg stays at row 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("a.jpg", list.getAdapter().getItem(0));
	}
}
