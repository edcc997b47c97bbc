package com.android.guangda.widget;

import android.widget.TextView;

class MenuItemHolder {

	/**
	 * Cached label view of one menu row.
	 */
	TextView label;
	final MenuBar menuBar;

	MenuItemHolder(MenuBar menuBar) {
		this.menuBar = menuBar;
	}
}
