/*
 * Opens the CashBaoHandler confirmation dialog on click, with no check of the form fields first.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class HandlerConfirmClickListener implements View.OnClickListener {
    final CashBaoHandler handler;

    HandlerConfirmClickListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.showConfirmDialog();
    }
}
