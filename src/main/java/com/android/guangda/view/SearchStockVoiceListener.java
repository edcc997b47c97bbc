/*
 * Starts voice search on click. If startVoiceSearch throws, the screen shows the
 * notice_micro_phone message and the stack trace is printed instead of the exception escaping.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.android.guangda.R;

class SearchStockVoiceListener implements OnClickListener
{
	final SearchStockScreen screen;
	
	SearchStockVoiceListener(SearchStockScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		try
		{
				screen.startVoiceSearch();
		}
		catch (Exception e)
		{
			screen.showMessage(screen.getString(R.string.notice_micro_phone));
			e.printStackTrace();

		}
		
	}

}
