/*
 * Reads the code typed into smsEditText and, only when it is exactly six characters, stores it as
 * pendingPhone and asks the screen to verify it; any other length is ignored without notice.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

class RegisterCodeVerifyListener implements OnClickListener
{
	final RegisterScreen screen;
	
	RegisterCodeVerifyListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		String phone = screen.smsEditText.getText().toString();

		if (phone.length() == 6)
		{
			screen.pendingPhone = phone;
			screen.requestPhoneVerify();
		}
	}
	
}
