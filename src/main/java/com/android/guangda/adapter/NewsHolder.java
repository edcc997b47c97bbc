/*
 * Holds the title, content and time views of one NewsAdapter row, kept as the row's tag.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class NewsHolder {

	TextView titleView;
	TextView contentView;
	TextView timeView;

	final NewsAdapter owner;

	NewsHolder(NewsAdapter owner) {
		this.owner = owner;
	}
}
