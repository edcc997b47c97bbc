package com.android.guangda.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MY_STOCK_CHANGED while the minute page is shown: the self-selected list changed elsewhere, so
 * the add/delete button follows it.
 */
class MinuteStockChangeReceiver extends BroadcastReceiver {
	final MinuteFragment owner;

	MinuteStockChangeReceiver(MinuteFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.updateAddStockButton();
	}
}
