/*
 * Price text watcher that marks owner.isInverseRange, copies the text into owner.lastPrice, and
 * strips a leading "--" or "-" by rewriting the field. For HK/HH codes it also refreshes the tick
 * step and tick text. It then shows or hides the total popup. Placeholder text ("", "--", "-")
 * skips the stripping and tick work and goes straight to the popup check.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;

class ForeignPriceWatcher implements TextWatcher {

	final EntrustForeign owner;

	ForeignPriceWatcher(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Set on every edit, including edits made by code, so the false set by the price-down
		// button lasts only until that button's own setText.
		owner.isInverseRange = true;

		owner.lastPrice = owner.priceEdit.getText().toString();
		if (owner.priceEdit.getText().toString().length() == 0
				|| owner.priceEdit.getText().toString().equals("--")
				|| owner.priceEdit.getText().toString().equals("-")) {
		} else {

			// Rewriting the field re-enters this watcher with the stripped text. For example,
			// "--5" becomes "5", and the nested call takes the normal path. The outer call then
			// continues to the popup check.
			if (owner.lastPrice.startsWith("--")) {
				owner.lastPrice = owner.lastPrice.substring(2);
				owner.priceEdit.setText(owner.lastPrice);
				owner.priceEdit.setSelection(owner.lastPrice.length());
			} else if (owner.lastPrice.startsWith("-")) {
				owner.lastPrice = owner.lastPrice.substring(1);
				owner.priceEdit.setText(owner.lastPrice);
				owner.priceEdit.setSelection(owner.lastPrice.length());
			} else {

				if (owner.stockCode != null && owner.stockCode.length() > 0) {

					// 港股
					if ((owner.stockCode.startsWith("HK") || owner.stockCode.startsWith("HH"))
							&& !owner.lastPrice.equals(".")) {
						owner.updatePriceStep(new BigDecimal(
								owner.lastPrice));
						BigDecimal decimalPrice = new BigDecimal(owner.priceEdit
								.getText().toString());
						// A price from 0.01 to 9995 inclusive shows the current step; anything
						// outside that range shows "--" as the tick.
						if (decimalPrice.compareTo(BigDecimal.valueOf(0.01)) < 0
								|| decimalPrice.compareTo(BigDecimal
										.valueOf(9995)) > 0) {
							owner.minPriceMarginText.setText("--");
						} else {
							owner.minPriceMarginText.setText(owner.priceStep
									.toString());
						}
					}
				}
			}

		}

		// Any missing quantity or price hides the total popup, as does a price of "--", "-" or ".".
		// Otherwise the total is shown.
		if (owner.quantityEdit.getText() == null
				|| owner.priceEdit.getText() == null
				|| owner.quantityEdit.getText().length() == 0
				|| owner.priceEdit.getText().toString().equals("--")
				|| owner.priceEdit.getText().toString().equals("-")
				|| owner.priceEdit.getText().toString().equals(".")
				|| owner.priceEdit.getText().length() == 0) {
			if (owner.totalAmountPopup != null && owner.totalAmountPopup.isShowing()) {
				owner.totalAmountPopup.dismiss();
			}
		} else {
			// Unlike the button handlers, this path opens the popup even when it was not already
			// showing.
			owner.showTotalAmount();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
