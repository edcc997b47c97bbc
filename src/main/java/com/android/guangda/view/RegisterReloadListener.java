/*
 * Reload button handler; like the refresh handler, it returns the register screen to its first
 * fragment.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class RegisterReloadListener implements OnClickListener
{
	final RegisterScreen screen;
	
	RegisterReloadListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.getFirstFragment();
		
	}

}
