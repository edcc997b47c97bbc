/*
 * Caches one index card's views so recycled cards skip the view lookups.
 */
package com.android.guangda.view.market;

import android.view.View;
import android.widget.TextView;

class IndexViewHolder {
	TextView nameView;
	TextView priceView;
	TextView changeView;
	TextView rangeView;
	View hideView;
	final IndexAdapter adapter;

	IndexViewHolder(IndexAdapter adapter) {
		this.adapter = adapter;
	}
}
