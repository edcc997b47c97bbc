/*
 * Caches a news row's time, title and source text views, kept as the row view's tag.
 */
package com.android.guangda.view;

import android.widget.TextView;

class NewsListFragmentViewHolder {
	final NewsListFragmentAdapter host;
	TextView timeView;
	TextView titleView;
	TextView originView;

	NewsListFragmentViewHolder(NewsListFragmentAdapter owner) {
		host = owner;
	}
}
