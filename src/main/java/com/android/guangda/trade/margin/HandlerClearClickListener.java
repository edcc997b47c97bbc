/*
 * Clears the CashBaoHandler amount field on click by setting its text to the empty string.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class HandlerClearClickListener implements View.OnClickListener {
    final CashBaoHandler handler;

    HandlerClearClickListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.amountEdit.setText("");
    }
}
