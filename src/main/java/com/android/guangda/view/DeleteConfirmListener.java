/*
 * Dialog confirm handler that sends any warning ids pending on MessageWarnScreen through
 * sendWarnIdRequest and then resets warningSetIds to null.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final MessageWarnScreen screen;
    
    DeleteConfirmListener(MessageWarnScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A null field means nothing is pending, for example after a cancel, so no request goes
        // out.
        if (screen.warningSetIds != null) {
            
            screen.sendWarnIdRequest(screen.warningSetIds);
            screen.warningSetIds = null;
        }
    }
}
