package com.android.guangda.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the three views of one submenu row for SubMenuAdapter.
 */
class SubMenuViewHolder {
	TextView titleView;
	ImageView iconView;
	TextView subtitleView;
	final InLandMarket market;

	SubMenuViewHolder(InLandMarket market) {
		this.market = market;
	}
}
