/*
 * Does the same hotline delegation as the Hong Kong handler: clicking calls TradeLogin.dialNumber
 * with an empty string.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * 外盘热线：打开拨号界面。
 */
class ForeignInlandListener implements View.OnClickListener {
	final TradeLogin tradeLogin;

	ForeignInlandListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onClick(View v) {
		tradeLogin.dialNumber("");
	}
}
