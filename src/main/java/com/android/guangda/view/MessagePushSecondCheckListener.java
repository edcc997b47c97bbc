package com.android.guangda.view;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * A checked box stores 0 and an unchecked box stores 1. This needs pushFlags length ≥ 2.
 */
class MessagePushSecondCheckListener implements OnCheckedChangeListener {
	final SettingScreen screen;

	MessagePushSecondCheckListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		screen.pushFlags[1] = (byte) (isChecked ? 0 : 1);
	}
}
