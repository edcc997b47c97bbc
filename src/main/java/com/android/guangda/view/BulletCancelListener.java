/*
 * Reports a cancelled dialog to the owning BulletScreen as result 0, the same result the negative
 * button sends.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class BulletCancelListener implements DialogInterface.OnCancelListener {
    final BulletScreen screen;

    BulletCancelListener(BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        screen.handleDialogResult(0);
    }
}
