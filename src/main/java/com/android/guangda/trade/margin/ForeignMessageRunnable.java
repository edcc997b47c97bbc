package com.android.guangda.trade.margin;

class ForeignMessageRunnable implements Runnable {

	final EntrustForeign owner;

	/**
	 * Text captured when the runnable is posted, shown unchanged later.
	 */
	private final String value;

	ForeignMessageRunnable(EntrustForeign owner, String value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
        owner.showMessage(value);
	}
}
