/*
 * Shows one short centred toast with the Warrant activity as context. It is meant to be passed to
 * the UI thread as a Runnable.
 */
package com.android.guangda.trade.margin;

import android.view.Gravity;
import android.widget.Toast;

/**
 * 在界面线程上显示一条提示。
 */
class WarrantMessageTask implements Runnable {
	final Warrant warrant;
	private final String message;

	WarrantMessageTask(Warrant warrant, String message) {
		this.warrant = warrant;
		// The text is fixed when the task is built, so later changes on the Warrant do not alter
		// what is shown.
		this.message = message;
	}

	@Override
	public void run() {
		Toast toast = Toast.makeText(warrant, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
