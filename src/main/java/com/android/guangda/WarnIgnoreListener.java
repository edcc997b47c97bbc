/*
 * Ignore button handler: it only finishes the host WarnActivity, with no state change.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnIgnoreListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnIgnoreListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		activity.finish();
	}
}
