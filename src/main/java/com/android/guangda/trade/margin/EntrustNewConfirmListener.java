package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * Confirm button of the order dialog: sends the order.
 */
class EntrustNewConfirmListener implements DialogInterface.OnClickListener {

	final EntrustNew owner;

	EntrustNewConfirmListener(EntrustNew owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.submitEntrust();
	}
}
