package com.android.guangda.view;

import android.widget.TextView;

/**
 * Holds a row's text views so getView does not call findViewById on every bind.
 */
class NewsItemHolder {
	TextView contentView;

	TextView originView;

	TextView timeView;

	TextView titleView;
	final NewsListAdapter2 adapter;

	NewsItemHolder(NewsListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
