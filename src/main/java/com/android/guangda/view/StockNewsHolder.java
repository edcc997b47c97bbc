/*
 * Caches the title and time views of a StockNewsAdapter row, kept as the row's tag for recycling.
 */
package com.android.guangda.view;

import android.widget.TextView;

@SuppressWarnings("synthetic-access")
class StockNewsHolder {

	StockNewsHolder(final StockNewsAdapter adapter) {
		this.adapter = adapter;
	}

	final StockNewsAdapter adapter;
	TextView time;
	TextView title;
}
