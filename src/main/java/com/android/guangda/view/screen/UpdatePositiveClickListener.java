/*
 * Handles the update dialog's positive button. It first opens the download URL (level 0), then
 * stores the checkbox as needTipUpdate, 1 when checked and 0 otherwise. Finally it persists that
 * under NEEDTIPUPDATE and commits, so a checked box stops later prompts, which need 0.
 */
package com.android.guangda.view.screen;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.guangda.AppState;
import com.android.guangda.rms.RmsAdapter;

class UpdatePositiveClickListener implements DialogInterface.OnClickListener {
	final NewMainScreen screen;
	private final CheckBox checkBox;
	UpdatePositiveClickListener(NewMainScreen screen, CheckBox checkBox) {
		super();
		this.screen = screen;
		this.checkBox = checkBox;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.openUpdateUrl(0);
		if (checkBox.isChecked()) {
			AppState.needTipUpdate = 1;
		} else {
			AppState.needTipUpdate = 0;
		}
		RmsAdapter adapter = RmsAdapter.getInstance();
		adapter.putInt("NEEDTIPUPDATE", AppState.needTipUpdate);
		adapter.commit();
	}
}
