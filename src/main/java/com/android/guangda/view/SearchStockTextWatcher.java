/*
 * Tracks edits to the search box for the screen. onTextChanged stores the text and sets searchFlag
 * to 1 when it is non-empty or 0 when empty. afterTextChanged sets pendingKeyCheck and records the
 * current time in lastKeyTime. All three callbacks log at warning level.
 */
package com.android.guangda.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class SearchStockTextWatcher implements TextWatcher
{
	final SearchStockScreen screen;
	
	SearchStockTextWatcher(SearchStockScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.w(screen.logTag, "afterTextChanged");
		screen.pendingKeyCheck = true;
		screen.lastKeyTime = System.currentTimeMillis();
		Log.w(screen.logTag, "mLastSearchTime = " + screen.lastKeyTime);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.w(screen.logTag, "beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.w(screen.logTag, "onTextChanged");
		
		
		if (s.length() > 0)
		{
			screen.searchFlag = 1;
		}
		else
		{
			screen.searchFlag = 0;
		}
		screen.inputText = s;
		
	}

}
