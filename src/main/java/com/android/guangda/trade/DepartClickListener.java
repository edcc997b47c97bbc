/*
 * Opens the RegionTable branch picker on click unless TradeLogin.departFixed is set, in which case
 * the click is ignored.
 */
package com.android.guangda.trade;

import android.view.View;

import com.android.guangda.trade.margin.RegionTable;

/**
 * 点营业部：营业部不是固定的时候打开营业部列表。
 */
class DepartClickListener implements View.OnClickListener {
	final TradeLogin tradeLogin;

	DepartClickListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onClick(View v) {
		if (!tradeLogin.departFixed) {
			tradeLogin.openScreen(RegionTable.class);
		}
	}
}
