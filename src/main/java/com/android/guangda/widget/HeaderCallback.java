/*
 * Callback pair for a header: bindHeader receives a HeaderConfig to fill, and onHeaderBound
 * receives the CustomHeader.
 */
package com.android.guangda.widget;

import android.content.Context;

public interface HeaderCallback {

	/**
	 * 绑定表头属性
	 */
	void bindHeader(Context context, HeaderConfig config);
	
	/**
	 * 完成绑定表头属性
	 */
	void onHeaderBound(CustomHeader header);
	
}
