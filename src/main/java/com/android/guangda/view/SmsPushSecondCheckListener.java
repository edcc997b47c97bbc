/*
 * Keeps SettingScreen.smsFlag2 in step with the second SMS push checkbox. Its value 2 is a
 * different bit from the 1 and 4 the other two listeners use.
 */
package com.android.guangda.view;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * Maps the checkbox to flag bit 2, or 0 when unchecked.
 */
class SmsPushSecondCheckListener implements OnCheckedChangeListener {
	final SettingScreen screen;

	SmsPushSecondCheckListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		screen.smsFlag2 = isChecked ? 2 : 0;
	}
}
