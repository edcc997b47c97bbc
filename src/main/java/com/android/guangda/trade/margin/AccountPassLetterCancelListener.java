package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class AccountPassLetterCancelListener implements DialogInterface.OnClickListener {
	final AccountPassConfirmListener host;
	AccountPassLetterCancelListener(AccountPassConfirmListener c) { host=c; }

	/**
	 * Does nothing, so the new password is neither submitted nor sent for SMS verification.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
