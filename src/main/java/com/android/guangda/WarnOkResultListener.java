package com.android.guangda;

import android.content.DialogInterface;

class WarnOkResultListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnOkResultListener(WarnActivity act) {
		activity = act;
	}

	/**
	 * -1 is Activity.RESULT_OK, which the caller receives after finish.
	 */
	public void onClick(DialogInterface dialog, int i) {
		activity.setResult(-1, null);
		activity.finish();
	}
}
