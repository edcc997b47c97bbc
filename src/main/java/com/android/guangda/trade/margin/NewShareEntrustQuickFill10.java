package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in quickFillValue10 into priceEdit, replacing any price.
 */
class NewShareEntrustQuickFill10 implements View.OnClickListener{

	NewShareEntrustQuickFill10(NewShareEntrust ne) {
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View v) {
		newShareEntrust.priceEdit.setText(newShareEntrust.quickFillValue10
				.getText().toString());
	}
}
