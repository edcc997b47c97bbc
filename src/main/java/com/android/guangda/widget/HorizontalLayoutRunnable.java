/*
 * Runnable whose only work is to ask the horizontal list for a new layout pass, so a relayout can
 * be queued as a task.
 */
package com.android.guangda.widget;

class HorizontalLayoutRunnable implements Runnable {
	final HorizontalListView listView;

	HorizontalLayoutRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.requestLayout();
	}
}
