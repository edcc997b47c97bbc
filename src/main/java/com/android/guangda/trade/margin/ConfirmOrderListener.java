/*
 * Dialog button handler that blocks signing until an account is chosen: with selectedAccounts
 * empty it shows a prompt message, otherwise it opens the sign dialog with the stored message and
 * flag.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class ConfirmOrderListener implements DialogInterface.OnClickListener {
	final SignProtocol signProtocol;
	private final String message;
	private final String flag;

	ConfirmOrderListener(SignProtocol signDealActivity, String message,
			String flag) {
		this.signProtocol = signDealActivity;
		this.message = message;
		this.flag = flag;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (this.signProtocol.selectedAccounts.isEmpty()) {
			this.signProtocol.showMessage("请选择帐号");
		} else {
			this.signProtocol.showSignDialog(this.message, this.flag);
		}
	}
}
