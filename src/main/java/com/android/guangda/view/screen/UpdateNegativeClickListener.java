/*
 * Handles the update dialog's negative button. It saves the checkbox as needTipUpdate, 1 when
 * checked and 0 otherwise, then writes it to NEEDTIPUPDATE and commits. Saving 1 suppresses later
 * prompts, since both the dialog and the startup check require 0.
 */
package com.android.guangda.view.screen;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.guangda.AppState;
import com.android.guangda.rms.RmsAdapter;

class UpdateNegativeClickListener implements DialogInterface.OnClickListener {
	final NewMainScreen screen;
	private final CheckBox checkBox;
	UpdateNegativeClickListener(NewMainScreen screen, CheckBox checkBox) {
		super();
		this.screen = screen;
		this.checkBox = checkBox;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			AppState.needTipUpdate = 1;
		} else {
			AppState.needTipUpdate = 0;
		}
		RmsAdapter adapter = RmsAdapter.getInstance();
		adapter.putInt("NEEDTIPUPDATE", AppState.needTipUpdate);
		adapter.commit();
		// Passing 1 means openUpdateUrl opens nothing.
		screen.openUpdateUrl(1);
	}
}
