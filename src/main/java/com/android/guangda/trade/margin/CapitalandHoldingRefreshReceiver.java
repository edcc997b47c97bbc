package com.android.guangda.trade.margin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "buyOrSellOrTransfer" only marks the table; the reload runs when the screen resumes.
 */
class CapitalandHoldingRefreshReceiver extends BroadcastReceiver {
	final CapitalandHoldingTable owner;

	CapitalandHoldingRefreshReceiver(CapitalandHoldingTable owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.markReload();
	}
}
