/*
 * Callback given the header view that was clicked, returning a boolean.
 */
package com.android.guangda.widget;

import android.view.View;

public interface HeaderListener {

	/**
	 * 表头监听器
	 * @param v:点击的按钮
	 */
	boolean onIntercept(View v);
	
}
