package com.android.guangda.adapter;

import android.widget.TextView;

/**
 * Caches the child row's label and is stored as the view tag for reuse.
 */
class ExpandableChildHolder2 {
	/**
	 * 子菜单
	 */
	TextView label;

	final ExpandableGroupAdapter owner;

	ExpandableChildHolder2(ExpandableGroupAdapter owner) {
		this.owner = owner;

	}
}
