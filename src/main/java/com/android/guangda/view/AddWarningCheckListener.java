/*
 * Copies every switch state change straight into the owning AddWarningScreen's oneTime flag and
 * keeps no state of its own.
 */
package com.android.guangda.view;

import com.android.guangda.widget.SwitchStateListener;

class AddWarningCheckListener
		implements SwitchStateListener {
	final AddWarningScreen screen;

	AddWarningCheckListener(AddWarningScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onStateChanged(boolean checked) {
		screen.oneTime = checked;
	}
}
