/*
 * Handler that reacts only to message 1. It takes the code field's text as the stock code, resets
 * the entrust type spinner to its first item, marks the code changed and requests stock info.
 */
package com.android.guangda.trade.margin;

import android.os.Handler;
import android.os.Message;

class NewEntrustHandler extends Handler {

    final EntrustNew owner;

    NewEntrustHandler(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.stockCode = owner.codeEdit.getText().toString();
            owner.entrustTypeSpinner.setSelection(0, true);
            owner.codeChanged = true;
            owner.requestStockInfo();
        }
    }
}
