package com.android.guangda.ctrl;

import android.os.Handler;
import android.os.Message;

/**
 * Clears the K-line cursor when message 0 arrives, 1.5 s after the last touch ended.
 */
class KlineHandler extends Handler {

	final KlineController controller;

	KlineHandler(KlineController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			controller.clearCursor();
		}
	}
}
