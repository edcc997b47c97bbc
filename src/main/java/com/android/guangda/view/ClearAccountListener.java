/*
 * Signs the user out of the stored account. It blanks the five user strings in AppState to empty
 * text and zeroes permissionFlags. Each value is written to screen.rmsAdapter under its key and
 * committed right after its put, so memory and storage end up holding the same cleared values.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.android.guangda.AppState;

class ClearAccountListener implements OnClickListener {
	final SettingScreen screen;

	ClearAccountListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.phoneNumber = "";
		AppState.userId = "";
		AppState.userName = "";
		AppState.userPassword = "";
		AppState.userRanId = "";

		screen.rmsAdapter.putString("PHONE_NUMBER",
				AppState.phoneNumber);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putString("USER_ID",
				AppState.userId);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putString("USER_NAME",
				AppState.userName);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putString("USER_PASSWORD",
				AppState.userPassword);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putString("USER_RANID",
				AppState.userRanId);
		screen.rmsAdapter.commit();
		// permissionFlags is the one numeric value reset here, and it is saved with putLong under
		// LIMITS.
		AppState.permissionFlags = 0;
		screen.rmsAdapter.putLong("LIMITS",
				AppState.permissionFlags);
		screen.rmsAdapter.commit();
	}
}
