package com.android.guangda.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon, label and root view of one menu entry: the menu button of a
 * CustomImageHeader, or one row of a MenuBar (label only).
 */
class MenuItemHolder {

	final CustomImageHeader header;
	final MenuBar menuBar;
	ImageView icon;
	/**
	 * Cached label view of one menu row.
	 */
	TextView label;
	View root;

	MenuItemHolder(CustomImageHeader header){
		this.header = header;
		this.menuBar = null;
	}

	MenuItemHolder(MenuBar menuBar) {
		this.menuBar = menuBar;
		this.header = null;
	}
	
}
