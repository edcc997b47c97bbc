/*
 * Handles taps in IFundMenu by row position, after a guard on TradeCodes.
 */
package com.android.guangda.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.trade.margin.IFundAtone;
import com.android.guangda.trade.margin.IFundEntrust;
import com.android.guangda.trade.protocol.TradeCodes;

class IFundMenuItemClick implements AdapterView.OnItemClickListener {
	final IFundMenu iFundMenu;

	IFundMenuItemClick(IFundMenu iFundMenu) {
		this.iFundMenu = iFundMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// If TradeCodes has no non-empty row, a warning is opened and no screen is started,
		// whichever row was tapped.
		if (!TradeCodes.hasNonEmptyRow()) {
			TradeCodes.openWarn(iFundMenu);
			return;
		}

		// Row 0 opens IFundEntrust with screenId 2, row 1 opens it with screenId 0, and row 2
		// opens IFundAtone; other positions do nothing.
		switch (position) {
		case 0:
			Bundle bundlena = new Bundle();
			bundlena.putInt("screenId", 2);

			iFundMenu.openScreenWithData(IFundEntrust.class, bundlena);

			break;

		case 1:
			Bundle bundle = new Bundle();
			bundle.putInt("screenId",
					0);

			iFundMenu.openScreenWithData(IFundEntrust.class, bundle);
			break;
		case 2:
			iFundMenu.openScreen(IFundAtone.class);

			break;
		default:
			break;
		}
	}
}
