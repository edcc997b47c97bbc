/*
 * Opens the CashBaoHandler dialog with id 1 on click through showDialog.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class HandlerShowDialogListener implements View.OnClickListener {
    final CashBaoHandler handler;

    HandlerShowDialogListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.showDialog(1);
    }
}
