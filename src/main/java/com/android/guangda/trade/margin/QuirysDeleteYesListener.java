/*
 * Positive-button handler: confirming passes the object given at construction to dispatchResult on
 * CashBaoQuirys.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class QuirysDeleteYesListener implements DialogInterface.OnClickListener {
    final CashBaoQuirys quirys;
    private final Object payload;

    QuirysDeleteYesListener(CashBaoQuirys quirys, Object payload) {
        this.quirys = quirys;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        quirys.dispatchResult(payload);
    }
}
