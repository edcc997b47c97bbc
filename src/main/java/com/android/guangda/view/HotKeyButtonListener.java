package com.android.guangda.view;

import android.view.View;
import android.widget.Button;

/**
 * The button under the list checks every key, or clears them all when all are checked; its text
 * names what the next tap does.
 */
class HotKeyButtonListener implements View.OnClickListener {
	final HotKeySettingScreen screen;
	private final Button button;

	HotKeyButtonListener(HotKeySettingScreen screen, Button button) {
		this.screen = screen;
		this.button = button;
		button.setText(allChecked() ? screen.noSelectText : screen.selectAllText);
	}

	@Override
	public void onClick(View v) {
		boolean check = !allChecked();
		screen.hotKeyAdapter.checkAll(check);
		button.setText(check ? screen.noSelectText : screen.selectAllText);
	}

	private boolean allChecked() {
		for (boolean checked : screen.hotKeyAdapter.checks) {
			if (!checked) {
				return false;
			}
		}
		return true;
	}
}
