package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in quickFillValue08 into priceEdit, replacing any price.
 */
class NewShareEntrustSell4PriceFill implements View.OnClickListener{
	NewShareEntrustSell4PriceFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.quickFillValue08
				.getText().toString());
	}
}
