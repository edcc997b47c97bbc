/*
 * Forwards the widget's refresh callback to the owning chart fragment, which then hides its
 * popups.
 */
package com.android.guangda.view;

import com.android.guangda.widget.RefreshListener;

class ChartRefreshCallbackListener implements RefreshListener {
	final KlineFragment owner;

	ChartRefreshCallbackListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onRefresh() {
		owner.hidePopups();
	}
}
