package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in priceNowText into priceEdit, replacing any price.
 */
class NewShareEntrustPriceNowFill implements View.OnClickListener{
	NewShareEntrustPriceNowFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.priceNowText
				.getText().toString());
	}
}
