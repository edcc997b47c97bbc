/*
 * Hides the keyboard from both login fields, opens the web registration page through
 * AppUtils.handleUrlScheme, and finishes the register screen.
 */
package com.android.guangda.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.android.guangda.AppState;
import com.android.guangda.util.AppUtils;

class RegisterWebListener implements OnClickListener
{
	final RegisterScreen screen;

	RegisterWebListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v)
	{
		InputMethodManager imm = (InputMethodManager) screen
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.hideSoftInputFromWindow(screen.passwordField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(screen.userNameField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		String u = "http://register.example/market/register";
		
		// A nonzero fromId is added as a path segment: fromId 12 appends /from/12/ to the base
		// address, and zero leaves the address unchanged.
		if (AppState.fromId != 0)
		{
			u += "/from/" + AppState.fromId + "/";
		}
		

		AppUtils.handleUrlScheme(screen, null, u, null);
		screen.finish();
		
	}

}
