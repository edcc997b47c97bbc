/*
 * Holds a category row's title and icon views together with the adapter that owns the row.
 */
package com.android.guangda.view.main;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryViewHolder {
	final CategoryAdapter adapter;
	TextView title;
	ImageView icon;

	CategoryViewHolder(CategoryAdapter adapter) {
		this.adapter = adapter;
	}
}
