/*
 * Finishes the host WarnActivity from the dialog's dismiss callback, whatever caused the
 * dismissal.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnDismissFinishListener implements DialogInterface.OnDismissListener {
	final WarnActivity activity;

	WarnDismissFinishListener(WarnActivity act) {
		activity = act;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		activity.finish();
	}
}
