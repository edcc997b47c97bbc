/*
 * Negative button of the letter-warning dialog. It does nothing, so the password is not submitted
 * and the form keeps its input.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class PasswordCancelClick implements DialogInterface.OnClickListener {
	final PasswordSubmitClick passwordSubmitClick;
	PasswordCancelClick(PasswordSubmitClick passwordSubmitClick){
		this.passwordSubmitClick = passwordSubmitClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//用户取消
	}
}
