/*
 * Countdown that, when it expires, clears the owner's timer-created flag and requests an order
 * price if a stock code is shown but canNumText is null or empty. Each tick only writes a debug
 * log line with the remaining milliseconds.
 */
package com.android.guangda.trade.margin;

import android.os.CountDownTimer;
import android.util.Log;

class ForeignCountdownTimer extends CountDownTimer {

	final EntrustForeign owner;

	ForeignCountdownTimer(EntrustForeign owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		owner.isTimerCreated = false;
		if (!owner.stockCodeText.getText().equals("")
				&& (owner.canNumText.getText() == null || owner.canNumText.getText().equals(""))) {
			owner.requestOrderPrice();
		}

	}

	@Override
	public void onTick(long millisUntilFinished) {
		Log.d("aaaaa", "millisUntilFinished=" + millisUntilFinished);
	}
}
