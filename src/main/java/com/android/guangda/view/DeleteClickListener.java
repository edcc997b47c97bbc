/*
 * Handles a tap on a row's delete button by recording that row's position in screen.dragIndex and
 * opening dialog 5002. DeleteMineStockListener removes the row at screen.dragIndex, so the index
 * is set before the dialog appears.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.android.guangda.R;

class DeleteClickListener implements OnClickListener {

	final DeleteStockAdapter adapter;
	private final int position;

	DeleteClickListener(DeleteStockAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dzh_delete_item_delete:
			adapter.screen.dragIndex = position;
			adapter.screen.showDialog(5002);
			break;
		}
	}
}
