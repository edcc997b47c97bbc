/*
 * On confirm, removes the row at screen.dragIndex from both lists. DeleteClickListener sets that
 * index, and removeItem ignores an index at or past the end.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DeleteMineStockListener implements OnClickListener {
	final StockAddMineListScreen screen;

	DeleteMineStockListener(StockAddMineListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.listAdapter.removeItem(screen.dragIndex);
	}
}
