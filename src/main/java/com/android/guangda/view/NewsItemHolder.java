/*
 * Keeps one news row's four TextViews so NewsListMoreAdapter can rebind recycled rows without
 * looking them up again.
 */
package com.android.guangda.view;

import android.widget.TextView;

class NewsItemHolder {
	TextView contentView;

	TextView originView;

	TextView timeView;

	TextView titleView;
	final NewsListMoreAdapter adapter;

	NewsItemHolder(NewsListMoreAdapter adapter) {
		this.adapter = adapter;
	}
}
