/*
 * On confirm, builds a fresh TradeConfig bound to the screen's Application and calls clear on it,
 * then calls TradeCodes.reset. Nothing on the screen itself changes.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.TradeCodes;

class ClearTradeCacheListener implements OnClickListener {
	final SettingScreen screen;

	ClearTradeCacheListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TradeConfig tAccount = new TradeConfig(screen.getApplication());
		tAccount.clear();
		TradeCodes.reset();
	}
}
