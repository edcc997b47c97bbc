package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in buy2Price into priceEdit, replacing any price.
 */
class NewShareEntrustBuy2PriceFill implements View.OnClickListener{

	NewShareEntrustBuy2PriceFill(NewShareEntrust ne) {
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View v) {
		newShareEntrust.priceEdit.setText(newShareEntrust.buy2Price
				.getText().toString());
	}
}
