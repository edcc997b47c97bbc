/*
 * Neutral-button callback for the dialog from MyAssetsStockDetailClickListener; it does nothing,
 * so the dialog closes and the row highlight stays.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class StockDetailCancelListener implements DialogInterface.OnClickListener{
	StockDetailCancelListener(MyAssetsStockDetailClickListener mad){
		myAssetsStockDetailClickListener = mad;
	}
	final MyAssetsStockDetailClickListener myAssetsStockDetailClickListener;
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
