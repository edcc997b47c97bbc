/*
 * Applies the same check as the confirm button: validateInput must pass before submitReserve is
 * called.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class ReserveSubmitClickListener implements View.OnClickListener {
    final CashBaoReserve reserve;

    ReserveSubmitClickListener(CashBaoReserve reserve) {
        this.reserve = reserve;
    }

    @Override
    public void onClick(View v) {
        if (reserve.validateInput()) {
            reserve.submitReserve();
        }
    }
}
