package com.android.guangda.trade.margin;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a centred toast on the UI thread; FundMS posts it from error callbacks.
 */
class ErrorToastTask implements Runnable {
	final FundMS owner;
	private final String message;

	ErrorToastTask(FundMS owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		Toast toast = Toast.makeText(owner, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
