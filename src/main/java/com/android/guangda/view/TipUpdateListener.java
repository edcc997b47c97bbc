/*
 * On confirm, first lets BulletScreen handle result 0. It then stores the checkbox state in
 * AppState.needTipUpdate, as 1 when checked or 0 when not, and saves it as NEEDTIPUPDATE through
 * the shared RmsAdapter instance rather than a screen's adapter.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.CheckBox;

import com.android.guangda.AppState;
import com.android.guangda.rms.RmsAdapter;

class TipUpdateListener implements OnClickListener {

	final BulletScreen screen;
	private final CheckBox checkBox;

	TipUpdateListener(BulletScreen screen, CheckBox checkBox) {
		this.screen = screen;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.handleDialogResult(0);

		if (checkBox.isChecked()) {
			AppState.needTipUpdate = 1;
		} else {
			AppState.needTipUpdate = 0;
		}
		RmsAdapter rmsManager = RmsAdapter.getInstance();
		rmsManager.putInt("NEEDTIPUPDATE", AppState.needTipUpdate);
		rmsManager.commit();
	}
}
