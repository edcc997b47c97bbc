/*
 * Quantity-up button: with a stock name shown, an empty quantity becomes 100. Any other value
 * rises by 100 after any quick-quantity box is cleared without wiping the field. The cursor then
 * moves to the end.
 */
package com.android.guangda.trade.margin;

import static com.android.guangda.util.GraphicsUtil.parseInt;

import android.view.View;

class MarEntrustVolumeUpClick implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustVolumeUpClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(View v) {
		if (entrust.stockNameText.getText().toString() != null
				&& !entrust.stockNameText.getText().toString().equals("")) {
			if (entrust.quantityEdit.getText().toString() == null
					|| entrust.quantityEdit.getText().toString().equals("")) {

				entrust.quantityEdit.setText("100");
			} else {
				if (entrust.isAnyNumChecked()) {
					entrust.firstLoad = false;
					entrust.uncheckNumBoxes();
				}
				int currentQuantity = parseInt(entrust.quantityEdit.getText()
						.toString());

				// e.g. 250 becomes 350; the step adds one lot without rounding the existing value
				// to a multiple of 100.
				currentQuantity += 100;

				entrust.quantityEdit.setText(currentQuantity + "");
			}

			entrust.quantityEdit.setSelection(entrust.quantityEdit.getText().length());
		}
	}
}
