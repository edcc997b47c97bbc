/*
 * Lets ExpandableGroupAdapter.getHeaderState decide whether a group row gets state 1 or 0.
 */
package com.android.guangda.adapter;

public interface GroupExpandCallback {
	boolean isGroupExpandable(int groupPosition);
}
