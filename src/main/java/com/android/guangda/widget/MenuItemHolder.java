package com.android.guangda.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon, label and root view of one menu entry.
 */
class MenuItemHolder {

	final CustomImageHeader header;
	ImageView icon;
	TextView label;
	View root;

	MenuItemHolder(CustomImageHeader header){
		this.header = header;
	}
	
}
