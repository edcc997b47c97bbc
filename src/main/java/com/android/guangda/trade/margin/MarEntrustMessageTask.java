/*
 * Runnable carrying one message string, shown through MarEntrust's showMessage when run.
 */
package com.android.guangda.trade.margin;

class MarEntrustMessageTask implements Runnable {
	final MarEntrust entrust;
	private final String message;
	MarEntrustMessageTask(MarEntrust e, String msg) {
		entrust = e;
		message = msg;
	}

	@Override
	public void run() { entrust.showMessage(message); }
}
