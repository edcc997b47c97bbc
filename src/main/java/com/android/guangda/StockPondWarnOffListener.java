/*
 * Stores 0 for the stock-pond warning in AppState and under "STOCKPOND_WARN". It closes the warned
 * screen only when that screen is a StockPondScreen, then finishes the host.
 */
package com.android.guangda;

import android.content.DialogInterface;

import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.view.StockPondScreen;

class StockPondWarnOffListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	StockPondWarnOffListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		AppState.stockPondWarn = 0;
		RmsAdapter rms = RmsAdapter.getInstance();
		rms.putInt("STOCKPOND_WARN", 0);
		rms.commit();
		if (WarnActivity.screen instanceof StockPondScreen) {
			WarnActivity.screen.finish();
		}
		activity.finish();
	}
}
