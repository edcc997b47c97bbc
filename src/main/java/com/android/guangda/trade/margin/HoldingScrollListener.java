package com.android.guangda.trade.margin;

import android.widget.AbsListView;

class HoldingScrollListener implements AbsListView.OnScrollListener {

	final HoldingFragment fragment;
	
	HoldingScrollListener(HoldingFragment fragment) {
		this.fragment = fragment;
	}

    private int lastVisibleItem;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen, e.g. first 10 with 8 visible gives 17.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Does nothing until the fragment's adapter exists. The offset
		// passed on is the number of rows already loaded.
		if (fragment.adapter == null)
			return;
		int count = fragment.adapter.getCount();
        if (scrollState == SCROLL_STATE_IDLE) {
            // more records on the server and the last loaded row is visible
            if (fragment.totalCount > count && lastVisibleItem >= count - 1) {
                if (fragment.listener != null)
                	fragment.listener.onLoadMore(fragment.adapter.getCount());
            }
        }
	}
	
	
	
}
