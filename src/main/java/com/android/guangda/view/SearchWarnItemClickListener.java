/*
 * When search is enabled, a tapped result opens AddWarningScreen with the stock's name and code,
 * then closes the search screen. If the stock already has a warning, screenId 8002 is sent and
 * that warning becomes AppState.currentWarning. Otherwise screenId 8001 is sent.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.guangda.AppState;
import com.android.guangda.util.AppUtils;

class SearchWarnItemClickListener implements OnItemClickListener {

	final SearchStockWarnScreen screen;

	SearchWarnItemClickListener(SearchStockWarnScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Taps are ignored while searchEnabled is false.
		if (screen.searchEnabled) {

			Bundle b = new Bundle();

			// A non-negative result is used as an index into AppState.warnItems, so the stock
			// already has a warning.
			int myIndex = AppUtils.indexOfStock(screen.stockCodes.get(position));

			if (myIndex >= 0) {
				b.putInt("screenId", 8002);
				AppState.currentWarning = AppState.warnItems.get(myIndex);
			} else {
				b.putInt("screenId", 8001);
			}

			b.putString("name", screen.stockNames.get(position));
			b.putString("code", screen.stockCodes.get(position));

			screen.openScreenWithData(AddWarningScreen.class, b);

			screen.finish();
		}
	}
}
