/*
 * Confirm-button callback that calls NewShareEntrust.submitOrder; unlike MoneyFundConfirmListener,
 * it leaves the inputs as they are afterwards.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class NewShareEntrustConfirmListener implements DialogInterface.OnClickListener{
	NewShareEntrustConfirmListener(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		newShareEntrust.submitOrder();
	}
}
