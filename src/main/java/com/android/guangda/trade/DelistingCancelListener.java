/*
 * No-op handler for declining the delisting board agreement; nothing is opened and the TradeMenu
 * reference goes unused.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 不签署退市板协议。
 */
class DelistingCancelListener implements DialogInterface.OnClickListener {
	final TradeMenu menu;

	DelistingCancelListener(TradeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
