/*
 * Checks the fund form before confirming. An empty code or amount shows error 0, and a code other
 * than six characters long, such as "1234567", shows error 1. Otherwise a ConfirmDialog of type
 * 3079 opens with the code, price and amount texts.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.ConfirmDialog;

class IFundEntrustSubmitListener implements View.OnClickListener {

	final IFundEntrust iFundEntrust;
	
	IFundEntrustSubmitListener(IFundEntrust iFundEntrust) {
		this.iFundEntrust = iFundEntrust;
	}
	
	@Override
	public void onClick(View v) {
		String code = iFundEntrust.fundCode.getText().toString();
		String amt = iFundEntrust.amount.getText().toString();
		if (code.length() == 0 || amt.length() == 0)
			iFundEntrust.showError(0);
		else if (code.length() != 6)
			iFundEntrust.showError(1);
		else
			new ConfirmDialog(iFundEntrust, 3079, iFundEntrust.fundCode.getText().toString(), iFundEntrust.price.getText().toString(), iFundEntrust.amount.getText().toString());
	}
	
}
