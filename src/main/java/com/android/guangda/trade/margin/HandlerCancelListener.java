/*
 * Negative-button handler for a CashBaoHandler dialog; the click does nothing, so the dialog
 * simply closes.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class HandlerCancelListener implements DialogInterface.OnClickListener {
    final CashBaoHandler handler;

    HandlerCancelListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
