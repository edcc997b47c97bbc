/*
 * Dialog button listener that resets the trading login state through TradeMenu.resetLoginState
 * when pressed. The dialog and button index are not used.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeMenu;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

	final MainStubFragment fragment;
	
	LogoutConfirmListener(MainStubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TradeMenu.resetLoginState();
	}

}
