/*
 * Checks the code, price and quantity fields before calling submitEntrust: any empty field gives
 * showInputError(0), a code not exactly six characters long gives showInputError(1).
 */
package com.android.guangda.trade.margin;

import android.view.View;

class NewShareEntrustSubmitListener implements View.OnClickListener{
	NewShareEntrustSubmitListener(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		if (newShareEntrust.stockCodeEdit.getText().length() == 0
				|| newShareEntrust.priceEdit.getText().length() == 0
				|| newShareEntrust.quantityEdit.getText().length() == 0) {
			newShareEntrust.showInputError(0);
			return;
		} else if (newShareEntrust.stockCodeEdit.getText().length() != 6) {
			newShareEntrust.showInputError(1);
		} else {
			newShareEntrust.submitEntrust();
		}
	}
}
