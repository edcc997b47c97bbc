/*
 * Button listener that finishes the host WarnActivity; the dialog and button index are not used.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnFinishListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnFinishListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		activity.finish();
	}
}
