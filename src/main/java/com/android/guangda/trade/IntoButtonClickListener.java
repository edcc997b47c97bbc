/*
 * Opens TransferIn from ShouyibaoMarket, passing screenId 0 in a new bundle so the transfer screen
 * starts in its transfer-in mode.
 */
package com.android.guangda.trade;

import android.os.Bundle;
import android.view.View;

/**
 * 收益宝转入：打开转入转出界面（screenId 0）。
 */
class IntoButtonClickListener implements View.OnClickListener {
	final ShouyibaoMarket market;

	IntoButtonClickListener(ShouyibaoMarket market) {
		this.market = market;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 0);
		market.openScreenWithData(TransferIn.class, bundle);
	}
}
