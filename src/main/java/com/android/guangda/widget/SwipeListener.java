package com.android.guangda.widget;

/**
 * 滑动回调
 * 
 * @description: 在控件上快速滑动时回调滑动方向。
 */
interface SwipeListener {
	void onSwipe(SwipeDirection direction);
}
