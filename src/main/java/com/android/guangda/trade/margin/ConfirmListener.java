/*
 * Dialog button handler that passes the text fixed at construction to SignProtocol.submitSign,
 * whatever button index is reported.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
	final SignProtocol signProtocol;
	private final String text;

	ConfirmListener(SignProtocol signDealActivity, String text) {
		this.signProtocol = signDealActivity;
		this.text = text;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.signProtocol.submitSign(this.text);
	}
}
