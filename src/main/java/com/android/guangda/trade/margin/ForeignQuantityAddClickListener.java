/*
 * Quantity-up button handler for the foreign entrust screen. With a stock name shown, it adds
 * owner.perStockQty for HK/HH codes, or 100 otherwise, to the quantity. An empty field is instead
 * seeded with one lot. It then refreshes the total popup, but only if the popup is already
 * showing.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import java.math.BigDecimal;

/**
 * Steps the quantity up by one lot.
 */
class ForeignQuantityAddClickListener implements View.OnClickListener {

	final EntrustForeign owner;

	ForeignQuantityAddClickListener(EntrustForeign owner) {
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
				BigDecimal newQuantity = null;
				// Relies on owner.stockCode being set whenever a stock name is shown; the name
				// check does not cover it.
				if (owner.stockCode.startsWith("HH") || owner.stockCode.startsWith("HK")) {
					// Example: quantity 2000 with perStockQty 500 gives 2500; a non-HK/HH code
					// goes from 2000 to 2100.
					newQuantity = quantity.add(owner.perStockQty);
				} else {
					newQuantity = quantity.add(new BigDecimal(100));
				}
				owner.quantityEdit.setText(newQuantity.toString());
			} else {
				if (owner.stockCode.startsWith("HH") || owner.stockCode.startsWith("HK")) {
					// The lot is written only when perStockNumText holds a value other than empty
					// or "--"; otherwise the field stays empty.
					if (owner.perStockNumText.getText() != null && !owner.perStockNumText.getText().equals("--")
							&& !owner.perStockNumText.getText().equals("")) {
						owner.quantityEdit.setText(owner.perStockQty.toString());
					}
				} else {
					owner.quantityEdit.setText("100");
				}
			}
			// Puts the cursor at the end after the rewrite.
			owner.quantityEdit.setSelection(owner.quantityEdit.getText().length());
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
			// A hidden popup stays hidden; only a visible one is recomputed.
			if (owner.totalAmountPopup != null && owner.totalAmountPopup.isShowing()) {
				owner.showTotalAmount();
			}
		}
	}
}
