/*
 * Maps taps on the minute screen's action list to refresh, price-warning, trade, cancel-order or
 * detail-fragment actions, and the set of actions depends on the shown code's stock type or
 * prefix. The branches are tested in this order: stockType 1, AppUtils.isIndexCode, types 7, 8 and
 * 17, types 6 and 3, and finally the HK, HH, NY and NS prefixes. Position 0 refreshes the current
 * fragment in every branch.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.main.PankouInformationFragment;
import com.android.guangda.view.main.PlateLinkageFragment;

class MinuteScreenActionClickListener implements AdapterView.OnItemClickListener {
	final MinuteScreen screen;

	MinuteScreenActionClickListener(MinuteScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A fresh Bundle is made for each tap, and each case fills only the keys its target screen
		// or fragment reads.
		Bundle extras = new Bundle();
		if (screen.stockType == 1) {
			switch (position) {
			case 0:
				((BaseFragment) screen.currentFragment)
						.refreshOnShow();
				break;
			case 1:
				// 股票预警
				int stockIndex = AppUtils
						.indexOfStock(screen.getTitleText());
				// If AppState.warnItems already holds an entry for this code, screenId 8002 is
				// sent and that entry becomes AppState.currentWarning. Otherwise 8001 is sent and
				// currentWarning is left unchanged.
				if (stockIndex >= 0) {
					extras.putInt("screenId", 8002);
					AppState.currentWarning = AppState.warnItems.get(stockIndex);
				} else {
					extras.putInt("screenId", 8001);
				}
				extras.putString("name", screen.getSubTitle());
				extras.putString("code", screen.getTitleText());
				screen.openScreenWithData(AddWarningScreen.class, extras);
				break;
			case 2:
				extras.putString("name", screen.subTitle);
				extras.putString("code", screen.titleText);
				extras.putInt("type", screen.stockType);
				screen.showFragment(PlateLinkageFragment.class, extras);
				break;	
			case 3:
				// Without a trade session, the trade login screen opens instead of the order entry
				// screen.
				if (TradeCodes.hasSession()) {
					extras.putInt("screenId", 0);
					// substring(2) drops the first two characters of the title code, so a title
					// such as XX123456 passes 123456 as scode.
					extras.putString("scode", screen.titleText.substring(2));
					screen.openScreenWithData(EntrustNew.class, extras);

				} else {
					screen.openScreen(TradeLogin.class);
				}
				break;
			case 4:
				if (TradeCodes.hasSession()) {
					// The only difference from position 3 is screenId 1 instead of 0, so
					// EntrustNew tells the two actions apart by that value.
					extras.putInt("screenId", 1);
					extras.putString("scode", screen.titleText.substring(2));
					screen.openScreenWithData(EntrustNew.class, extras);
				} else {
					screen.openScreen(TradeLogin.class);
				}
				break;
			case 5:
				// Cancelling orders also needs a session; without one, the login screen opens.
				if (TradeCodes.hasSession()) {
					screen.openScreen(CancelTable.class);

				} else {
					screen.openScreen(TradeLogin.class);
				}
				break;

			case 6:
				// Pankou Information
				extras.putString("name", screen.subTitle);
				extras.putString("code", screen.titleText);
				extras.putInt("type", screen.stockType);
				screen.showFragment(PankouInformationFragment.class, extras);
				break;
			case 7:
				// Level2
				extras.putString("name", screen.subTitle);
				extras.putString("code", screen.titleText);
				extras.putInt("type", screen.stockType);
				screen.showFragment(Level2Fragment.class, extras);
				break;
			case 8:
				extras.putString("name", screen.subTitle);
				extras.putString("code", screen.titleText);
				extras.putInt("type", screen.stockType);
				screen.showFragment(F10BrowserFragment.class, extras);
				break;
			}
		} else if (AppUtils.isIndexCode(screen.titleText)) {
			// 指数
			switch (position) {
			// Index codes get refresh, a warning and a detail screen. Because the stockType 1 test
			// runs first, an index code with type 1 gets the full stock menu instead.
			case 0:
				((BaseFragment) screen.currentFragment)
						.refreshOnShow();

				break;
			case 1:
				int stockIndex = AppUtils
						.indexOfStock(screen.getTitleText());
				if (stockIndex >= 0) {
					extras.putInt("screenId", 8002);
					AppState.currentWarning = AppState.warnItems.get(stockIndex);
				} else {
					extras.putInt("screenId", 8001);
				}
				extras.putString("name", screen.getSubTitle());
				extras.putString("code", screen.getTitleText());
				screen.openScreenWithData(AddWarningScreen.class, extras);

				break;
			case 2:
				// 详情
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 2040);
				bundle.putString("code", screen.titleText);
				screen.openScreenWithData(StockDetailScreen.class, bundle);
				break;
			}

		} else if (screen.stockType == 7 || screen.stockType == 8
				|| screen.stockType == 17) {
			// Types 7, 8 and 17 offer only a refresh and the F10 fragment.
			switch (position) {
			case 0:
				((BaseFragment) screen.currentFragment)
						.refreshOnShow();
				break;

			case 1:
				extras.putString("name", screen.subTitle);
				extras.putString("code", screen.titleText);
				extras.putInt("type", screen.stockType);
				screen.showFragment(F10BrowserFragment.class, extras);
				break;
			}

		} else if (screen.stockType == 6 || screen.stockType == 3) {
			// Types 6 and 3 offer a refresh and the Pankou information fragment.
			switch (position) {
			case 0:
				((BaseFragment) screen.currentFragment)
						.refreshOnShow();
				break;
			case 1:
				// Pankou Information
				extras.putString("name", screen.subTitle);
				extras.putString("code", screen.titleText);
				extras.putInt("type", screen.stockType);
				screen.showFragment(PankouInformationFragment.class, extras);
				break;
			}
		} else if (screen.titleText.startsWith("HK")
				|| screen.titleText.startsWith("HH")
				|| screen.titleText.startsWith("NY")
				|| screen.titleText.startsWith("NS")) {
			// Codes with these prefixes get a refresh and the same warning flow as stocks. A code
			// that matches none of the branches falls to the final else, which refreshes for
			// whatever position was tapped.
			switch (position) {
			case 0:
				((BaseFragment) screen.currentFragment)
						.refreshOnShow();
				break;
			case 1:
				int stockIndex = AppUtils
						.indexOfStock(screen.getTitleText());
				if (stockIndex >= 0) {
					extras.putInt("screenId", 8002);
					AppState.currentWarning = AppState.warnItems.get(stockIndex);
				} else {
					extras.putInt("screenId", 8001);
				}
				extras.putString("name", screen.getSubTitle());
				extras.putString("code", screen.getTitleText());
				screen.openScreenWithData(AddWarningScreen.class, extras);

				break;
			}
		} else {
			((BaseFragment) screen.currentFragment)
					.refreshOnShow();
		}
	}

}
