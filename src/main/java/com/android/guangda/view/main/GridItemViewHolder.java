/*
 * Caches the icon, the title and the two divider views of one recycled grid cell, stored as that
 * cell view's tag.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.TextView;

import com.android.guangda.widget.CheckImageView;

class GridItemViewHolder {

	final GridAdapter adapter;
	CheckImageView icon;
	TextView title;
	View bottomLine;
	View rightLine;

	GridItemViewHolder(GridAdapter adapter) {
		this.adapter = adapter;
	}

}
