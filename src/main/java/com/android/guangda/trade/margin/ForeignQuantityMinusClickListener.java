/*
 * Quantity-down button handler. It subtracts owner.perStockQty for HK/HH codes, or 100 otherwise,
 * clamps the result at zero, and leaves an empty field untouched. Afterwards it updates the total
 * popup, but only if the popup is already showing.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import java.math.BigDecimal;

/**
 * Steps the quantity down by one lot.
 */
class ForeignQuantityMinusClickListener implements View.OnClickListener {

	final EntrustForeign owner;

	ForeignQuantityMinusClickListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.stockNameText.getText().toString() != null
				&& !owner.stockNameText.getText().toString().equals("")) {
			if (owner.quantityEdit.getText().toString() != null
					&& !owner.quantityEdit.getText().toString().equals("")) {

				BigDecimal quantity = new BigDecimal(owner.quantityEdit.getText()
						.toString());
				BigDecimal newQuantity;

				// Relies on owner.stockCode being set whenever a stock name is shown.
				if (owner.stockCode.startsWith("HH") || owner.stockCode.startsWith("HK")) {
					newQuantity = quantity.subtract(owner.perStockQty);
				} else {
					newQuantity = quantity.subtract(new BigDecimal(100));
				}
				// Example: 300 minus a lot of 500 gives -200, so "0" is written instead; 300 minus
				// 100 writes "200".
				if (newQuantity.compareTo(new BigDecimal(0)) >= 0) {
					owner.quantityEdit.setText(newQuantity.toString());
				} else {
					owner.quantityEdit.setText("0");
				}
				owner.quantityEdit.setSelection(owner.quantityEdit.getText().length());
			}
		}

		// 更新交易总额
		if (owner.quantityEdit.getText() == null
				|| owner.priceEdit.getText() == null
				|| owner.quantityEdit.getText().length() == 0
				|| owner.priceEdit.getText().length() == 0
				|| owner.priceEdit.getText().toString().equals("--")
				|| owner.priceEdit.getText().toString().equals("-")) {
			if (owner.totalAmountPopup != null && owner.totalAmountPopup.isShowing()) {
				owner.totalAmountPopup.dismiss();
			}
		} else {
			// A visible popup is recomputed; a hidden one stays hidden.
			if (owner.totalAmountPopup != null && owner.totalAmountPopup.isShowing()) {
				owner.showTotalAmount();
			}
		}
	}
}
