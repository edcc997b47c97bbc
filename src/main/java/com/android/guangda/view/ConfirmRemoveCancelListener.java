/*
 * Dialog button handler that drops a pending removal by setting warningSetIds to null, so a later
 * confirm has nothing to send.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class ConfirmRemoveCancelListener implements DialogInterface.OnClickListener
{
    final MessageWarnScreen screen;
    
    ConfirmRemoveCancelListener(MessageWarnScreen screen)
    {
        this.screen = screen;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.warningSetIds = null;
	}
}
