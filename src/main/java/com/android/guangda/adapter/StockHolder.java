/*
 * Holds the name, zx and zf views of one StockListAdapter row, kept as the row's tag.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class StockHolder {

	TextView nameView;
	TextView zxView;
	TextView zfView;

	final StockListAdapter owner;

	StockHolder(StockListAdapter owner) {
		this.owner = owner;
	}
}
