/*
 * Confirm-button callback for a MoneyFund dialog that calls submitOrder and then clearInputs,
 * strictly in that order.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MoneyFundConfirmListener implements DialogInterface.OnClickListener{
	MoneyFundConfirmListener(MoneyFund mf){
		moneyFund = mf;
	}
	final MoneyFund moneyFund;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		moneyFund.submitOrder();
		moneyFund.clearInputs();
	}
}
