/*
 * Dialog button handler that starts the system Settings activity from the owning InitScreen
 * through the android.settings.SETTINGS action.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.Intent;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
	final InitScreen screen;

	OpenSettingsClickListener(InitScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.startActivity(new Intent("android.settings.SETTINGS"));
	}
}
