package com.android.guangda.widget;

import android.view.View;

/**
 * Implementers map (group, child) pairs of a grouped list to data and views.
 */
public interface GroupedItemProvider {
	/**
	 * 绑定item数据到视图中
	 */
	void bindView(View view, int group, int child, int type);
	
	/**
	 * 获取分组child对应数据源的索引
	 */
	int getItemIndex(int group, int child);
	
}
