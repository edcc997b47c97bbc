/*
 * Cancel button of the single-delete dialog: drops the id staged in
 * MessageWarnFragment.pendingIds, so no delete request is sent.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class DeleteOneCancelListener implements DialogInterface.OnClickListener {
    final MessageWarnFragment fragment;
    
    DeleteOneCancelListener(MessageWarnFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.pendingIds = null;
    }
}
