package com.android.guangda.widget;

public interface ScrollOffsetListener {
	/**
	 * Receives only the selected position; no previous position is passed.
	 */
	public void onIndexSelected(int position);
}
