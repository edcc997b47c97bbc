/*
 * Empties the selected and recent code lists in AppState and calls the screen's
 * sendDownloadRequest with 2. It then saves both stock lists through AppUtils.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.android.guangda.AppState;
import com.android.guangda.util.AppUtils;

import java.util.Vector;

class ClearDataConfirmListener implements OnClickListener {
	final SettingScreen screen;

	ClearDataConfirmListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// New Vectors replace the old ones, so any code still holding a previous Vector keeps its
		// old contents.
		AppState.selectedCodes = new Vector<String>();
		AppState.recentCodes = new Vector<String>();
		screen.sendDownloadRequest(2);
		AppUtils.saveMyStocks();
		AppUtils.saveLaterStocks();
	}
}
