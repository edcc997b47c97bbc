/*
 * Neutral-button callback for the fund detail dialog built by MyAssetsFundDetailClickListener; it
 * does nothing, so a click only lets the dialog close.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class FundDetailCancelListener implements DialogInterface.OnClickListener{
	FundDetailCancelListener(MyAssetsFundDetailClickListener fd){
		myAssetsFundDetailClickListener = fd;
	}
	final MyAssetsFundDetailClickListener myAssetsFundDetailClickListener;
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
