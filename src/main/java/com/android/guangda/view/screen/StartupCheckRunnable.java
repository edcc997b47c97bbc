/*
 * Runs once the main screen's startup delay ends. It shows the update dialog when a newer version
 * exists and needTipUpdate is 0; otherwise it shows dialog 2 for a pending notice with a nonzero
 * id.
 */
package com.android.guangda.view.screen;

import android.text.TextUtils;

import com.android.guangda.AppState;
import com.android.guangda.model.BootstrapManager;

class StartupCheckRunnable implements Runnable {
	final NewMainScreen screen;
	StartupCheckRunnable(NewMainScreen screen) {
		super();
		this.screen = screen;
	}
	@Override
	public void run() {

		if (BootstrapManager.getInstance().hasNewVersion()
				&& AppState.needTipUpdate == 0) {
			// The flag limits the update dialog to one showing for as long as it stays set.
			if (!AppState.updateDialogShown) {
				AppState.updateDialogShown = true;
				screen.showUpdateDialog();
			}
		} else if (!TextUtils.isEmpty(AppState.noticeText)
				&& AppState.noticeId != 0) {
			screen.showDialog(2);
			// Clearing the text makes later runs skip the notice.
			AppState.noticeText = null;
		}
	}
}
