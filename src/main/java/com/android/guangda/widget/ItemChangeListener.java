/*
 * Callback contract for moving, checking and removing items by position; MenuClickListener calls
 * onItemMoved when a menu slot changes.
 */
package com.android.guangda.widget;

/**
 * Listen for item removal/move operations
 * 
 */
public interface ItemChangeListener {
	public void onItemMoved(int from, int to);

	public void onItemChecked(int position, boolean checked);

	public void onItemRemoved(int position);
}
