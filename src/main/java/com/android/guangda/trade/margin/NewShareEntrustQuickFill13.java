package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Copies the text shown in quickFillValue13 into priceEdit, replacing any price.
 */
class NewShareEntrustQuickFill13 implements View.OnClickListener{

	NewShareEntrustQuickFill13(NewShareEntrust ne) {
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View v) {
		newShareEntrust.priceEdit.setText(newShareEntrust.quickFillValue13
				.getText().toString());
	}
}
