/*
 * Receives a HoldingFragment's events: shown, load more from an offset, and row selected.
 */
package com.android.guangda.trade.margin;

public interface HoldingFragmentCallback {
	
	void onShown();
	
	void onLoadMore(int offset);
	
	void onItemSelected(Object item);
	
}
