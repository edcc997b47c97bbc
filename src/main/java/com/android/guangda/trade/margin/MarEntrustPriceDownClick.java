/*
 * Price-down button: once a stock name is shown and the price field holds a positive value, lowers
 * the price by one tick. It then recomputes the buyable quantity and moves the cursor to the end.
 */
package com.android.guangda.trade.margin;

import static com.android.guangda.util.GraphicsUtil.formatNumber;
import static com.android.guangda.util.GraphicsUtil.parseDouble;

import android.view.View;

class MarEntrustPriceDownClick implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustPriceDownClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(View v) {
		if (entrust.stockNameText.getText().toString() != null
				&& !entrust.stockNameText.getText().toString().equals("")) {
			if (entrust.priceEdit.getText().toString() != null
					&& !entrust.priceEdit.getText().toString().equals("")) {
				double currPrice = parseDouble(entrust.priceEdit.getText()
						.toString());
				if (currPrice > 0) {
					// Market code 3 steps by 0.001 with three decimals, and code 2 and every other
					// code step by 0.01 with two, e.g. 10.00 becomes 9.99. A price of 0.01 steps
					// to 0.00, which then skips the quantity update below.
					switch (entrust.marketCode) {
					case 2:
						entrust.priceEdit.setText(formatNumber(
								currPrice - 0.01, "0.00"));
						break;
					case 3:
						entrust.priceEdit.setText(formatNumber(
								currPrice - 0.001, "0.000"));
						break;
					default:
						entrust.priceEdit.setText(formatNumber(
								currPrice - 0.01, "0.00"));
						break;
					}
				}
				// Floors to lots of 100: canMoney 5000 at 9.99 gives 500.5, /100 truncates to 5,
				// so 500.
				if (entrust.canMoney > 0
						&& parseDouble(entrust.priceEdit.getText().toString()) > 0) {

					entrust.canNumValue
							.setText((int) (entrust.canMoney
									/ parseDouble(entrust.priceEdit.getText()
											.toString()) / 100)
									* 100 + "");
				}

				entrust.priceEdit.setSelection(entrust.priceEdit.getText().length());
			}
		}
	}
}
