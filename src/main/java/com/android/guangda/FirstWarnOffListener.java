/*
 * Stores 0 for the first-warning flag, both in AppState and under "FIRST_WARN". It then finishes
 * the static WarnActivity.screen and the host activity.
 */
package com.android.guangda;

import android.content.DialogInterface;

import com.android.guangda.rms.RmsAdapter;

class FirstWarnOffListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	FirstWarnOffListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		AppState.firstWarn = 0;
		RmsAdapter rms = RmsAdapter.getInstance();
		rms.putInt("FIRST_WARN", 0);
		rms.commit();
		WarnActivity.screen.finish();
		activity.finish();
	}
}
