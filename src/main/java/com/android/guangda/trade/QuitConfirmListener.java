/*
 * On confirm, calls TradeMenu.resetLoginState and then finishAll, in that order, and afterwards
 * finishes the activity the listener was built with.
 */
package com.android.guangda.trade;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 确定退出普通交易：退出交易登录，关闭所有交易界面。
 */
class QuitConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	QuitConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TradeMenu.resetLoginState();
		TradeMenu.finishAll();
		activity.finish();
	}
}
