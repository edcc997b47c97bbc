/*
 * Closes the TradeLoginInfo notice screen by finishing it when its confirm button is tapped.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * 登录提示的“确定”：关闭提示界面。
 */
class ConfirmLoginInfoClickListener implements View.OnClickListener {
	final TradeLoginInfo info;

	ConfirmLoginInfoClickListener(TradeLoginInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		info.finish();
	}
}
