/*
 * Validates the change-password form when its button is clicked and chooses the next step. The
 * checks run in a fixed order, and the first one that fails reports its code through showError and
 * stops. Only input that passes all six checks reaches the letter warning or one of the submit
 * paths.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.trade.TradeLogin;

class AccountPassConfirmListener implements View.OnClickListener {

	final AccountPass accountPass;
	
	AccountPassConfirmListener(AccountPass accountPass) {
		this.accountPass = accountPass;
	}
	
	@Override
	public void onClick(View v) {
		// Order matters: with every field empty only code 0 is shown, and codes 1 and 2 appear
		// only once the earlier fields are filled.
		if (accountPass.oldPassword.getText().toString().length() == 0) {
			accountPass.showError(0);
		} else if (accountPass.newPassword.getText().toString().length() == 0) {
			accountPass.showError(1);
		} else if (accountPass.confirmPassword.getText().toString().length() == 0) {
			accountPass.showError(2);
		} else if (!TradeLogin.password.equals(accountPass.oldPassword.getText().toString())) {
			accountPass.showError(3);
		} else if (!accountPass.newPassword.getText().toString().equals(accountPass.confirmPassword.getText().toString())) {
			accountPass.showError(4);
		} else if (accountPass.oldPassword.getText().toString().equals(accountPass.newPassword.getText().toString())) {
			accountPass.showError(5);
		} else if (accountPass.containsLetter(accountPass.newPassword.getText().toString())){
			// A new password containing a letter stops here with a warning dialog; what happens
			// next is left to the two button listeners, which both receive this listener.
			new AlertDialog.Builder(accountPass)
			.setTitle("提示")     
            .setMessage("密码含有字母，您将无法使用电话委托登录交易系统。")    
            .setPositiveButton(R.string.confirm, new AccountPassLetterConfirmListener(this))    
            .setNegativeButton(R.string.cancel, new AccountPassLetterCancelListener(this))
			.show();
		} else if (TradeLogin.loginType == 2) {
			// loginType 2 submits the new password directly. Any other mode goes through SMS
			// verification first.
			accountPass.submitNewPassword();
		} else {
			accountPass.requestNewPasswordBySms();
		}
	}
	
}
