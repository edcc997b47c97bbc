/*
 * Maps the four rows of the domestic market list to screens, each with a screenId in its bundle.
 * Rows 0 and 3 both open MyFutruesScreen and differ only in datakey, 3001 or 3003. Row 1 opens
 * FundListScreen and row 2 opens BondScreen, each after recording its own code. Other positions do
 * nothing.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.util.AppUtils;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final InLandMarket market;

	MenuItemClickListener(InLandMarket market) {
		this.market = market;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long
			id) {
		switch (position) {
			case 0:
				// No row here calls checkPageAccess, unlike MarketItemClickListener.
				Bundle bundle1 = new Bundle();
				bundle1.putInt("screenId", 4100);
				bundle1.putInt("datakey", 3001);
				market.openScreenWithData(MyFutruesScreen.class, bundle1);
				break;

			case 1:
				AppUtils.recordCode("", 1050);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 2601);
				bundle2.putBoolean("isStock", true);
				market.openScreenWithData(FundListScreen.class, bundle2);
				break;

			case 2:
				AppUtils.recordCode("", 1051);
				Bundle bundle3 = new Bundle();
				bundle3.putInt("screenId", 20013);
				market.openScreenWithData(BondScreen.class, bundle3);
				break;

			case 3:
				Bundle bundle4 = new Bundle();
				bundle4.putInt("screenId", 4100);
				bundle4.putInt("datakey", 3003);
				market.openScreenWithData(MyFutruesScreen.class, bundle4);
				break;
		}
	}
}
