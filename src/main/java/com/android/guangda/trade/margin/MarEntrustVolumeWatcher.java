/*
 * On each edit, drives MarEntrust's refresh timer state. An empty price stops it and zeroes
 * elapsed. With a six-character code, a priceFillCount of 0 sets needRefresh.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

class MarEntrustVolumeWatcher implements TextWatcher {
	final MarEntrust entrust;
	MarEntrustVolumeWatcher(MarEntrust e) { entrust=e; }

	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

		if (entrust.priceEdit.getText().toString().length() == 0) {
			entrust.refreshThread.elapsed = 0;
			entrust.refreshThread.running = false;
		}

		if (entrust.stockCodeEdit.getText().toString().length() == 6) {
			// For the sell label a nonzero priceFillCount changes nothing, while any other label
			// restarts the timer with elapsed 0 and running true.
			if ("卖出".equals(entrust.actionLabel)) {

				if (entrust.priceFillCount == 0) {

					entrust.needRefresh = true;
				}
			} else {

				if (entrust.priceFillCount == 0) {
					entrust.needRefresh = true;
				} else {

					entrust.refreshThread.elapsed = 0;
					entrust.refreshThread.running = true;
				}
			}
		}
	}
}
