/*
 * Handler on the supplied looper that branches on msg.what. Message 1 makes the first entry of
 * stockCodes the current code and requests quote detail. Message 7 requests quote detail, first
 * waiting one second when TradeLogin.holdings is null or empty. Any other value dismisses the
 * price-info popup if it is showing.
 */
package com.android.guangda.trade.margin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.guangda.trade.TradeLogin;

class ForeignHandler extends Handler {

	final EntrustForeign owner;

	public ForeignHandler(EntrustForeign owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// stockCodes must hold at least one entry when message 1 arrives.
			owner.stockCode = owner.stockCodes[0];
			owner.requestQuoteDetail();
		} else if (msg.what == 7) {
			if (TradeLogin.holdings == null || TradeLogin.holdings.size() == 0) {
				try {
					// Waits once on the looper's thread; holdings is not checked again before the
					// request.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			owner.requestQuoteDetail();
		} else {
			if (owner.priceInfoPopup != null && owner.priceInfoPopup.isShowing()) {
				owner.priceInfoPopup.dismiss();
			}
		}
	}
}
