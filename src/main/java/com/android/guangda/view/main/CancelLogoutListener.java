/*
 * Dialog button listener that takes no action when pressed. Closing the dialog is left to the
 * dialog itself.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class CancelLogoutListener implements DialogInterface.OnClickListener {

	final MainStubFragment fragment;
	
	CancelLogoutListener(MainStubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
