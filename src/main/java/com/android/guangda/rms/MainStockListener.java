/*
 * Callback that MainStockChangedReceiver invokes on the main-stock-changed broadcast.
 */
package com.android.guangda.rms;

public interface MainStockListener {
	public void onMainStockChanged();
}
