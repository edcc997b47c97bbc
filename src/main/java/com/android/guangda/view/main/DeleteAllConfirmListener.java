/*
 * Confirm button of the delete-all dialog: sends the ids staged in pendingIds through the
 * activity's sendWarnIdRequest, then clears them.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

import com.android.guangda.WindowsManager;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    final MessageWarnFragment fragment;
    
    DeleteAllConfirmListener(MessageWarnFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null pendingIds means nothing is staged, so no request goes out.
        if(fragment.pendingIds != null){
            WindowsManager gui = (WindowsManager)fragment.getActivity();
            gui.sendWarnIdRequest(fragment.pendingIds);
            fragment.pendingIds = null;
        }
    }
}
