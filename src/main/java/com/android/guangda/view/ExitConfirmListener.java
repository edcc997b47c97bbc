/*
 * A dialog button listener that calls AppUtils.closeAllScreens and then finishes its
 * RegisterScreen; which is ignored, so every button does the same.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

import com.android.guangda.util.AppUtils;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final RegisterScreen screen;

    ExitConfirmListener(final RegisterScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AppUtils.closeAllScreens();
        screen.finish();
    }
}
