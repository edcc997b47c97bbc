/*
 * Hides the soft keyboard through inputHelper when the view is touched, and returns false so the
 * touch still reaches the view's own handling.
 */
package com.android.guangda.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class SearchStockWarnTouchListener implements OnTouchListener
{
	final SearchStockWarnScreen screen;
	
	SearchStockWarnTouchListener(SearchStockWarnScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		screen.inputHelper.hideSoftKeyboard();
		return false;
	}

}
