/*
 * Price-up button: with a stock name shown, an empty price becomes 0.01 and any other price rises
 * by one tick. The cursor then moves to the end and the buyable quantity is recomputed.
 */
package com.android.guangda.trade.margin;

import static com.android.guangda.util.GraphicsUtil.formatNumber;
import static com.android.guangda.util.GraphicsUtil.parseDouble;

import android.view.View;

class MarEntrustPriceUpClick implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustPriceUpClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(View v) {
		if (entrust.stockNameText.getText().toString() != null
				&& !entrust.stockNameText.getText().toString().equals("")) {
			if (entrust.priceEdit.getText().toString() == null
					|| entrust.priceEdit.getText().toString().equals("")) {

				entrust.priceEdit.setText("0.01");
			} else {
				double currPrice = parseDouble(entrust.priceEdit.getText()
						.toString());

				// Market 3 adds 0.001 formatted "0.000", e.g. 1.234 to 1.235; market 2 and every
				// other code add 0.01 formatted "0.00". Unlike the down button, no positivity
				// check precedes this step.
				switch (entrust.marketCode) {
				case 2:
					entrust.priceEdit.setText(formatNumber(
							currPrice + 0.01, "0.00"));
					break;
				case 3:
					entrust.priceEdit.setText(formatNumber(
							currPrice + 0.001, "0.000"));
					break;
				default:
					entrust.priceEdit.setText(formatNumber(
							currPrice + 0.01, "0.00"));
					break;
				}
			}
			entrust.priceEdit.setSelection(entrust.priceEdit.getText().length());
			// Floors to lots of 100 through an int cast: canMoney 8000 at 3.01 gives 2657.8, /100
			// is 26.57, truncated to 26, so 2600.
			if (entrust.canMoney > 0
					&& parseDouble(entrust.priceEdit.getText().toString()) > 0) {

				entrust.canNumValue
						.setText((int) (entrust.canMoney
								/ parseDouble(entrust.priceEdit.getText()
										.toString()) / 100)
								* 100 + "");
			}
		}
	}
}
