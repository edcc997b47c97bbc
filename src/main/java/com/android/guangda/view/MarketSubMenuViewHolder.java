/*
 * Caches the icon, title and subtitle views of one international submenu row for
 * MarketSubMenuAdapter.
 */
package com.android.guangda.view;

import android.widget.ImageView;
import android.widget.TextView;

class MarketSubMenuViewHolder {
	TextView titleView;
	ImageView iconView;
	TextView subtitleView;
	final InternationMarket market;

	MarketSubMenuViewHolder(InternationMarket market) {
		this.market = market;
	}
}
