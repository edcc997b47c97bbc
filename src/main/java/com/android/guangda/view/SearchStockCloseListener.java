/*
 * Close button handler that finishes the search screen's activity.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class SearchStockCloseListener implements OnClickListener
{
	final SearchStockScreen screen;
	
	SearchStockCloseListener(SearchStockScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.finish();
		
	}

}
