/*
 * Negative-button handler that just finishes the host WarnActivity and sets no result.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnNegativeListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnNegativeListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		activity.finish();
	}
}
