/*
 * Callback pair for an image header: bindHeader receives a PopupMenuConfig to fill, and
 * onHeaderBound receives the CustomImageHeader.
 */
package com.android.guangda.widget;

import android.content.Context;

public interface ImageHeaderCallback {

	/**
	 * 绑定表头属性
	 */
	void bindHeader(Context context, PopupMenuConfig config);
	
	/**
	 * 完成绑定表头属性
	 */
	void onHeaderBound(CustomImageHeader header);
	
}
