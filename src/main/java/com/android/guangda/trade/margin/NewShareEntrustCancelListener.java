/*
 * Cancel-button callback for a NewShareEntrust dialog; it does nothing, so submitOrder is not
 * called.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class NewShareEntrustCancelListener implements DialogInterface.OnClickListener{
	NewShareEntrustCancelListener(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
