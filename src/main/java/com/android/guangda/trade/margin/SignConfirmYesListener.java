/*
 * Positive-button handler for the termination warning: it submits the signing request and then
 * refreshes the signing list, in that order.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class SignConfirmYesListener implements DialogInterface.OnClickListener {
    final SignConfirmClickListener owner;

    SignConfirmYesListener(SignConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sign.submitSign();
        owner.sign.refreshSignList();
    }
}
