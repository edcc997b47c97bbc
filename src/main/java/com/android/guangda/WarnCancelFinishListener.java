/*
 * Finishes the host WarnActivity when its dialog is cancelled rather than closed through a button.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnCancelFinishListener implements DialogInterface.OnCancelListener {
	final WarnActivity activity;

	WarnCancelFinishListener(WarnActivity act) {
		activity = act;
	}

	public void onCancel(DialogInterface dialoginterface) {
		activity.finish();
	}

}
