/*
 * Submit button for two screens. Transfer2 on screen 3100 queries or submits straight away, and on
 * other screens shows a confirm dialog. MoneyFund checks that the code and amount are filled, then
 * shows a confirm dialog built from the account, code, name and amount.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;

/**
 * 提交按钮。银证转账：余额查询界面（3100）直接查银行余额，转账界面弹出确认框。
 * 货币基金：代码和数量填全后弹出确认框。
 */
class SubmitClickListener implements View.OnClickListener {
	private Transfer2 transfer;
	private MoneyFund moneyFund;

	SubmitClickListener(Transfer2 owner) {
		transfer = owner;
	}

	SubmitClickListener(MoneyFund owner) {
		moneyFund = owner;
	}

	@Override
	public void onClick(View v) {
		if (transfer != null) {
			if (transfer.screenId == 3100) {
				// Login type 2 queries through queryForeignTransfer; every other type submits
				// through submitForeignTransfer.
				if (TradeLogin.loginType == 2) {
					transfer.queryForeignTransfer();
				} else {
					transfer.submitForeignTransfer();
				}
			} else {
				transfer.showConfirmDialog();
			}
			return;
		}
		String code = moneyFund.fundCodeInput.getText().toString();
		String amount = moneyFund.amountInput.getText().toString();
		// The code must be exactly 6 characters. Any non-empty amount passes.
		if (code.length() != 6 || amount.length() == 0) {
			moneyFund.showError("　　基金代码、" + moneyFund.amountLabel.getText() + "都必须填写。");
			return;
		}
		StringBuilder message = new StringBuilder();
		// Takes column 1 of the shareholder row picked through SpinnerSelectListener.
		message.append("股东账号：").append(TradeCodes.shareholders[moneyFund.selectedIndex][1]).append("\n");
		message.append("基金代码：").append(code).append("\n");
		message.append("基金名称：").append(moneyFund.fundNameView.getText()).append("\n");
		message.append(moneyFund.amountLabel.getText()).append("：").append(amount);
		moneyFund.showDialog(moneyFund.titleText, message.toString());
	}
}
