/*
 * Caches one index row's text views and its hideView, so IndexAdapter can rebind a recycled row
 * without searching the layout again.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.TextView;

class IndexViewHolder {

	TextView nameText;
	TextView priceText;
	View hideView;
	TextView zfText;
	TextView zdText;
	final IndexAdapter adapter;

	IndexViewHolder(IndexAdapter adapter) {
		this.adapter = adapter;
	}
}
