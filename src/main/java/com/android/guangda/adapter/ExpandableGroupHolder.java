/*
 * Holds the title and arrow views of one group row; ExpandableGroupAdapter.getGroupView stores it
 * as the row's tag for reuse.
 */
package com.android.guangda.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ExpandableGroupHolder {
	/**
	 * 头
	 */
	TextView title;

	/**
	 * 子菜单左侧的小箭头
	 */
	ImageView arrow;

	final ExpandableGroupAdapter owner;

	ExpandableGroupHolder(ExpandableGroupAdapter owner) {
		this.owner = owner;

	}
}
