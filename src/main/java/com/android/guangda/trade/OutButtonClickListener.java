/*
 * Builds a fresh Bundle on each tap that carries only screenId 1, and asks the market screen to
 * open TransferIn with it.
 */
package com.android.guangda.trade;

import android.os.Bundle;
import android.view.View;

/**
 * 收益宝转出：打开转入转出界面（screenId 1）。
 */
class OutButtonClickListener implements View.OnClickListener {
	final ShouyibaoMarket market;

	OutButtonClickListener(ShouyibaoMarket market) {
		this.market = market;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 1);
		market.openScreenWithData(TransferIn.class, bundle);
	}
}
