/*
 * When the SIM prompt's button is pressed, dismisses it and clears screen.progressDialog. The null
 * check makes a second call do nothing.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class SimDialogOkListener implements DialogInterface.OnClickListener {

    final SimAutoRegisterClickListener holder;

    SimDialogOkListener(SimAutoRegisterClickListener l) {
        holder = l;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (holder.screen.progressDialog != null) {
            holder.screen.progressDialog.dismiss();
            holder.screen.progressDialog = null;
        }
    }

}
