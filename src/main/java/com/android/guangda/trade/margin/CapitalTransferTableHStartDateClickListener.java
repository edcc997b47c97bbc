/*
 * Click handler that asks the CapitalTransferTableH screen to show its managed dialog 0. The
 * end-date handler asks for dialog 1.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class CapitalTransferTableHStartDateClickListener implements View.OnClickListener {
	final CapitalTransferTableH owner;

	CapitalTransferTableHStartDateClickListener(CapitalTransferTableH owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDialog(0);
	}

}
