/*
 * Sets result code 0, which is Activity.RESULT_CANCELED, with no data, then finishes the host
 * WarnActivity.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnCancelResultListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnCancelResultListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		activity.setResult(0, null);
		activity.finish();
	}
}
