/*
 * Dialog button listener that clears the margin trading session through
 * MarginTradeUtils.clearSession when pressed. The dialog and button index passed in are not used.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

import com.android.guangda.trade.margin.MarginTradeUtils;

class ClearTradeConfirmListener implements DialogInterface.OnClickListener {
	
	final MainStubFragment fragment;
	
	ClearTradeConfirmListener(MainStubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MarginTradeUtils.clearSession();
	}

}
