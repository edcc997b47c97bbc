/*
 * Dialog button callback that calls AccountPass.confirmPassword for whichever button it is
 * attached to; the button index is ignored.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class AccountPassOkListener implements DialogInterface.OnClickListener{
	AccountPassOkListener(AccountPass ap){
		accountPass = ap;
	}
	final AccountPass accountPass;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		accountPass.confirmPassword();
	}
}
