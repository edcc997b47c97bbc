/*
 * A dialog button listener for RegisterScreen whose onClick body is empty, so pressing the button
 * runs no code of its own.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final RegisterScreen screen;

    EmptyDialogListener(final RegisterScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
