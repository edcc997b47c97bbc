/*
 * Click handler that fills a new Bundle and opens one of two query screens through the owner,
 * choosing the screen by the static TradeLogin.loginType.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.trade.TradeLogin;

/**
 * "明细"按钮：打开资金流水。融资融券账户为信用资金流水（7003），其余为历史查询的资金流水（11150）。
 */
class MyAssetsDetailClickListener implements View.OnClickListener {
	MyAssetsDetailClickListener(MyAssets ma) {
		myAssets = ma;
	}

	final MyAssets myAssets;

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		// Only loginType 1 takes the credit branch; any other value, 0 included, opens the history
		// query.
		if (TradeLogin.loginType == 1) {
			bundle.putInt("margin_trading_mark", 7003);
			myAssets.openScreenWithData(MarginQuirys.class, bundle);
		} else {
			bundle.putInt("screenId", 11150);
			myAssets.openScreenWithData(HistoryQuiry.class, bundle);
		}
	}
}
