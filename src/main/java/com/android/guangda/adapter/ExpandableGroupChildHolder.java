/*
 * Holds the label view of one child row so ExpandableGroupAdapter.getChildView can reuse it from
 * the row's tag.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class ExpandableGroupChildHolder {
	/**
	 * 子菜单
	 */
	TextView label;

	final ExpandableGroupAdapter owner;

	ExpandableGroupChildHolder(ExpandableGroupAdapter owner) {
		this.owner = owner;

	}
}
