/*
 * Cancel button of the delete-all dialog: drops the ids staged in MessageWarnFragment.pendingIds,
 * so no delete request is sent.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class DeleteAllCancelListener implements DialogInterface.OnClickListener {
    final MessageWarnFragment fragment;
    
    DeleteAllCancelListener(MessageWarnFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.pendingIds = null;
    }
}
