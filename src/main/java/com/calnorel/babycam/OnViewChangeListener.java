package com.calnorel.babycam;

/**
 * Told by ScrollLayout which page a swipe moved to.
 */
public interface OnViewChangeListener {
	void OnViewChange(int position);
}
