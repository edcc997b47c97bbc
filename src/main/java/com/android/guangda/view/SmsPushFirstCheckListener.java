/*
 * Keeps SettingScreen.smsFlag1 in step with the first SMS push checkbox. The three push listeners
 * use the distinct bit values 1, 2 and 4.
 */
package com.android.guangda.view;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * Maps the checkbox to flag bit 1, or 0 when unchecked.
 */
class SmsPushFirstCheckListener implements OnCheckedChangeListener {
	final SettingScreen screen;

	SmsPushFirstCheckListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		screen.smsFlag1 = isChecked ? 1 : 0;
	}
}
