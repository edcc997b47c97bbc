package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class AccountPassLetterCancelListener implements DialogInterface.OnClickListener {
	final AccountPassConfirmListener host;
	AccountPassLetterCancelListener(AccountPassConfirmListener c) { host=c; }

	/**
	 * Does nothing, so neither submitOrder nor the stock-name request runs.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
