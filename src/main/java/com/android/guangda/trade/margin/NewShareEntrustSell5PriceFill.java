package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in sell5Price into priceEdit, replacing any price.
 */
class NewShareEntrustSell5PriceFill implements View.OnClickListener{
	NewShareEntrustSell5PriceFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.sell5Price
				.getText().toString());
	}
}
