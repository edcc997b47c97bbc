package com.android.guangda.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MY_STOCK_CHANGED while the K-line page is shown: the self-selected list changed elsewhere, so
 * the add/delete button follows it.
 */
class KlineStockChangeReceiver extends BroadcastReceiver {
	final KlineFragment owner;

	KlineStockChangeReceiver(KlineFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.updateAddStockButton();
	}
}
