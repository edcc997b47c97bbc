package com.android.guangda.widget;

import android.view.View;

/**
 * Adapters of an ExpandableListViewEx say here how its pinned group header looks for a row.
 */
public interface GroupedItemProvider {
	/**
	 * 0 hides the pinned header, 1 shows it at the top, 2 shows it pushed up by the next group
	 * (the row is the last child of its group). child is -1 for a group row.
	 */
	int getHeaderState(int group, int child);

	/**
	 * 把组的数据绑定到固定的组标题视图上
	 */
	void bindGroupHeader(View header, int group, int child, int alpha);

}
