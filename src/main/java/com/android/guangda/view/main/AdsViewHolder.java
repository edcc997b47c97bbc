/*
 * Holds the image view of one recycled ad row, stored as that row view's tag.
 */
package com.android.guangda.view.main;

import android.widget.ImageView;

class AdsViewHolder {

	final AdsAdapter adapter;
	ImageView image;
	
	AdsViewHolder(AdsAdapter adapter) {
		this.adapter = adapter;
	}
	
}
