/*
 * Turns the checked radio button into a 1-based network type: radio_wap gives 1, and every other
 * button counts on from it by its id's distance from radio_wap.
 */
package com.android.guangda.view;

import android.widget.RadioGroup;

import com.android.guangda.R;

class NetTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final NetSelectScreen screen;

	NetTypeCheckListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		screen.gprsType = checkedId - R.id.radio_wap;
		screen.gprsType += 1;
	}
}
