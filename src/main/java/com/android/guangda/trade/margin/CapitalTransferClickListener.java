/*
 * Routes clicks on a CapitalTransfer screen. The confirm button starts its confirm handling, the
 * back button closes the screen, and any other view is ignored.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class CapitalTransferClickListener implements View.OnClickListener {
	final CapitalTransfer owner;

	CapitalTransferClickListener(CapitalTransfer owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if(v == this.owner.confirmButton) {
			owner.onConfirmClick();
		} else if(v == owner.backButton) {
			owner.finish();
		}
	}

}
