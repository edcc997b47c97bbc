/*
 * Forwards cancelling of a dialog to AccountPass.confirmPassword, so backing out takes the same
 * path as AccountPassOkListener.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class AccountPassCancelListener implements DialogInterface.OnCancelListener{
	AccountPassCancelListener(AccountPass ap){
		accountPass = ap;
	}
	final AccountPass accountPass;
	@Override
	public void onCancel(DialogInterface dialog) {
		accountPass.confirmPassword();
	}
}
