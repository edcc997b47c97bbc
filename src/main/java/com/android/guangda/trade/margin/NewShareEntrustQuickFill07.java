package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in quickFillValue07 into priceEdit, replacing any price.
 */
class NewShareEntrustQuickFill07 implements View.OnClickListener{
	NewShareEntrustQuickFill07(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.quickFillValue07
				.getText().toString());
	}
}
