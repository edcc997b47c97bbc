/*
 * Callback for a selection moving between two positions; the menu item listeners pass the current
 * slot as from.
 */
package com.android.guangda.widget;

public interface SelectionChangeListener {

	public void onSelectionMoved(int from, int to);
}
