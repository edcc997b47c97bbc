/*
 * Holds the four text views of one hot-stock row; HotStockAdapter.getView keeps it as the row's
 * tag.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class HotStockHolder {

	TextView nameView;
	TextView zxView;
	TextView zfView;
	TextView gzdView;

	final HotStockAdapter owner;

	HotStockHolder(HotStockAdapter owner) {
		this.owner = owner;
	}
}
