/*
 * When the account spinner changes, copies the stock code of the item returned by getSelectedStock
 * into stockCodeAuto. The position argument itself is not used.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class MarColTransferAccountListener implements AdapterView.OnItemSelectedListener {
	
	final MarColTransfer marColTransfer;
	
	MarColTransferAccountListener(MarColTransfer marColTransfer) {
		this.marColTransfer = marColTransfer;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		StockItem stockItem = marColTransfer.getSelectedStock();
		marColTransfer.stockCodeAuto.setText(stockItem.stockCode);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
}
