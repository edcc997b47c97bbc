/*
 * Watches an edit field and, after each change, either hides the owner's total-amount popup or
 * asks the owner to show the total, depending on the owner's current quantity and price text. It
 * reads those fields straight from the EntrustForeign owner and keeps no state of its own.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

class ForeignAmountWatcher implements TextWatcher {

	final EntrustForeign owner;

	ForeignAmountWatcher(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Missing quantity or price, or a "--"/"-"/"." price, hides the total popup; otherwise the
		// total is shown.
		if (owner.quantityEdit.getText() == null
				|| owner.priceEdit.getText() == null
				|| owner.priceEdit.getText().toString().equals("--")
				|| owner.priceEdit.getText().toString().equals("-")
				|| owner.priceEdit.getText().toString().equals(".")
				|| owner.priceEdit.getText().toString().equals("-")
				|| owner.quantityEdit.getText().length() == 0
				|| owner.priceEdit.getText().length() == 0) {
			// The popup may not have been created yet or may already be hidden, so both are
			// checked before dismissing.
			if (owner.totalAmountPopup != null && owner.totalAmountPopup.isShowing()) {
				owner.totalAmountPopup.dismiss();
			}
		} else {
			owner.showTotalAmount();
		}
	}
}
