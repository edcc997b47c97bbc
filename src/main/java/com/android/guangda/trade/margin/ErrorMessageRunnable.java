package com.android.guangda.trade.margin;

/**
 * Shows a message on the UI thread; posted from error callbacks of other threads.
 */
class ErrorMessageRunnable implements Runnable {
	final CapitalMerge owner;
	private final String message;

	ErrorMessageRunnable(CapitalMerge owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		owner.showMessage(message);
	}
}
