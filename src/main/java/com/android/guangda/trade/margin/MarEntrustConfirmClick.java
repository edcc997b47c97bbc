/*
 * Confirm button of MarEntrust's order dialog; pressing it submits the entrust through
 * submitEntrust.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MarEntrustConfirmClick implements DialogInterface.OnClickListener {
	final MarEntrust entrust;
	MarEntrustConfirmClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(DialogInterface dialog, int which) { entrust.submitEntrust(); }
}
