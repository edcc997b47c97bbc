/*
 * Records the id of the newly checked radio button in screen.checkedIndex, which
 * SettingChoiceDialogListener reads on confirm. RadioGroup passes -1 when the check is cleared.
 */
package com.android.guangda.view;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

class RadioSelectionListener implements OnCheckedChangeListener {
	final SettingScreen screen;

	RadioSelectionListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		screen.checkedIndex = checkedId;
	}
}
