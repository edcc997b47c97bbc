/*
 * Each click calls newReserve on CashBaoQuirys, with no input check first.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class QuirysQueryClickListener implements View.OnClickListener {
    final CashBaoQuirys quirys;

    QuirysQueryClickListener(CashBaoQuirys quirys) {
        this.quirys = quirys;
    }

    @Override
    public void onClick(View v) {
        quirys.newReserve();
    }
}
