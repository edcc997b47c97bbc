package com.android.guangda.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.WindowsManager;

/**
 * Caches the three views of one submenu row for SubMenuAdapter (InLandMarket) and DecisionSubMenuAdapter
 * (DecisionSystem).
 */
class SubMenuViewHolder {
	TextView titleView;
	ImageView iconView;
	TextView subtitleView;
	final WindowsManager market;

	SubMenuViewHolder(WindowsManager market) {
		this.market = market;
	}
}
