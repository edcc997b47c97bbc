package com.android.guangda.widget;

public interface ScrollOffsetListener {
	/**
	 * Receives the new sideways scroll offset of the rows.
	 */
	public void onScrollOffsetChanged(int offset);
}
