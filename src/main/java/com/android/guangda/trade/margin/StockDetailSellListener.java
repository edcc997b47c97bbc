/*
 * Sell-button callback for the dialog from MyAssetsStockDetailClickListener: builds the same
 * screenId, scode and saccount bundle as StockClickSellListener, without margin_trading_mark, and
 * opens an entrust screen.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.trade.TradeLogin;

class StockDetailSellListener implements DialogInterface.OnClickListener{
	StockDetailSellListener(MyAssetsStockDetailClickListener mad){
		myAssetsStockDetailClickListener = mad;
	}
	final MyAssetsStockDetailClickListener myAssetsStockDetailClickListener;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 1);
		// The row is chosen by myAssets.unusedCounter, set by MyAssetsStockDetailClickListener
		// before the dialog is shown.
		bundle
			.putString("scode", myAssetsStockDetailClickListener.myAssets.cashData[myAssetsStockDetailClickListener.myAssets.unusedCounter][0][1]);
		bundle.putString("saccount", "0");
		// The static TradeLogin.loginType picks the target: 2 opens EntrustForeign, any other
		// value opens EntrustNew.
		if (TradeLogin.loginType==2){
			myAssetsStockDetailClickListener.myAssets.openScreenWithData(EntrustForeign.class,bundle);
		}else {
			myAssetsStockDetailClickListener.myAssets.openScreenWithData(EntrustNew.class,bundle);
		}
	}
}
