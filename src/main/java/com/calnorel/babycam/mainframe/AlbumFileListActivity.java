/*
 * Lists the album entries from Storage.get_album_list by the last path segment of each URI. A long
 * press opens DeleteAlbumFileDialog with the item and its row position. m_items and m_adapter stay
 * index-aligned: row i shows item i, and delete removes the same position from both.
 */
package com.calnorel.babycam.mainframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnorel.babycam.R;
import com.sosocam.storage.ALBUM_ITEM;
import com.sosocam.storage.Storage;

import java.util.ArrayList;

/**
 * The album's pictures and clips by name. A long press offers to delete one.
 */
public class AlbumFileListActivity extends Activity {

	/**
	 * Runs parallel to m_adapter. The long-press handler takes the item for the clicked row from
	 * this list.
	 */
	private ArrayList<ALBUM_ITEM> m_items;
	private ArrayAdapter<String> m_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.album);

		m_items = Storage.get_album_list();
		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (ALBUM_ITEM item : m_items) {
			m_adapter.add(item.uri.getLastPathSegment());
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(m_adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				new DeleteAlbumFileDialog(AlbumFileListActivity.this, m_items.get(position), position).show();
				return true;
			}
		});
	}

	/** Drops the row of a deleted file. */
	public void delete(int position) {
		// Both removals use the position the dialog was given, so that the rows after it stay
		// aligned with m_items.
		m_items.remove(position);
		m_adapter.remove(m_adapter.getItem(position));
	}
}
