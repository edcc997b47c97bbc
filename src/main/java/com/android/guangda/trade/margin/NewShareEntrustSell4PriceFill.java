package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in sell4Price into priceEdit, replacing any price.
 */
class NewShareEntrustSell4PriceFill implements View.OnClickListener{
	NewShareEntrustSell4PriceFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.sell4Price
				.getText().toString());
	}
}
