/*
 * Keeps SettingScreen.smsFlag3 in step with the third SMS push checkbox. Its value 4 is a
 * different bit from the 1 and 2 the other two listeners use.
 */
package com.android.guangda.view;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * Maps the checkbox to flag bit 4, or 0 when unchecked.
 */
class SmsPushThirdCheckListener implements OnCheckedChangeListener {
	final SettingScreen screen;

	SmsPushThirdCheckListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		screen.smsFlag3 = isChecked ? 4 : 0;
	}
}
