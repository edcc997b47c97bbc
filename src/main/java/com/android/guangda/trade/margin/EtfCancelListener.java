/*
 * Negative-button handler for an ETFFundEntrust dialog; the click does nothing, so the dialog
 * simply closes.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class EtfCancelListener implements DialogInterface.OnClickListener {
    final ETFFundEntrust entrust;

    EtfCancelListener(ETFFundEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
