/*
 * Opens the IncomeDetail screen from ShouyibaoMarket on any click, ignoring which view was tapped.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * 收益宝界面上点收益数字或收益栏：打开收益详情。
 */
class AccumulatedIncomePanelClickListener implements View.OnClickListener {
	final ShouyibaoMarket market;

	AccumulatedIncomePanelClickListener(ShouyibaoMarket market) {
		this.market = market;
	}

	@Override
	public void onClick(View v) {
		market.openScreen(IncomeDetail.class);
	}
}
