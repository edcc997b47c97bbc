package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.android.guangda.AppState;

/**
 * Blanks the five stored credentials and resets limits to 0, saving after each put. Trade data and
 * stock lists stay untouched.
 */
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

		screen.rmsAdapter.put("PHONE_NUMBER",
				AppState.phoneNumber);
		screen.rmsAdapter.save();
		screen.rmsAdapter.put("USER_ID",
				AppState.userId);
		screen.rmsAdapter.save();
		screen.rmsAdapter.put("USER_NAME",
				AppState.userName);
		screen.rmsAdapter.save();
		screen.rmsAdapter.put("USER_PASSWORD",
				AppState.userPassword);
		screen.rmsAdapter.save();
		screen.rmsAdapter.put("USER_RANID",
				AppState.userRanId);
		screen.rmsAdapter.save();
		AppState.limits = 0;
		screen.rmsAdapter.put("LIMITS",
				AppState.limits);
		screen.rmsAdapter.save();
	}
}
