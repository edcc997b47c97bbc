/*
 * Click handler that opens TransferMenu while leaving MyAssets running, unlike
 * MyAssetsTransferClickListener, which also finishes it.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.trade.TransferMenu;

class MyAssetsTransferListener implements View.OnClickListener{
	MyAssetsTransferListener(MyAssets ma){
		myAssets = ma;
	}
	final MyAssets myAssets;
	@Override
	public void onClick(View view) {
		myAssets.openScreen(TransferMenu.class);
	}
}
