/*
 * Callback each registered listener receives from MyStockChangedBroadcastReceiver on
 * MY_STOCK_CHANGED.
 */
package com.android.guangda.rms;

public interface MyStockListener {
	public void onMyStockChanged();
}
