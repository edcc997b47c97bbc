/*
 * Caches a trade record row's time, name, type and volume views in the row's tag, with the owning
 * adapter.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class TradeRecordHolder {

	final TradeRecordAdapter adapter;

	TextView timeView;
	TextView nameView;
	TextView typeView;
	TextView dataView;
	
	TradeRecordHolder(TradeRecordAdapter tradeRecordAdapter) {
		this.adapter = tradeRecordAdapter;
	}

}
