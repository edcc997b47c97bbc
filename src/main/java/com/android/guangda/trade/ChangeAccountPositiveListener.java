/*
 * Logs out of trading and reopens TradeLogin for the same login category, passing that category in
 * the login_state extra.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.margin.MarginSettings;

/**
 * 确定更换账号：退出当前交易登录，重新打开同一类别的登录界面。
 */
class ChangeAccountPositiveListener implements DialogInterface.OnClickListener {
	final WindowsManager parent;

	ChangeAccountPositiveListener(WindowsManager parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The category is captured before MarginSettings.clear and the login reset run, so the
		// reopened screen gets the category that was active.
		int kind = TradeLogin.loginType;
		MarginSettings.clear();
		TradeMenu.resetLoginState();
		TradeMenu.finishAll();
		Bundle bundle = new Bundle();
		// A negative type falls back to category 0, so -1 becomes 0.
		bundle.putInt("login_state", kind < 0 ? 0 : kind);
		parent.openScreenWithData(TradeLogin.class, bundle);
	}
}
