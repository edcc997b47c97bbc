/*
 * Dialog button handler that does nothing, so the button only dismisses its dialog.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    NoOpDialogListener() {
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
