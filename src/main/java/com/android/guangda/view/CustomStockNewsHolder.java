/*
 * Caches the time and title text views of one CustomStockNewsAdapter row, kept as the row's tag
 * for reuse.
 */
package com.android.guangda.view;

import android.widget.TextView;

@SuppressWarnings("synthetic-access")
class CustomStockNewsHolder {

	CustomStockNewsHolder(final CustomStockNewsAdapter adapter) {
		this.adapter = adapter;
	}

	final CustomStockNewsAdapter adapter;
	TextView time;
	TextView title;
}
