/*
 * Submits the reserve only when validateInput returns true; when it returns false, the click does
 * nothing more here.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class ReserveConfirmClickListener implements View.OnClickListener {
    final CashBaoReserve reserve;

    ReserveConfirmClickListener(CashBaoReserve reserve) {
        this.reserve = reserve;
    }

    @Override
    public void onClick(View v) {
        if (reserve.validateInput()) {
            reserve.submitReserve();
        }
    }
}
