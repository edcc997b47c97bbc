/*
 * Click handler that opens TransferMenu and then finishes MyAssets; MyAssetsTransferListener does
 * the same but keeps MyAssets open.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.trade.TransferMenu;

class MyAssetsTransferClickListener implements View.OnClickListener{
	MyAssetsTransferClickListener(MyAssets ma){
		myAssets = ma;
	}
	final MyAssets myAssets;
	@Override
	public void onClick(View view) {
		myAssets.openScreen(TransferMenu.class);
		myAssets.finish();
	}
}
