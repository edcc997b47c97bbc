/*
 * Checks the fund form before confirming. An empty code or amount shows error 0, and a code not
 * exactly six characters long, such as "12345", shows error 1. Valid input opens a ConfirmDialog
 * of type 3080 with the code, price and amount texts.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.ConfirmDialog;

class IFundAtoneSubmitListener implements View.OnClickListener {

	final IFundAtone iFundAtone;
	
	IFundAtoneSubmitListener(IFundAtone iFundAtone) {
		this.iFundAtone = iFundAtone;
	}
	
	@Override
	public void onClick(View v) {
		String code = iFundAtone.fundCode.getText().toString();
		String amt = iFundAtone.amount.getText().toString();
		if (code.length() == 0 || amt.length() == 0)
			iFundAtone.showError(0);
		else if (code.length() != 6)
			iFundAtone.showError(1);
		else
			new ConfirmDialog(iFundAtone, 3080, iFundAtone.fundCode.getText().toString(), iFundAtone.price.getText().toString(), iFundAtone.amount.getText().toString());
	}
	
}
