package com.android.guangda.widget;

public interface ValueColumnClickListener {
	/**
	 * Called when a row is tapped right of its first two columns.
	 */
	public void onValueColumnClick();
}
