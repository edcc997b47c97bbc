package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in sell1Price into priceEdit, replacing any price.
 */
class NewShareEntrustSell1PriceFill implements View.OnClickListener{
	NewShareEntrustSell1PriceFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.sell1Price
				.getText().toString());
	}
}
