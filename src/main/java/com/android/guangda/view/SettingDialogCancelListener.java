/*
 * Dialog button handler for SettingScreen whose onClick body is empty, so the click changes no
 * screen state.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SettingDialogCancelListener implements OnClickListener {
	final SettingScreen screen;

	SettingDialogCancelListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
