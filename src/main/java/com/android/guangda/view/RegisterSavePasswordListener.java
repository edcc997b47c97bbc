/*
 * Validates the typed user name and password and, if both pass, hides the keyboard and submits the
 * registration. The markName and autoLogin flags from AppState are saved to settingsStore at the
 * start of every click, whether or not validation passes.
 */
package com.android.guangda.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;

class RegisterSavePasswordListener implements OnClickListener
{
	final RegisterScreen screen;
	
	RegisterSavePasswordListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.userName = screen.userNameField.getText().toString().trim();
		screen.password = screen.passwordField.getText().toString().trim();
		
		screen.settingsStore.putInt("MARK_NAME", AppState.markName);
		screen.settingsStore.commit();
		
		screen.settingsStore.putInt("AUTO_LOGIN", AppState.autoLogin);
		screen.settingsStore.commit();
		
		// Both checks use trimmed text. A name over 50 or a password over 20 characters clears
		// both fields. A 3-character password with a valid name passes this check, fails the next
		// one, and also clears both fields.
		if (screen.userName.length() > 50 || screen.password.length() > 20) {
			Toast.makeText(screen, screen.getString(
					R.string.toolongpassword), Toast.LENGTH_SHORT)
					.show();
			screen.userNameField.setText("");
			screen.passwordField.setText("");
		} else if (screen.userName.length() < 4 || screen.password.length() < 4) {
			Toast.makeText(screen, screen.getString(
					R.string.tooshortpassword), Toast.LENGTH_SHORT)
					.show();
			screen.userNameField.setText("");
			screen.passwordField.setText("");
		} else {
			InputMethodManager imm = (InputMethodManager) screen
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 2 is HIDE_NOT_ALWAYS, the same flag RegisterWebListener passes by name.
			imm.hideSoftInputFromWindow(screen.passwordField.getWindowToken(), 2);
			imm.hideSoftInputFromWindow(screen.userNameField.getWindowToken(), 2);
			
			// submitMode is set before the call, so submitRegistration runs with mode 0.
			screen.submitMode = 0;
			screen.submitRegistration();
		}
		
	}

}
