/*
 * Checks the login form in order and stops at the first failure, then dispatches on
 * TradeLogin.loginState.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * 登录按钮：检查营业部、帐号、密码和校验码，再按登录类别发登录请求（0 资金帐户，1 客户号，2 外盘）。
 */
class LoginClickListener implements View.OnClickListener {
	final TradeLogin tradeLogin;

	LoginClickListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onClick(View v) {
		int state = TradeLogin.loginState;
		// The branch is checked only outside state 2 and only when it can be chosen; a null or
		// empty code fails.
		if (state != 2 && !tradeLogin.departFixed && (tradeLogin.departCode == null || tradeLogin.departCode.length() == 0)) {
			tradeLogin.showMessage("请选择营业部");
			return;
		}
		if (tradeLogin.accountEdit.getText().toString().trim().length() == 0) {
			tradeLogin.showMessage("请输入帐号");
			return;
		}
		if (tradeLogin.passwordEdit.getText().toString().length() == 0) {
			tradeLogin.showMessage("请输入密码");
			return;
		}
		// A wrong verification code shows no message here; it only gets a new code and stops.
		if (!tradeLogin.checkVerifyCode()) {
			tradeLogin.refreshVerifyCode();
			return;
		}
		// A state outside 0 to 2 passes every check but sends nothing.
		if (state == 0) {
			tradeLogin.onCapitalLogin();
		} else if (state == 1) {
			tradeLogin.onStockLogin();
		} else if (state == 2) {
			tradeLogin.sendQuickLogin();
		}
	}
}
