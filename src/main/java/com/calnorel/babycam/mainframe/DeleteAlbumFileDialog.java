/*
 * Confirmation dialog for deleting one album item, created by AlbumFileListActivity with the item
 * and its list position. The constructor stores these values and inflates the layout, and onCreate
 * sets the title and wires the OK button. On OK, the file is removed from storage, then the
 * parent's delete(position) updates the list, then the dialog closes.
 */
package com.calnorel.babycam.mainframe;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnorel.babycam.R;
import com.sosocam.storage.ALBUM_ITEM;
import com.sosocam.storage.Storage;

public class DeleteAlbumFileDialog extends AlertDialog {
	private TextView				delete_album_title;
	private Button					ok;
	private AlbumFileListActivity			m_parent		= null;
	private ALBUM_ITEM m_item	= null;
	/**
	 * Must still match the item's index in the parent's list when OK is pressed, because it is
	 * passed unchanged to the parent's delete.
	 */
	private int m_position		= 0;

	public DeleteAlbumFileDialog(AlbumFileListActivity context, ALBUM_ITEM item, int position)
	{
		super(context);

		m_parent = context;
		m_item = item;
		m_position = position;

		this.setTitle("");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog_view = inflater.inflate(R.layout.album_delete_dialog,null, false);
		this.setView(dialog_view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		delete_album_title = (TextView) findViewById(R.id.delete_album_title);
		// Items that are not images are treated as clips for the title text.
		if( m_item.getImage() == false) {
			delete_album_title.setText(R.string.delete_clip);
		}else{
			delete_album_title.setText(R.string.delete_image);
		}
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From Android N on, the item is deleted through its media uri; earlier versions
				// delete it by file path.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
					Storage.delete_media(m_item.uri);
				}else{
					Storage.delete_local_records_list_file2(m_item.getPath());
				}
				m_parent.delete(m_position);
				DeleteAlbumFileDialog.this.dismiss();
			}
		});

	}
}
