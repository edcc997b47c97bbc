package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in buy3Price into priceEdit, replacing any price.
 */
class NewShareEntrustBuy3PriceFill implements View.OnClickListener{

	NewShareEntrustBuy3PriceFill(NewShareEntrust ne) {
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View v) {
		newShareEntrust.priceEdit.setText(newShareEntrust.buy3Price
				.getText().toString());
	}
}
