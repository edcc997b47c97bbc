/*
 * Handles cancelling the update dialog. It stores the checkbox as needTipUpdate, 1 if checked and
 * 0 if not, then persists that under NEEDTIPUPDATE and commits. A stored 1 keeps the dialog from
 * showing again, since the dialog requires 0.
 */
package com.android.guangda.view.screen;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.guangda.AppState;
import com.android.guangda.rms.RmsAdapter;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
	final NewMainScreen screen;
	private final CheckBox checkBox;
	UpdateCancelListener(NewMainScreen screen, CheckBox checkBox) {
		super();
		this.screen = screen;
		this.checkBox = checkBox;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if (checkBox.isChecked()) {
			AppState.needTipUpdate = 1;
		} else {
			AppState.needTipUpdate = 0;
		}
		RmsAdapter adapter = RmsAdapter.getInstance();
		adapter.putInt("NEEDTIPUPDATE", AppState.needTipUpdate);
		adapter.commit();
		// Level 1 makes openUpdateUrl launch nothing.
		screen.openUpdateUrl(1);
	}
}
