package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in quickFillValue05 into priceEdit, replacing any price.
 */
class NewShareEntrustQuickFill05 implements View.OnClickListener{
	NewShareEntrustQuickFill05(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.priceEdit.setText(newShareEntrust.quickFillValue05
				.getText().toString());
	}
}
