/*
 * Positive-button handler for a CashBaoReserve dialog: confirming calls cancelReserve on the
 * screen.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class ReserveConfirmYesListener implements DialogInterface.OnClickListener {
    final CashBaoReserve reserve;

    ReserveConfirmYesListener(CashBaoReserve reserve) {
        this.reserve = reserve;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        reserve.cancelReserve();
    }
}
