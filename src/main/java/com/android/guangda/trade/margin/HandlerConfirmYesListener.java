/*
 * Positive-button handler for the CashBaoHandler confirmation dialog: confirming calls submit on
 * the screen held since construction.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class HandlerConfirmYesListener implements DialogInterface.OnClickListener {
    final CashBaoHandler handler;

    HandlerConfirmYesListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.submit();
    }
}
