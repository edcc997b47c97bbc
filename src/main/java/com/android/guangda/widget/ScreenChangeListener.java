package com.android.guangda.widget;

/**
 * 屏幕切换监听接口
 */
public interface ScreenChangeListener {
	/**
	 * Receives the move state and the current screen index.
	 */
	public void onChanged(int moveState, int currentScreen);
}
