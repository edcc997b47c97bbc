/*
 * Reads AccountPass2's three password fields in order and either reports one message code or shows
 * code 6 and calls submitPasswordChange.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 修改资金密码的确定：按顺序检查输入，只报第一个问题（提示 0 到 5），都通过才提交。
 */
class ButtonClickListener implements View.OnClickListener {

	final AccountPass2 accountPass;

	ButtonClickListener(AccountPass2 accountPass) {
		this.accountPass = accountPass;
	}

	@Override
	public void onClick(View v) {
		String oldPass = accountPass.oldPassword.getText().toString();
		String newPass = accountPass.newPassword.getText().toString();
		String confirmPass = accountPass.confirmPassword.getText().toString();
		if (oldPass.length() == 0) {
			accountPass.showMessageRes(0);
		} else if (newPass.length() == 0) {
			accountPass.showMessageRes(1);
		} else if (confirmPass.length() == 0) {
			accountPass.showMessageRes(2);
		} else if (!newPass.equals(confirmPass)) {
			accountPass.showMessageRes(4);
		} else if (oldPass.equals(newPass)) {
			accountPass.showMessageRes(5);
		} else {
			accountPass.showMessageRes(6);
			accountPass.submitPasswordChange();
		}
	}
}
