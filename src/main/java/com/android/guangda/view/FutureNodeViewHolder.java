/*
 * Caches the name TextView of one futures list row so the adapter can fill the row without
 * searching for it again.
 */
package com.android.guangda.view;

import android.widget.TextView;

class FutureNodeViewHolder {
	final FutureNodeAdapter adapter;

	FutureNodeViewHolder(FutureNodeAdapter adapter) {
		this.adapter = adapter;
	}

	TextView name;
}
