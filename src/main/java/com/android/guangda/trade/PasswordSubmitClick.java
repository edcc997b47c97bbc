/*
 * Validates the change-password form on click, then shows a message code, asks for confirmation,
 * or submits.
 */
package com.android.guangda.trade;

import android.app.AlertDialog;
import android.view.View;

import com.android.guangda.R;

class PasswordSubmitClick implements View.OnClickListener {
	final AuthenticationPass authenticationPass;

	PasswordSubmitClick(AuthenticationPass authenticationPass) {
		this.authenticationPass = authenticationPass;
	}

	@Override
	public void onClick(View v) {

		// Checks run in order and stop at the first failure. An empty old, new or confirm field
		// gives code 0, 1 or 2; a new password that differs from the confirmation gives 4; a new
		// password equal to the old one gives 5.
		if (authenticationPass.oldPasswordEdit.getText().toString().length() == 0) {
			authenticationPass
					.showMessageRes(0);
		} else if (authenticationPass.newPasswordEdit.getText().toString()
				.length() == 0) {
			authenticationPass
					.showMessageRes(1);
		} else if (authenticationPass.confirmPasswordEdit.getText().toString()
				.length() == 0) {
			authenticationPass
					.showMessageRes(2);
		} else if (!authenticationPass.newPasswordEdit.getText().toString()
				.equals(
						authenticationPass.confirmPasswordEdit.getText()
								.toString())) {
			authenticationPass
					.showMessageRes(4);
		} else if (authenticationPass.newPasswordEdit.getText().toString()
				.equals(
						authenticationPass.oldPasswordEdit.getText()
								.toString())) {
			authenticationPass
					.showMessageRes(5);
		} else if (authenticationPass.containsLetter(authenticationPass.newPasswordEdit.getText()
				.toString())) {
			// A new password that contains letters is submitted only after the user confirms this
			// dialog through PasswordConfirmClick; its cancel button submits nothing.
			new AlertDialog.Builder(authenticationPass)
					.setTitle("提示").setMessage("密码含有字母，您将无法使用电话委托登录交易系统。")
					.setPositiveButton(R.string.confirm,
							new PasswordConfirmClick(PasswordSubmitClick.this))
					.setNegativeButton(R.string.cancel,
							new PasswordCancelClick(PasswordSubmitClick.this))
					.show();
		} else {
			// Message 6 is shown before submitChangePassword is called.
			authenticationPass
					.showMessageRes(6);
			authenticationPass.submitChangePassword();
		}
	}
}
