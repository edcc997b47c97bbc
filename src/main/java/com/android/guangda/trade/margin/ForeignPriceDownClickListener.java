/*
 * Price-down button handler: it steps the price field down by one tick, updates the tick text for
 * HK/HH codes, refreshes the total popup if it is showing, and requests an order price on the
 * gated screens. For HK/HH codes the tick comes from owner.updatePriceStep; other codes use a
 * fixed 0.01; with no stock code the last priceStep is reused. Any exception, such as unparsable
 * price text, ends the click with nothing further done.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import java.math.BigDecimal;

class ForeignPriceDownClickListener implements View.OnClickListener {

	final EntrustForeign owner;

	ForeignPriceDownClickListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {

			// Cleared before the edit, but ForeignPriceWatcher sets it back to true on every text
			// change, including the setText made here.
			owner.isInverseRange = false;

			if (owner.stockNameText.getText().toString() != null
					&& !owner.stockNameText.getText().toString().equals("")
					&& owner.priceEdit.getText().toString() != null
					&& !owner.priceEdit.getText().toString().equals("")
					&& !owner.priceEdit.getText().toString().equals("--")) {
				// Text such as "." or "-" fails to parse here and is caught below.
				BigDecimal price = new BigDecimal(owner.priceEdit.getText()
						.toString());

				BigDecimal newPrice;
				if (owner.stockCode != null && owner.stockCode.length() > 0) {
					// 港股
					if (owner.stockCode.startsWith("HK") || owner.stockCode.startsWith("HH")) {
						owner.updatePriceStep(price);

						// Example: price 0.50 with step 0.01 gives 0.49. A price not above the
						// step shows "--" as the tick and leaves the field unchanged.
						if (price.compareTo(owner.priceStep) > 0) {
							newPrice = price.subtract(owner.priceStep);
						} else {
							owner.minPriceMarginText.setText("--");
							return;
						}

					} else {
						owner.priceStep = BigDecimal.valueOf(0.01);
						newPrice = price.subtract(owner.priceStep);
					}
				} else {
					newPrice = price.subtract(owner.priceStep);
				}

				// 港股
				if (owner.stockCode != null && (owner.stockCode.startsWith("HK") || owner.stockCode.startsWith("HH"))) {
					if (newPrice.compareTo(BigDecimal.valueOf(0.01)) < 0
							|| newPrice.compareTo(BigDecimal.valueOf(9995)) > 0) {
						owner.minPriceMarginText.setText("--");
					} else {
						owner.minPriceMarginText.setText(owner.priceStep.toString());
					}
				}

				// A compareTo result other than -1 means newPrice is at least 0.009. Results
				// outside 0.009 to 9995 leave the field as it is, but the total and price request
				// below still run.
				if (newPrice.compareTo(BigDecimal.valueOf(0.009)) != -1
						&& newPrice.compareTo(BigDecimal.valueOf(9995)) <= 0) {
					owner.priceEdit.setText(newPrice.toString());
					owner.priceEdit.setSelection(owner.priceEdit.getText().length());
				}

				// 更新交易总额
				if (owner.quantityEdit.getText() == null
						|| owner.priceEdit.getText() == null
						|| owner.quantityEdit.getText().length() == 0
						|| owner.priceEdit.getText().length() == 0
						|| owner.priceEdit.getText().toString().equals("--")
						|| owner.priceEdit.getText().toString()
						.equals("-")) {
					if (owner.totalAmountPopup != null && owner.totalAmountPopup.isShowing()) {
						owner.totalAmountPopup.dismiss();
					}
				} else {
					// Only refreshes a popup that is already showing; this click never opens it.
					if (owner.totalAmountPopup != null && owner.totalAmountPopup.isShowing()) {
						owner.showTotalAmount();
					}
				}

				if (owner.screenId == 0 || (owner.screenId == 2 && owner.entrustDirection.equals("0"))) {
					owner.requestOrderPrice();
				}

			}
		} catch (Exception e) {
			return;
		}
	}
}
