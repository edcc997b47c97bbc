/*
 * A dialog click handler for StockAddMineListScreen whose onClick is empty, so choosing its button
 * keeps the list as it is.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DeleteMineStockCancelListener implements OnClickListener {
	final StockAddMineListScreen screen;

	DeleteMineStockCancelListener(StockAddMineListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
