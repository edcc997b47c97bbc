/*
 * Close button handler that finishes the warning search screen's activity.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class SearchStockWarnCloseListener implements OnClickListener
{

	final SearchStockWarnScreen screen;
	
	SearchStockWarnCloseListener(SearchStockWarnScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.finish();
	}

}
