/*
 * Cancel-button callback for a MoneyFund dialog; it does nothing, leaving the dialog to close with
 * no call into MoneyFund.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MoneyFundCancelListener implements DialogInterface.OnClickListener{
	MoneyFundCancelListener(MoneyFund mf){
		moneyFund = mf;
	}
	final MoneyFund moneyFund;
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
