/*
 * Logs the user out completely. It empties the selected and recent code lists before saving them,
 * so the stored lists end up empty. It then applies a fresh TradeConfig, calls TradeCodes.logout,
 * closes all screens, finishes the host and kills the app. An exception at any step silently skips
 * the remaining steps.
 */
package com.android.guangda;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;

import java.util.Vector;

class LogoutListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	LogoutListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		try {
			AppState.selectedCodes = new Vector<String>();
			AppState.recentCodes = new Vector<String>();
			AppUtils.saveMyStocks();
			AppUtils.saveLaterStocks();
			TradeConfig conf = new TradeConfig(activity.getApplication());
			conf.apply();
			TradeCodes.logout();
			AppUtils.closeAllScreens();
			activity.finish();
			AppUtils.killApp();
		} catch (Exception exception) {
			// Intentionally ignored
		}
	}
}
