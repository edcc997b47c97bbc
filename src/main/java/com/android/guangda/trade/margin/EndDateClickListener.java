package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.WindowsManager;

/**
 * Tapping the end-date field opens the screen's end-date picker, dialog id 1 (FundBargainTable,
 * TransferQuiry, MarginQuirys).
 */
class EndDateClickListener implements View.OnClickListener {
	final WindowsManager owner;

	EndDateClickListener(WindowsManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDialog(1);
	}
}
