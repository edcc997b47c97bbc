/*
 * Stores 1 for the first-warning flag in AppState and under "FIRST_WARN", then finishes only the
 * host, leaving the screen open.
 */
package com.android.guangda;

import android.content.DialogInterface;

import com.android.guangda.rms.RmsAdapter;

class FirstWarnOnListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	FirstWarnOnListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		AppState.firstWarn = 1;
		RmsAdapter rms = RmsAdapter.getInstance();
		rms.putInt("FIRST_WARN", 1);
		rms.commit();
		activity.finish();
	}
}
