/*
 * Holds one hot-key row's checkbox and two images; the move listeners use the checkbox label to
 * find the row's entry.
 */
package com.android.guangda.view;

import android.widget.CheckBox;
import android.widget.ImageView;

class ItemViewHolder {
	CheckBox checkBox;
	ImageView leftImage;
	ImageView rightImage;
	final HotKeyAdapter adapter;

	ItemViewHolder(HotKeyAdapter adapter) {
		this.adapter = adapter;
	}
}
