/*
 * When the SIM prompt is cancelled, dismisses it and clears screen.progressDialog, so the next tap
 * on the register button can show a new prompt.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class SimDialogCancelListener implements DialogInterface.OnCancelListener {
    final SimAutoRegisterClickListener holder;

    SimDialogCancelListener(SimAutoRegisterClickListener l) {
        holder = l;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        if (holder.screen.progressDialog != null) {
            holder.screen.progressDialog.dismiss();
            holder.screen.progressDialog = null;
        }

    }

}
