/*
 * Clears the margin settings before resetting the login state and finishing the trade screens,
 * then finishes the setup menu that showed the quit dialog.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

import com.android.guangda.trade.margin.MarginSettings;

/**
 * 委托设置确定退出：退出交易登录，关闭所有交易界面。
 */
class QuitPositiveListener implements DialogInterface.OnClickListener {
	final SetupMenu menu;

	QuitPositiveListener(SetupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MarginSettings.clear();
		TradeMenu.resetLoginState();
		TradeMenu.finishAll();
		menu.finish();
	}
}
