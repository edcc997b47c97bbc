/*
 * On confirm, empties both the code and the name list of StockAddMineListScreen through its
 * DeleteStockAdapter, which then refreshes the list.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ClearMineListListener implements OnClickListener {
	final StockAddMineListScreen screen;

	ClearMineListListener(StockAddMineListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.listAdapter.clearItems();
	}
}
