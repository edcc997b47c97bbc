/*
 * Holding-list callbacks for MarEntrust. Showing the list queries entrusts, and load-more requests
 * the given page with AppState.pageSize. Selecting a non-null TradeRecord resets the form, then
 * writes the record's stockName into the code field.
 */
package com.android.guangda.trade.margin;

import com.android.guangda.AppState;
import com.android.guangda.trade.model.TradeRecord;

class MarEntrustResultHandler implements HoldingFragmentCallback {
	final MarEntrust entrust;
	MarEntrustResultHandler(MarEntrust e) { entrust=e; }

	@Override
	public void onShown() {

		entrust.queryEntrustList();
	}

	@Override
	public void onLoadMore(int nextPage) {
		entrust.sendBatchRequest(true, nextPage, AppState.pageSize);
	}

	@Override
	public void onItemSelected(Object item) {
		TradeRecord r = (TradeRecord) item;
		if (r != null) {

			entrust.resetForm();

			entrust.stockCodeEdit.setText(r.stockName);
		}
	}
}
