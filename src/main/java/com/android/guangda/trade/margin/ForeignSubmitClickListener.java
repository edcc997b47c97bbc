/*
 * Submit button handler. It first closes the price-info popup if it is showing, then either opens
 * the confirm dialog or shows message resource 0.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class ForeignSubmitClickListener implements View.OnClickListener {

	final EntrustForeign owner;

	ForeignSubmitClickListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		if (owner.priceInfoPopup != null && owner.priceInfoPopup.isShowing()) {
			owner.priceInfoPopup.dismiss();
		}

		// When hasEntrustMode() is true, the dialog opens without checking the fields. Otherwise
		// the code, price and quantity must all be filled and the price must not be "--".
		if (!owner.hasEntrustMode()) {

			if (owner.stockCodeText.getText().length() == 0
					|| owner.priceEdit.getText().length() == 0
					|| owner.priceEdit.getText().toString().equals("--")
					|| owner.quantityEdit.getText().length() == 0) {

				owner.showMessageRes(0);

			} else {
				owner.showConfirmDialog();
			}
		} else {

			owner.showConfirmDialog();
		}
	}
}
