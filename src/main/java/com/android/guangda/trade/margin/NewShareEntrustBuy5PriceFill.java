package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in buy5Price into priceEdit, replacing any price.
 */
class NewShareEntrustBuy5PriceFill implements View.OnClickListener{

	NewShareEntrustBuy5PriceFill(NewShareEntrust ne) {
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View v) {
		newShareEntrust.priceEdit.setText(newShareEntrust.buy5Price
				.getText().toString());
	}

}
