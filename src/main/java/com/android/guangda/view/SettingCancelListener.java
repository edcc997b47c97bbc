/*
 * A dialog cancel handler whose onCancel is empty, so cancelling leaves every setting as it was.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class SettingCancelListener implements OnCancelListener {
	final SettingScreen screen;

	SettingCancelListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
