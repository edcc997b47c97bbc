/*
 * Signing the agreement opens SignProtocol through the trade menu, with a new bundle whose
 * Protocol extra is 0. Nothing else is passed.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.trade.margin.SignProtocol;

/**
 * 退市板开通“签署”：打开协议签署界面（退市整理板，Protocol 0）。
 */
class DelistingConfirmListener implements DialogInterface.OnClickListener {
	final TradeMenu menu;

	DelistingConfirmListener(TradeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle bundle = new Bundle();
		bundle.putInt("Protocol", 0);
		menu.openScreenWithData(SignProtocol.class, bundle);
	}
}
