/*
 * Click handler that raises the quantity field by 100, acting only when the stock name field holds
 * text.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.util.GraphicsUtil;

class NewShareEntrustPlusHundredListener implements View.OnClickListener{
	NewShareEntrustPlusHundredListener(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		if (newShareEntrust.stockNameEdit.getText().toString() != null
				&& !newShareEntrust.stockNameEdit.getText().toString().equals("")) {
			// A filled quantity is parsed and increased, e.g. 200 becomes 300.
			if (newShareEntrust.quantityEdit.getText().toString() != null
					&& !newShareEntrust.quantityEdit.getText().toString()
							.equals("")) {
				int quantity = GraphicsUtil
						.parseInt(newShareEntrust.quantityEdit.getText()
								.toString());
				newShareEntrust.quantityEdit
						.setText(new StringBuilder(String.valueOf(quantity + 100))
								.toString());
			} else {
				// An empty quantity is set straight to 100 rather than parsed.
				newShareEntrust.quantityEdit.setText("100");
			}

		}
	}
}
