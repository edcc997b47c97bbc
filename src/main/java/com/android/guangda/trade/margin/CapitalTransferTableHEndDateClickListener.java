/*
 * Click handler that asks the CapitalTransferTableH screen to show its managed dialog 1. The
 * start-date handler asks for dialog 0.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class CapitalTransferTableHEndDateClickListener implements View.OnClickListener {
	final CapitalTransferTableH owner;

	CapitalTransferTableHEndDateClickListener(CapitalTransferTableH owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDialog(1);
	}

}
