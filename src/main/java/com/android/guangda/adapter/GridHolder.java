/*
 * Holds the icon, label, sub-label and layout views of one grid cell; GridImageAdapter.getView
 * keeps it as the cell's tag.
 */
package com.android.guangda.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GridHolder {
	ImageView icon;
	TextView label;
	TextView subLabel;

	LinearLayout layout;

	final GridImageAdapter owner;

	GridHolder(GridImageAdapter owner) {
		this.owner = owner;
	}
}
