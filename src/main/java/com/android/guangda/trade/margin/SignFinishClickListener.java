/*
 * Closes the CashBaoElectronSign screen on click by calling finish.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class SignFinishClickListener implements View.OnClickListener {
    final CashBaoElectronSign sign;

    SignFinishClickListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public void onClick(View v) {
        sign.finish();
    }
}
