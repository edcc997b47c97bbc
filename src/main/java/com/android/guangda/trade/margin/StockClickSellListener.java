/*
 * Sell-button callback that opens MarEntrust for the tapped row, passing its [0][1] field as scode
 * along with fixed screenId, saccount and margin_trading_mark values.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;
import android.os.Bundle;

class StockClickSellListener implements DialogInterface.OnClickListener{
	StockClickSellListener(MyAssetsStockClickListener sc){
		myAssetsStockClickListener = sc;
	}
	final MyAssetsStockClickListener myAssetsStockClickListener;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 1);
		// The row is chosen by myAssets.unusedCounter, set by MyAssetsStockClickListener before
		// the dialog is shown.
		bundle
			.putString("scode", myAssetsStockClickListener.myAssets.cashData[myAssetsStockClickListener.myAssets.unusedCounter][0][1]);
		bundle.putString("saccount", "0");
		bundle.putInt("margin_trading_mark", 102);
		myAssetsStockClickListener.myAssets.openScreenWithData(MarEntrust.class, bundle);
	}
}
