/*
 * Validates the order form before confirming. An empty code, price or quantity shows message 0,
 * and a code that is not six characters shows message 1. Otherwise it calls confirmOrder.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarEntrustSubmitClick implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustSubmitClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(View v) {
		if (entrust.stockCodeEdit.getText().length() == 0
				|| entrust.priceEdit.getText().length() == 0
				|| entrust.quantityEdit.getText().length() == 0) {
			entrust.showMessageRes(0);
		} else if (entrust.stockCodeEdit.getText().length() != 6) {
			entrust.showMessageRes(1);
		} else {
			entrust.confirmOrder();
		}
	}
}
