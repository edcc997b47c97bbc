package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in sell3Price into priceEdit, replacing any price.
 */
class NewShareEntrustSell3PriceFill implements View.OnClickListener{
	NewShareEntrustSell3PriceFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.sell3Price
				.getText().toString());
	}
}
