/*
 * When the dialog is cancelled, for example by the back key, this listener calls logoutToLogin on
 * AuthenticationPass.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class AuthenticationCancelListener implements DialogInterface.OnCancelListener {
	final AuthenticationPass authenticationPass;
	
	AuthenticationCancelListener(AuthenticationPass authenticationPass){
		this.authenticationPass = authenticationPass;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		authenticationPass.logoutToLogin();
	}
}
