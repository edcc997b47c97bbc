package com.android.guangda.widget;

import android.view.View;

/**
 * 资讯列表条目点击回调
 */
public interface NewsItemClickListener {
	/**
	 * position counts the list's header rows too.
	 */
	void onItemClick(View list, View item, int position, long id);
}
