/*
 * Trims the entered amount and stops with a prompt when it is empty, which includes input that is
 * only whitespace. Otherwise it stores the amount and entrust flag "0" on the screen before
 * calling submitTransfer.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * 收益宝转入转出按钮：检查金额后提交委托。
 */
class TransferButtonListener implements View.OnClickListener {
	final TransferIn transferIn;

	TransferButtonListener(TransferIn transferIn) {
		this.transferIn = transferIn;
	}

	@Override
	public void onClick(View v) {
		String amount = transferIn.amountInput.getText().toString().trim();
		if (amount.length() == 0) {
			transferIn.showMessage("请输入金额");
			return;
		}
		transferIn.sharesToRedeem = amount;
		transferIn.entrustFlag = "0";
		transferIn.submitTransfer();
	}
}
