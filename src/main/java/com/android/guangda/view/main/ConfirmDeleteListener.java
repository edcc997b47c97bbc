/*
 * Positive button of the grid item delete dialog. It carries the grid position captured at long
 * press.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final ItemLongClickListener longClickListener;
	private final int position;

	ConfirmDeleteListener(ItemLongClickListener longClickListener, int position) {
		this.longClickListener = longClickListener;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// removeItem only acts if that position is still inside the list.
		longClickListener.adapter.removeItem(position);
	}

}
