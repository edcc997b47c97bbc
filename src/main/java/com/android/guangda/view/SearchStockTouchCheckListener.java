/*
 * On any touch of the input box, hides the system soft keyboard and shows keyboardHelper's own
 * keyboard view. Returning false lets the touch continue to the view.
 */
package com.android.guangda.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 设置输入框监听器
 *
 */
class SearchStockTouchCheckListener implements OnTouchListener
{
	final SearchStockScreen screen;
	
	SearchStockTouchCheckListener(SearchStockScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		screen.keyboardHelper.hideSoftKeyboard();
		screen.keyboardHelper.showKeyboardView();
		return false;
	}

}
