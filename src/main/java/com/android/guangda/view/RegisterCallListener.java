/*
 * Starts a phone call to the number in the phonenumber string resource when the register screen's
 * call button is clicked.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.guangda.R;

class RegisterCallListener implements OnClickListener
{
	final RegisterScreen screen;
	
	RegisterCallListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		String phoneNumber = screen.getString(R.string.phonenumber);
		// ACTION_CALL dials at once rather than opening the dialer, so the app needs the
		// call-phone permission or startActivity throws.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNumber));
		screen.startActivity(intent);
		
	}

}
