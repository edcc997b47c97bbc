/*
 * Close handler that finishes the register screen's activity when clicked.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class RegisterFinishListener implements OnClickListener
{
	final RegisterScreen screen;
	
	RegisterFinishListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.finish();
		
	}

}
