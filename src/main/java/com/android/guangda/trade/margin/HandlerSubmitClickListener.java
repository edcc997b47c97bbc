/*
 * Validates the CashBaoHandler form before confirming. Customer number, currency and reserved
 * amount are checked in that order; the first empty one shows its own prompt and stops, and only a
 * fully filled form opens the confirmation dialog.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.util.AppUtils;

class HandlerSubmitClickListener implements View.OnClickListener {
    final CashBaoHandler handler;

    HandlerSubmitClickListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (handler.accountEdit.getText().toString().equals("")) {
            handler.showMessage("\t\t客户号不能为空");
        } else if ("".equals(AppUtils.nullToEmpty(handler.moneyTypeEdit.getText().toString()))) {
            handler.showMessage("\t\t币种不能为空");
        } else if ("".equals(AppUtils.nullToEmpty(handler.amountEdit.getText().toString()))) {
            handler.showMessage("\t\t保留额度不能为空");
        } else {
            handler.showConfirmDialog();
        }
    }
}
