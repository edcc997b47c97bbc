/*
 * Cancel button of a MarEntrust2 dialog; it does nothing, so the entrust form stays unchanged.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MarEntrust2CancelClick implements DialogInterface.OnClickListener {
	final MarEntrust2 entrust2;
	MarEntrust2CancelClick(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
