/*
 * Stores 1 for the stock-pond warning in AppState and under "STOCKPOND_WARN". If the warned screen
 * is DecisionSystem, StockPondScreen is opened from it; an existing StockPondScreen is left as it
 * is. The host is then finished.
 */
package com.android.guangda;

import android.content.DialogInterface;

import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.view.DecisionSystem;
import com.android.guangda.view.StockPondScreen;

class StockPondWarnOnListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	StockPondWarnOnListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		AppState.stockPondWarn = 1;
		RmsAdapter rms = RmsAdapter.getInstance();
		rms.putInt("STOCKPOND_WARN", 1);
		rms.commit();
		if (WarnActivity.screen instanceof DecisionSystem) {
			WarnActivity.screen.openScreen(StockPondScreen.class);
		} else if (WarnActivity.screen instanceof StockPondScreen) {
			// No-op
		}
		activity.finish();
	}
}
