/*
 * Reloads the signing list on a timer: each run requests the list, then reposts itself on
 * refreshHandler after refreshDelay.
 */
package com.android.guangda.trade.margin;

class ElectronSignTimerTask implements Runnable {
    final CashBaoElectronSign sign;

    ElectronSignTimerTask(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public void run() {
        sign.requestSignList();
        sign.refreshHandler.postDelayed(this, sign.refreshDelay);
    }
}
