/*
 * Confirm button of the single-delete dialog: sends the one-element id array staged by
 * DeleteWarnClickListener through sendWarnIdRequest, then clears it.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

import com.android.guangda.WindowsManager;

class DeleteOneConfirmListener implements DialogInterface.OnClickListener {
    final MessageWarnFragment fragment;
    
    DeleteOneConfirmListener(MessageWarnFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null pendingIds means nothing is staged, so the tap sends nothing.
        if(fragment.pendingIds != null){
            WindowsManager gui = (WindowsManager)fragment.getActivity();
            gui.sendWarnIdRequest(fragment.pendingIds);
            fragment.pendingIds = null;
        }
    }
}
