package com.android.guangda;

import android.content.DialogInterface;
import android.content.Intent;

class WarnOkResultListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnOkResultListener(WarnActivity act) {
		activity = act;
	}

	/**
	 * -1 is Activity.RESULT_OK, which the caller receives after finish, with "confirm" true for
	 * the positive button and false for any other.
	 */
	public void onClick(DialogInterface dialog, int i) {
		activity.setResult(-1, new Intent().putExtra("confirm", i == DialogInterface.BUTTON_POSITIVE));
		activity.finish();
	}
}
