package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in buy4Price into priceEdit, replacing any price.
 */
class NewShareEntrustBuy4PriceFill implements View.OnClickListener{

	NewShareEntrustBuy4PriceFill(NewShareEntrust ne) {
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View v) {
		newShareEntrust.priceEdit.setText(newShareEntrust.buy4Price
				.getText().toString());
	}
}
