/*
 * Receives the index of a tab tapped while already selected.
 */
package com.android.guangda.widget;

public interface TabReselectedListener {
	public void onTabReselected(int position);
}
