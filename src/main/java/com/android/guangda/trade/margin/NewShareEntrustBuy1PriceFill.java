package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in buy1Price into priceEdit, replacing any price.
 */
class NewShareEntrustBuy1PriceFill implements View.OnClickListener{

	NewShareEntrustBuy1PriceFill(NewShareEntrust ne) {
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View v) {
		newShareEntrust.priceEdit.setText(newShareEntrust.buy1Price
				.getText().toString());
	}
}
