package com.android.guangda.widget;

/**
 * 屏幕切换监听接口
 */
public interface ScreenChangeListener {
	/**
	 * Receives the horizontal scroll position and the width of one screen.
	 */
	public void onChanged(int scrollX, int screenWidth);
}
