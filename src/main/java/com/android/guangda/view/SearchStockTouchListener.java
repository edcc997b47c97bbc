/*
 * Hides the soft keyboard on touch and returns true, which consumes the event so the view does not
 * handle it further.
 */
package com.android.guangda.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class SearchStockTouchListener implements OnTouchListener
{
	final SearchStockScreen screen;
	
	SearchStockTouchListener(SearchStockScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		screen.keyboardHelper.hideSoftKeyboard();
		return true;
	}

}
