package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the row the keys have moved to, so the centre key toggles it.
 */
class HotKeyItemSelectListener implements AdapterView.OnItemSelectedListener {
	final HotKeySettingScreen screen;

	HotKeyItemSelectListener(HotKeySettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		screen.focusIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
