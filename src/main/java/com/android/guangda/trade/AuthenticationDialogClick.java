/*
 * Any button press on the dialog runs AuthenticationPass.logoutToLogin, ignoring which button it
 * was; AuthenticationCancelListener does the same on cancel.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class AuthenticationDialogClick implements DialogInterface.OnClickListener{
	final AuthenticationPass authenticationPass;
	AuthenticationDialogClick(AuthenticationPass authenticationPass){
		this.authenticationPass = authenticationPass;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {

		authenticationPass.logoutToLogin();
	}

}
