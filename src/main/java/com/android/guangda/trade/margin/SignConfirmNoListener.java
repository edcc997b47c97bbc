/*
 * Negative-button handler for the termination warning: declining closes the whole signing screen
 * through the owner's sign field.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class SignConfirmNoListener implements DialogInterface.OnClickListener {
    final SignConfirmClickListener owner;

    SignConfirmNoListener(SignConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sign.finish();
    }
}
