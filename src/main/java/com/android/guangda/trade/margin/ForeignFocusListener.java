/*
 * Price-field focus handler. On gaining focus it clears a "--" or "-" placeholder so typing starts
 * from an empty field. On losing focus it requests an order price when the code and price are
 * filled, using the same screen and direction gate as the other price listeners.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class ForeignFocusListener implements View.OnFocusChangeListener {

	final EntrustForeign owner;

	ForeignFocusListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (owner.priceEdit.getText() != null
					&& (owner.priceEdit.getText().toString().equals("--") || owner.priceEdit
							.getText().toString().equals("-"))) {
				owner.priceEdit.setText("");
			}
		} else {
			if (owner.stockCodeText.getText().length() > 0
					&& owner.priceEdit.getText().length() > 0
					&& !owner.priceEdit.getText().toString().equals("--")
					&& (owner.screenId == 0 || (owner.screenId == 2 && owner.entrustDirection
							.equals("0")))) {
				owner.requestOrderPrice();
			}
		}
	}
}
