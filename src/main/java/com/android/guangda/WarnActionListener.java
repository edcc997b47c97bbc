/*
 * Handles a dialog button according to the action code fixed at construction. Code 4 opens
 * RegionTable. Codes 12 and 16 clear the saved phone number, userId, userName, userPassword,
 * userRanId and permission flags; 12 then opens a web registration URL, while 16 sets
 * registerPending and opens RegisterScreen with screenId 505. Code 35 clears only the phone number
 * and userId and opens BoundCellphoneScreen. Navigation goes through the static
 * WarnActivity.screen, not the dialog host.
 */
package com.android.guangda;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.margin.RegionTable;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.view.BoundCellphoneScreen;
import com.android.guangda.view.RegisterScreen;

class WarnActionListener implements DialogInterface.OnClickListener {
	WarnActionListener(WarnActivity warnActivity, int type) {
		activity = warnActivity;
		actionCode = type;
	}

	public void onClick(DialogInterface dialog, int i) {
		if (actionCode == 4) {
			GraphicsUtil.openActivity(activity, RegionTable.class);
		} else if (actionCode == 12) {
			AppState.phoneNumber = "";
			AppState.userId = "";
			AppState.userName = "";
			AppState.userPassword = "";
			AppState.userRanId = "";
			// Each field is cleared in AppState and also written and committed under its
			// RmsAdapter key, so the in-memory and stored values agree.
			RmsAdapter rms = RmsAdapter.getInstance();
			rms.putString("PHONE_NUMBER", AppState.phoneNumber);
			rms.commit();
			rms.putString("USER_ID", AppState.userId);
			rms.commit();
			rms.putString("USER_NAME", AppState.userName);
			rms.commit();
			rms.putString("USER_PASSWORD", AppState.userPassword);
			rms.commit();
			rms.putString("USER_RANID", AppState.userRanId);
			rms.commit();
			AppState.permissionFlags = 0L;
			rms.putLong("LIMITS", AppState.permissionFlags);
			rms.commit();
			String url = "http://community.example/market/register";
			// A nonzero fromId, for example 7, is appended as "/from/7"; zero leaves the URL
			// unchanged.
			if (AppState.fromId != 0) {
				url = url + "/from/" + AppState.fromId;
			}

			AppUtils.handleUrlScheme(WarnActivity.screen, null, url, null);
		} else if (actionCode == 16) {
			AppState.phoneNumber = "";
			AppState.userId = "";
			AppState.userName = "";
			AppState.userPassword = "";
			AppState.userRanId = "";
			AppState.registerPending = true;
			RmsAdapter rms = RmsAdapter.getInstance();
			rms.putString("PHONE_NUMBER", AppState.phoneNumber);
			rms.commit();
			rms.putString("USER_ID", AppState.userId);
			rms.commit();
			rms.putString("USER_NAME", AppState.userName);
			rms.commit();
			rms.putString("USER_PASSWORD", AppState.userPassword);
			rms.commit();
			rms.putString("USER_RANID", AppState.userRanId);
			rms.commit();
			AppState.permissionFlags = 0L;
			rms.putLong("LIMITS", AppState.permissionFlags);
			rms.commit();
			Bundle data = new Bundle();
			data.putInt("screenId", 505);
			WarnActivity.screen.openScreenWithData(RegisterScreen.class, data);
		} else if (actionCode == 35) {
			AppState.phoneNumber = "";
			AppState.userId = "";
			RmsAdapter rms = RmsAdapter.getInstance();
			rms.putString("PHONE_NUMBER", AppState.phoneNumber);
			rms.commit();
			rms.putString("USER_ID", AppState.userId);
			rms.commit();
			WarnActivity.screen.openScreen(BoundCellphoneScreen.class);
		}
		// Reached for every code, including unknown ones, so the host activity always closes.
		activity.finish();
	}

	final WarnActivity activity;
	private final int actionCode;
}
