/*
 * Positive button of the letter-warning dialog. It reaches AuthenticationPass through the
 * PasswordSubmitClick that built it, and runs the same message-6-then-submit steps used for a
 * password without letters.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class PasswordConfirmClick implements DialogInterface.OnClickListener {
	final PasswordSubmitClick passwordSubmitClick;
	
	PasswordConfirmClick(PasswordSubmitClick passwordSubmitClick){
		this.passwordSubmitClick = passwordSubmitClick;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		passwordSubmitClick.authenticationPass
				.showMessageRes(6);
		passwordSubmitClick.authenticationPass.submitChangePassword();
	}
}
