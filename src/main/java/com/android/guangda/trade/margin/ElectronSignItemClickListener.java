/*
 * Opens the detail view for one signing item: each click looks up signItems at the index fixed at
 * construction and passes it to showItemDetail.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class ElectronSignItemClickListener implements View.OnClickListener {
    final CashBaoElectronSign sign;
    private final int index;

    ElectronSignItemClickListener(CashBaoElectronSign sign, int index) {
        this.sign = sign;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        CashBaoElectronSign.showItemDetail(sign, sign.signItems.get(index));
    }
}
