/*
 * Caches a grid cell's icon, two labels and an inner layout for reuse through the cell's tag, with
 * the owning adapter.
 */
package com.android.guangda.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GridElementHolder {
  final GridElementAdapter adapter;
  ImageView icon;
  TextView label;
  TextView subLabel;
  LinearLayout container;
  
  GridElementHolder(GridElementAdapter gridElementAdapter) {
	this.adapter = gridElementAdapter;
}
}
