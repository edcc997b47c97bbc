/*
 * Bridges adapter notifications to the horizontal list: a change sets its dataChanged flag under
 * the list's lock, an invalidation resets the list, and both then force a redraw and a new layout.
 */
package com.android.guangda.widget;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	HorizontalDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		synchronized (listView) {
			listView.dataChanged = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}

}
