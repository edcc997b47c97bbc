package com.android.guangda.view;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * A checked box stores 0 and an unchecked box stores 1. This needs pushFlags length ≥ 3.
 */
class MessagePushThirdCheckListener implements OnCheckedChangeListener {
	final SettingScreen screen;

	MessagePushThirdCheckListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		screen.pushFlags[2] = (byte) (isChecked ? 0 : 1);
	}
}
