/*
 * Click handler that lowers the quantity field by 100, acting only when the stock name field and
 * the quantity field both hold text.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.util.GraphicsUtil;

class NewShareEntrustMinusHundredListener implements View.OnClickListener{
	NewShareEntrustMinusHundredListener(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		// With no stock name nothing changes, so the quantity cannot be adjusted before a stock is
		// shown.
		if (newShareEntrust.stockNameEdit.getText().toString() != null
				&& !newShareEntrust.stockNameEdit.getText().toString().equals("")) {
			if (newShareEntrust.quantityEdit.getText().toString() != null
					&& !newShareEntrust.quantityEdit.getText().toString()
							.equals("")) {
				int quantity = GraphicsUtil
						.parseInt(newShareEntrust.quantityEdit.getText()
								.toString());
				// The floor keeps the quantity from going negative: 150 becomes 50, while 80 is
				// left as is.
				if (quantity >= 100) {
					newShareEntrust.quantityEdit
							.setText(new StringBuilder(String.valueOf(quantity - 100))
									.toString());
				}
			}

		}
	}
}
