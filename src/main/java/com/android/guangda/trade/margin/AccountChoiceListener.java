/*
 * Keeps SignProtocol.selectedAccounts in step with a multi-choice dialog: checking entry which
 * adds items[which], and unchecking it removes that same string.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class AccountChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final SignProtocol signProtocol;
	/**
	 * Must list the entries in the dialog's order, since which is used directly as an index into
	 * it.
	 */
	private final String[] items;

	AccountChoiceListener(SignProtocol signDealActivity, String[] items) {
		this.signProtocol = signDealActivity;
		this.items = items;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
			this.signProtocol.selectedAccounts.add(this.items[which]);
		} else {
			this.signProtocol.selectedAccounts.remove(this.items[which]);
		}
	}
}
