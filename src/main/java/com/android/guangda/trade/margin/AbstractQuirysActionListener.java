package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * Confirm button of the record dialog: hands the record captured when the dialog was built to the
 * owner's onItemAction.
 */
class AbstractQuirysActionListener implements DialogInterface.OnClickListener {
	final AbstractQuirys owner;
	private final Object record;

	AbstractQuirysActionListener(AbstractQuirys owner, Object record) {
		this.owner = owner;
		this.record = record;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.onItemAction(record);
	}
}
