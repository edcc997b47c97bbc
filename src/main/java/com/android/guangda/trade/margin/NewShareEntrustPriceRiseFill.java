package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in priceRiseText into priceEdit, replacing any price.
 */
class NewShareEntrustPriceRiseFill implements View.OnClickListener{
	NewShareEntrustPriceRiseFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.priceRiseText
				.getText().toString());
	}
}
