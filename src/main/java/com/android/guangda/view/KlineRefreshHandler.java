/*
 * Turns any queued message, whatever its what value, into requestQuotes(false) on the owning
 * fragment.
 */
package com.android.guangda.view;

import android.os.Handler;
import android.os.Message;

class KlineRefreshHandler extends Handler {
	final KlineFragment owner;

	KlineRefreshHandler(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.requestQuotes(false);
	}
}
