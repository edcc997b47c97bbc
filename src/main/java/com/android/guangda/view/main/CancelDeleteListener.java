/*
 * Negative button of the grid item delete dialog. Its empty onClick leaves the list unchanged, and
 * AlertDialog closes itself on a button press.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

	final ItemLongClickListener longClickListener;

	CancelDeleteListener(ItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
