/*
 * Starts signing only after isAgreed returns true; otherwise a prompt asks the user to read and
 * accept the terms.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class SignAgreeClickListener implements View.OnClickListener {
    final CashBaoElectronSign sign;

    SignAgreeClickListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public void onClick(View v) {
        if (!sign.isAgreed()) {
            sign.showMessage("\t\t请仔细阅读并接受相关条款");
        } else {
            sign.startSign();
        }
    }
}
