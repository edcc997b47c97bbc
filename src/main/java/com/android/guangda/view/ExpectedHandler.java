/*
 * Forwards each message's what value to the screen's callback, and drops the message when no
 * callback is set.
 */
package com.android.guangda.view;

import android.os.Handler;
import android.os.Message;

class ExpectedHandler extends Handler {
    final CsyExpectedScreen screen;

    ExpectedHandler(CsyExpectedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        if (screen.callback != null)
            screen.callback.onMessage(msg.what);
    }
}
