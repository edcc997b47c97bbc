/*
 * Caches the four text views and the extra view of one inflated HsIndexAdapter item, so rebinding
 * a recycled view skips the findViewById calls.
 */
package com.android.guangda.view.market;

import android.view.View;
import android.widget.TextView;

class ViewHolder {
	final HsIndexAdapter adapter;
	TextView nameView;
	TextView priceView;
	TextView zdView;
	TextView zfView;
	View hideView;

	ViewHolder(HsIndexAdapter adapter) {
		this.adapter = adapter;
	}
}
