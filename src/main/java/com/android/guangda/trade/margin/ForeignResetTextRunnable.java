/*
 * Runnable that sets the price field's text size back to 18 and removes owner.timerTask from
 * owner.timerHandler.
 */
package com.android.guangda.trade.margin;

class ForeignResetTextRunnable implements Runnable {

	final EntrustForeign owner;

	ForeignResetTextRunnable(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		owner.priceEdit.setTextSize(18);
		owner.timerHandler.removeCallbacks(owner.timerTask);

	}
}
