package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in priceDropText into priceEdit, replacing any price.
 */
class NewShareEntrustPriceDropFill implements View.OnClickListener{
	NewShareEntrustPriceDropFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.priceDropText
				.getText().toString());
	}
}
