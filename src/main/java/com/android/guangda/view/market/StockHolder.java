/*
 * Caches the five text views of one stock row, so UsStockListAdapter finds them only when it
 * inflates a new row.
 */
package com.android.guangda.view.market;

import android.widget.TextView;

//股票item
class StockHolder {
	
    TextView nameView;
    TextView codeView;
    TextView priceView;
    TextView changeView;
    TextView rateView;
    final UsStockListAdapter owner;

    StockHolder(UsStockListAdapter owner) {
		this.owner = owner;
    }
}
