/*
 * Editor-action handler that asks the owner for an order price when action 6 arrives with a stock
 * name and a usable price, not empty and not "--". The request is made only on screen 0, or on
 * screen 2 when the entrust direction is "0".
 */
package com.android.guangda.trade.margin;

import android.view.KeyEvent;
import android.widget.TextView;

class ForeignEditorActionListener implements TextView.OnEditorActionListener {

	final EntrustForeign owner;

	ForeignEditorActionListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (actionId == 6
				&& owner.stockNameText.getText().toString() != null
				&& !owner.stockNameText.getText().toString().equals("")
				&& owner.priceEdit.getText().toString() != null
				&& !owner.priceEdit.getText().toString().equals("")
				&& !owner.priceEdit.getText().toString().equals("--")
				&& (owner.screenId == 0 || (owner.screenId == 2 && owner.entrustDirection
						.equals("0")))) {
			owner.requestOrderPrice();
		}

		// Returning false leaves the action unconsumed, so the platform's default handling for it
		// still runs.
		return false;
	}
}
