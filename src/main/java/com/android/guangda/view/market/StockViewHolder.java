/*
 * Caches one stock row's text views so recycled rows skip the view lookups.
 */
package com.android.guangda.view.market;

import android.widget.TextView;

class StockViewHolder {
	TextView nameView;
	TextView codeView;
	TextView priceView;
	TextView centerView;
	TextView rightView;

	final StockListAdapter adapter;

	StockViewHolder(StockListAdapter adapter) {
		this.adapter = adapter;
	}
}
