package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in quickFillValue09 into priceEdit, replacing any price.
 */
class NewShareEntrustQuickFill09 implements View.OnClickListener{
	NewShareEntrustQuickFill09(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.quickFillValue09
				.getText().toString());
	}
}
