/*
 * Clears the search: inputText is reset to an empty string first, then that value is written into
 * searchEdit.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class SearchStockClearListener implements OnClickListener
{
	final SearchStockScreen screen;
	
	SearchStockClearListener(SearchStockScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.inputText = "";
		screen.searchEdit.setText(screen.inputText);
		
	}

}
