/*
 * Shows the installed app version followed by a no-upgrade message and closes itself two seconds
 * after it is created. The constructor keeps the parent activity and inflates the layout. onCreate
 * fills the prompt from the parent's strings and posts the dismissal on a Handler of the thread
 * that runs onCreate.
 */
package com.calnorel.babycam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sosocam.util.Tools;

/**
 * Tells the app's current version; with no newer version given it says there is no upgrade and
 * closes itself after 2 s.
 */
public class APKUpgradeDialog extends AlertDialog {

	/**
	 * Used in onCreate, after the constructor, for the string lookups and the version query.
	 */
	private Activity m_parent;

	public APKUpgradeDialog(Activity parent, String version, String url, String notes) {
		super(parent);
		m_parent = parent;
		setTitle("");
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent root and handed to setView, so the prompt can only
		// be looked up once the dialog's onCreate has installed it.
		View ll = inflater.inflate(R.layout.dialog_camera_upgrade, null, false);
		setView(ll);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView prompt = (TextView)findViewById(R.id.textview_prompt);
		prompt.setText(m_parent.getString(R.string.current_version) + Tools.GetCurrentVersion(m_parent)
				+ m_parent.getString(R.string.other_line) + m_parent.getString(R.string.no_upgrade));
		// postAtTime works on the uptime clock, so the deadline is the current uptime plus 2000
		// ms. Any exception from dismiss is swallowed so it never reaches the looper.
		new Handler().postAtTime(new Runnable() {
			public void run() {
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		}, SystemClock.uptimeMillis() + 2000);
	}
}
