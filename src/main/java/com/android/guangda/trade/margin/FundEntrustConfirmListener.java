package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * Confirm button of the fund order dialog: sends the order.
 */
class FundEntrustConfirmListener implements DialogInterface.OnClickListener {
	final FundEntrust owner;

	FundEntrustConfirmListener(FundEntrust owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.submitEntrust();
	}
}
