/*
 * Positive-button handler for an ETFFundEntrust dialog: confirming calls confirmEntrust on the
 * screen held since construction.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class EtfConfirmYesListener implements DialogInterface.OnClickListener {
    final ETFFundEntrust entrust;

    EtfConfirmYesListener(ETFFundEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        entrust.confirmEntrust();
    }
}
