/*
 * Dialog button handler whose click does nothing; it keeps its EntrustForeign owner but never
 * reads it.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class ForeignCancelClickListener implements DialogInterface.OnClickListener {

	final EntrustForeign owner;

	ForeignCancelClickListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
