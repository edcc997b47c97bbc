/*
 * Dialog button handler that ends the margin trading session and then closes the given activity.
 */
package com.android.guangda.trade;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.guangda.trade.margin.MarginTradeUtils;

class ExitDialogListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    ExitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The session is cleared before finish, so the screen closes with no margin session left
        // behind.
        MarginTradeUtils.clearSession();
        activity.finish();
    }
}
