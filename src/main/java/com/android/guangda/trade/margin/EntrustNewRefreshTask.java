package com.android.guangda.trade.margin;

/**
 * Posted after a price is picked from the order book: the maximum quantity is queried again for
 * the new price.
 */
class EntrustNewRefreshTask implements Runnable {

	final EntrustNew owner;

	EntrustNewRefreshTask(EntrustNew owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.handler.removeCallbacks(this);
		owner.requestMaxQuantity();
	}
}
