/*
 * Refresh button handler that sends the register screen back to its first fragment.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class RegisterRefreshListener implements OnClickListener
{
	final RegisterScreen screen;
	
	RegisterRefreshListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.getFirstFragment();
		
	}

}
