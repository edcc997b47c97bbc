/*
 * Keeps a static, process-wide set of weakly referenced MyStockListener objects and calls each
 * live one when MY_STOCK_CHANGED arrives. Listeners are added and removed through the static
 * methods. A listener dropped elsewhere can be collected without unregistering, and its entry is
 * then skipped.
 */
package com.android.guangda.rms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class MyStockChangedBroadcastReceiver extends BroadcastReceiver {
	private static Set<WeakReference<MyStockListener>> listeners = new HashSet<WeakReference<MyStockListener>>();
	
	public static void register(MyStockListener listener) {
		if (null == listener) return;
		
		// Duplicates are found by comparing referents by identity, because each WeakReference is a
		// distinct set element.
		boolean added = false;
		
		for (WeakReference<MyStockListener> theListener : listeners) {
			if (null != theListener
					&& theListener.get() == listener) {
				added = true;
				break;
			}
		}
		
		if (!added) {
			listeners.add(new WeakReference<MyStockListener>(listener));
		}
	}
	
	public static boolean unregister(MyStockListener listener) {
		if (null == listeners || null == listener) return false;
		
		for (WeakReference<MyStockListener> theListener : listeners) {
			if (null != theListener
					&& theListener.get() == listener) {
				// Returning right after the removal means the iteration never continues over the
				// modified set.
				listeners.remove(theListener);
				theListener.clear();
				return true;
			}
		}
		
		return false;
	}
	
	public void notifyListeners() {
		if (null == listeners) return;
		
		for (WeakReference<MyStockListener> listener : listeners) {
			if (null != listener && null != listener.get()) {
				listener.get().onMyStockChanged();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.android.guangda.action.MY_STOCK_CHANGED")) {
			notifyListeners();
		}
	}
}
