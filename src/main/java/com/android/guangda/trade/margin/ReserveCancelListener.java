/*
 * Negative-button handler for a CashBaoReserve dialog; the click does nothing, so the dialog
 * simply closes.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class ReserveCancelListener implements DialogInterface.OnClickListener {
    final CashBaoReserve reserve;

    ReserveCancelListener(CashBaoReserve reserve) {
        this.reserve = reserve;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
