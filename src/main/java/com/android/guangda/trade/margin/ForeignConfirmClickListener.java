/*
 * Dialog confirm handler that sends either a revoke request or an order check through the owner,
 * then resets the input.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class ForeignConfirmClickListener implements DialogInterface.OnClickListener {

	final EntrustForeign owner;

	ForeignConfirmClickListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Screen id 2 sends the revoke; every other screen id sends the order check, and the reset
		// below runs after either one.
		if (owner.screenId == 2) {
			owner.sendRevokeRequest();
		} else {
			owner.sendCheckOrder();
		}

		owner.resetInput();

	}
}
