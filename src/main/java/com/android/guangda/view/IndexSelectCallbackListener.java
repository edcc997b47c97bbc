/*
 * Passes the integer code reported by the value widget, unchanged, to the owner's
 * switchToAdjacentStock.
 */
package com.android.guangda.view;

import com.android.guangda.widget.ValueListener;

class IndexSelectCallbackListener implements ValueListener {
	final KlineFragment owner;

	IndexSelectCallbackListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onValueChanged(int code) {
		owner.switchToAdjacentStock(code);
	}
}
