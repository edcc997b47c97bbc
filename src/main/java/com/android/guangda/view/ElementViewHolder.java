/*
 * Caches the four column text views of an ElementListAdapter row so recycled rows skip
 * findViewById.
 */
package com.android.guangda.view;

import android.widget.TextView;

class ElementViewHolder {
	ElementViewHolder(final ElementListAdapter adapter) {
		this.adapter = adapter;
	}

	final ElementListAdapter adapter;
	TextView col1;
	TextView col2;
	TextView col3;
	TextView col4;
}
