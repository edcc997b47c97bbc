/*
 * Quantity-down button: with a stock name and a quantity shown, drops any checked quick-quantity
 * box without wiping the field. It then subtracts one lot of 100 and moves the cursor to the end.
 */
package com.android.guangda.trade.margin;

import static com.android.guangda.util.GraphicsUtil.parseInt;

import android.view.View;

class MarEntrustVolumeDownClick implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustVolumeDownClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(View v) {
		if (entrust.stockNameText.getText().toString() != null
				&& !entrust.stockNameText.getText().toString().equals("")) {
			if (entrust.quantityEdit.getText().toString() != null
					&& !entrust.quantityEdit.getText().toString().equals("")) {
				if (entrust.isAnyNumChecked()) {
					entrust.firstLoad = false;
					entrust.uncheckNumBoxes();
				}
				int currentQuantity = parseInt(entrust.quantityEdit.getText()
						.toString());

				// Below 100 the quantity is left unchanged, e.g. 50 stays 50, so it never turns
				// negative.
				if (currentQuantity >= 100) {
					currentQuantity -= 100;
					entrust.quantityEdit.setText(currentQuantity + "");
				}

				entrust.quantityEdit.setSelection(entrust.quantityEdit.getText().length());
			}
		}
	}
}
