/*
 * Single-method hook that receives each clicked view.
 */
package com.android.guangda.widget;

import android.view.View;

/**
 * 点击回调
 * 
 * @description: 当某个控件被点击时执行回调方法。
 */
public interface ViewClickCallback {
	void onViewClick(View v);
}
