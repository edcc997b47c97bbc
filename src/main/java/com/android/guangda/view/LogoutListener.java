/*
 * Logs the user out on confirm by doing in one pass what ClearAccountListener,
 * ClearTradeCacheListener and ClearDataConfirmListener each do. It blanks and saves the five
 * account strings and permissionFlags, and clears the TradeConfig and TradeCodes. It also empties
 * the selected and recent code lists, sends download request 2 and saves both stock lists. Unlike
 * ClearAccountListener, it also overwrites WEIBO_LOGIN_INFO.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.android.guangda.AppState;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;

import java.util.Vector;

class LogoutListener implements OnClickListener {
	final SettingScreen screen;

	LogoutListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.phoneNumber = "";
		AppState.userId = "";
		AppState.userName = "";
		AppState.userPassword = "";
		AppState.userRanId = "";

		// The stored array holds the four-letter text "null", not a null reference, so a later
		// read gets one non-empty string.
		String[] outS = new String[] { "null" };

		screen.rmsAdapter.putString("PHONE_NUMBER",
				AppState.phoneNumber);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putString("USER_ID",
				AppState.userId);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putString("USER_NAME",
				AppState.userName);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putString("USER_PASSWORD",
				AppState.userPassword);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putString("USER_RANID",
				AppState.userRanId);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putStrings("WEIBO_LOGIN_INFO",
				outS);
		screen.rmsAdapter.commit();
		AppState.permissionFlags = 0;
		screen.rmsAdapter.putLong("LIMITS",
				AppState.permissionFlags);
		screen.rmsAdapter.commit();

		TradeConfig tAccount = new TradeConfig(screen.getApplication());
		tAccount.clear();
		TradeCodes.reset();

		AppState.selectedCodes = new Vector<String>();
		AppState.recentCodes = new Vector<String>();
		screen.sendDownloadRequest(2);

		AppUtils.saveMyStocks();
		AppUtils.saveLaterStocks();
	}
}
