/*
 * Neutral-button callback for the dialog from MyAssetsStockClickListener; it does nothing, so the
 * dialog closes and the row highlight stays.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class StockClickCancelListener implements DialogInterface.OnClickListener{
	StockClickCancelListener(MyAssetsStockClickListener sc){
		myAssetsStockClickListener = sc;
	}
	final MyAssetsStockClickListener myAssetsStockClickListener;
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
