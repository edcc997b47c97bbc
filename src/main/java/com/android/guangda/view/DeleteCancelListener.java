/*
 * Dialog cancel handler that discards a pending delete by setting MessageWarnScreen.warningSetIds
 * to null, so DeleteConfirmListener then skips its request.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener
{
    final MessageWarnScreen screen;
    
    DeleteCancelListener(MessageWarnScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        screen.warningSetIds = null;
    }
}
