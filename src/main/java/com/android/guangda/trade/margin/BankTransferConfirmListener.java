/*
 * Positive button of Transfer2's transfer dialog; the static TradeLogin.loginType is read at click
 * time, so the branch follows the login current at the click, not at dialog creation.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeLogin;

/**
 * 银证转账确认框的确定：loginType 2（香港版）以 submitBankTransfer 提交，其余以 submitTransfer 提交。
 */
class BankTransferConfirmListener implements DialogInterface.OnClickListener {
	final Transfer2 owner;

	BankTransferConfirmListener(Transfer2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (TradeLogin.loginType == 2) {
			owner.submitBankTransfer();
		} else {
			owner.submitTransfer();
		}
	}
}
