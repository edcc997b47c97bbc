/*
 * Refresh button for ETFFundEntrust: each click calls loadAccounts on the screen held since
 * construction.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class EtfRefreshClickListener implements View.OnClickListener {
    final ETFFundEntrust entrust;

    EtfRefreshClickListener(ETFFundEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        entrust.loadAccounts();
    }
}
