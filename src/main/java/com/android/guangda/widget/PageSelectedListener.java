/*
 * Callback that reports the newly selected page by its position.
 */
package com.android.guangda.widget;

/**
 * 通知页卡切换
 * 
 */
public interface PageSelectedListener {
	public void onPageChanged(int position);
}
