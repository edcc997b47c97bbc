package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in priceBeforeText into priceEdit, replacing any price.
 */
class NewShareEntrustPriceBeforeFill implements View.OnClickListener{
	NewShareEntrustPriceBeforeFill(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.priceBeforeText
				.getText().toString());
	}
}
