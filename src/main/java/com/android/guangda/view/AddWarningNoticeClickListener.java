package com.android.guangda.view;

import android.view.View;

/**
 * The notice box of AddWarningScreen: each tap turns it on or off; the alert is sent with its
 * state.
 */
class AddWarningNoticeClickListener implements View.OnClickListener {
	final AddWarningScreen screen;

	AddWarningNoticeClickListener(AddWarningScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
	}
}
