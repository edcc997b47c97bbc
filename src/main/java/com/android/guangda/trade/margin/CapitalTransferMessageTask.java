/*
 * Runnable that shows one fixed message as an error on a CapitalTransfer screen, so the call can
 * be queued with runOnUiThread.
 */
package com.android.guangda.trade.margin;

class CapitalTransferMessageTask implements Runnable {
	final CapitalTransfer owner;
	private final String message;

	CapitalTransferMessageTask(CapitalTransfer owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		owner.showError(message);
	}

}
