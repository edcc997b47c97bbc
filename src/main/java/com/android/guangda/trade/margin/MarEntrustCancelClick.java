/*
 * Cancel button of MarEntrust's order dialog; it does nothing, so no entrust is submitted.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MarEntrustCancelClick implements DialogInterface.OnClickListener {
	final MarEntrust entrust;
	MarEntrustCancelClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
