/*
 * Negative-button handler for a CashBaoQuirys dialog; the click does nothing, so the dialog simply
 * closes.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class QuirysCancelListener implements DialogInterface.OnClickListener {
    final CashBaoQuirys quirys;

    QuirysCancelListener(CashBaoQuirys quirys) {
        this.quirys = quirys;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
