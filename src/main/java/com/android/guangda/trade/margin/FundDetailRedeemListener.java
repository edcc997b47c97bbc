/*
 * Positive-button callback of the fund detail dialog that opens the FundAtone screen with data for
 * the fund row the user tapped.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;
import android.os.Bundle;

class FundDetailRedeemListener implements DialogInterface.OnClickListener{
	FundDetailRedeemListener(MyAssetsFundDetailClickListener fd){
		myAssetsFundDetailClickListener = fd;
	}
	final MyAssetsFundDetailClickListener myAssetsFundDetailClickListener;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 3080);
		// The row comes from myAssets.unusedCounter, which MyAssetsFundDetailClickListener sets
		// just before showing the dialog; element [0][1] of that row is sent as "codes".
		bundle
			.putString("codes",
					myAssetsFundDetailClickListener.myAssets.fundRowData[myAssetsFundDetailClickListener.myAssets.unusedCounter][0][1]);
		myAssetsFundDetailClickListener.myAssets.openScreenWithData(FundAtone.class,bundle);
	}
}
