package com.android.guangda.trade.margin;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeLogin;

class AccountPassLetterConfirmListener implements DialogInterface.OnClickListener {
	final AccountPassConfirmListener host;
	AccountPassLetterConfirmListener(AccountPassConfirmListener c) { host=c; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// loginType 2 submits the new password directly; any other mode goes through SMS, as in
		// AccountPassConfirmListener.
		if (TradeLogin.loginType == 2) {
			host.accountPass.submitNewPassword();
		} else {
			host.accountPass.requestNewPasswordBySms();
		}
	}
}
