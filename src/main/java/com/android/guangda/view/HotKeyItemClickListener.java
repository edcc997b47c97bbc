package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a quick key shows or hides its column.
 */
class HotKeyItemClickListener implements AdapterView.OnItemClickListener {
	final HotKeySettingScreen screen;

	HotKeyItemClickListener(HotKeySettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		screen.focusIndex = position;
		screen.hotKeyAdapter.checks[position] = !screen.hotKeyAdapter.checks[position];
		screen.hotKeyAdapter.notifyDataSetChanged();
	}
}
