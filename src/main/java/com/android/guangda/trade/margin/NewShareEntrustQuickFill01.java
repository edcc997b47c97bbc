package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in quickFillValue01 into priceEdit, replacing any price.
 */
class NewShareEntrustQuickFill01 implements View.OnClickListener{
	NewShareEntrustQuickFill01(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.quickFillValue01
				.getText().toString());
	}
}
