/*
 * Maps the four rows of the international market list to screens. Row 0 opens StockListScreen, row
 * 1 MyFutruesScreen with datakey 3002, row 2 HKMarketScreen and row 3 WorldMarketScreen. Rows 0, 2
 * and 3 are gated by AppUtils.checkPageAccess; row 1 is not. Any other position does nothing.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.util.AppUtils;

class MarketItemClickListener implements AdapterView.OnItemClickListener {
	final InternationMarket market;

	MarketItemClickListener(InternationMarket market) {
		this.market = market;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long
			id) {
		switch (position) {
			case 0:
				// Row 0 records code 1033 only after the access check passes, whereas rows 2 and 3
				// record their code before checking.
				if (AppUtils.checkPageAccess(0, market)) {
					AppUtils.recordCode("", 1033);
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 20102);
					market.openScreenWithData(StockListScreen.class, bundle);
				}
				break;

			case 1:
				Bundle futuresBundle = new Bundle();
				futuresBundle.putInt("screenId", 4100);
				futuresBundle.putInt("datakey", 3002);
				market.openScreenWithData(MyFutruesScreen.class, futuresBundle);
				break;

			case 2:
				AppUtils.recordCode("", 1048);
				if (AppUtils.checkPageAccess(2, market)) {
					market.openScreen(HKMarketScreen.class);
				}
				break;

			case 3:
				AppUtils.recordCode("", 1049);
				// The access id is 1 here and 2 for row 2, so the id does not follow the row
				// position.
				if (AppUtils.checkPageAccess(1, market)) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 20109);
					market.openScreenWithData(WorldMarketScreen.class, bundle);
				}
				break;
		}
	}
}
