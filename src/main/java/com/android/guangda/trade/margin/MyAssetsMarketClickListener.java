/*
 * Click handler that opens the ShouyibaoMarket screen and then finishes the MyAssets activity, so
 * it is not left behind that screen.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.trade.ShouyibaoMarket;

class MyAssetsMarketClickListener implements View.OnClickListener{
	MyAssetsMarketClickListener(MyAssets ma){
		myAssets = ma;
	}
	final MyAssets myAssets;
	@Override
	public void onClick(View view) {
		myAssets.openScreen(ShouyibaoMarket.class);
		myAssets.finish();
	}
}
