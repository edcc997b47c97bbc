/*
 * Clears the warning search screen's input by resetting inputText to an empty string and writing
 * that value into searchEdit.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class SearchStockWarnClearListener implements OnClickListener
{
	final SearchStockWarnScreen screen;
	
	SearchStockWarnClearListener(SearchStockWarnScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.inputText = "";
		screen.searchEdit.setText(screen.inputText);
	}

}
