/*
 * Restores the price field's text size to 18 and removes any pending refreshTask posts from
 * uiHandler.
 */
package com.android.guangda.trade.margin;

class MarEntrustPriceResetTask implements Runnable {
	final MarEntrust entrust;
	MarEntrustPriceResetTask(MarEntrust e) { entrust=e; }

	@Override
	public void run() {
		entrust.priceEdit.setTextSize(18);
		entrust.uiHandler.removeCallbacks(entrust.refreshTask);
	}
}
