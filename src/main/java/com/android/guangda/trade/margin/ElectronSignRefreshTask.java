/*
 * Polls signing status: each run queries with the screen's current requestId, then reposts itself
 * on refreshHandler after refreshDelay, repeating until its callbacks are removed.
 */
package com.android.guangda.trade.margin;

class ElectronSignRefreshTask implements Runnable {
    final CashBaoElectronSign sign;

    ElectronSignRefreshTask(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public void run() {
        sign.queryStatus(sign.requestId);
        sign.refreshHandler.postDelayed(this, sign.refreshDelay);
    }
}
