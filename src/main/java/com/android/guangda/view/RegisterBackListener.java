/*
 * Back-button handler for RegisterScreen. On screen ids 500 to 503 it returns to the first
 * fragment; any other id finishes the activity.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class RegisterBackListener implements OnClickListener
{
	final RegisterScreen screen;

	RegisterBackListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v)
	{
		if (screen.screenId == 500
				|| screen.screenId == 502
				|| screen.screenId == 501
				|| screen.screenId == 503)
			screen.getFirstFragment();
		else
			screen.finish();

	}

}
