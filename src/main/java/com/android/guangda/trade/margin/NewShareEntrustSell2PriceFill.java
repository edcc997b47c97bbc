package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in sell2Price into priceEdit, replacing any price.
 */
class NewShareEntrustSell2PriceFill implements View.OnClickListener{
	NewShareEntrustSell2PriceFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.sell2Price
				.getText().toString());
	}
}
