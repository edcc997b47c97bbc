/*
 * On confirm, clears MarginSettings and the trade-menu login state, then opens the login screen
 * for login category 0 through MenuNavigator.openLogin. Clearing comes first, so the new login
 * starts without the old session's settings.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.trade.margin.MarginSettings;

/**
 * 确定切换：退出当前交易登录，打开登录类别 0 的登录界面（登录后转到 nextFunction）。
 */
class SwitchToNormalListener implements DialogInterface.OnClickListener {
	final WindowsManager windowsManager;

	SwitchToNormalListener(WindowsManager windowsManager) {
		this.windowsManager = windowsManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MarginSettings.clear();
		TradeMenu.resetLoginState();
		MenuNavigator.openLogin(windowsManager, 0);
	}
}
