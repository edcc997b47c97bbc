/*
 * Dialog button listener that finishes the host WarnActivity, whatever button index it receives.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnCancelListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnCancelListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		activity.finish();
	}
}
