/*
 * Forwards the MAIN_STOCK_CHANGED broadcast to a single weakly held MainStockListener, and does
 * nothing when none is present or it has been collected.
 */
package com.android.guangda.rms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class MainStockChangedReceiver extends BroadcastReceiver {
	private WeakReference<MainStockListener> listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.android.guangda.action.MAIN_STOCK_CHANGED")) {
			if (null != listener && null != listener.get()) {
				listener.get().onMainStockChanged();
			}
		}
	}
}
