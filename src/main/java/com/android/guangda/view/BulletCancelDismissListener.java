/*
 * Reports a cancelled dialog to the owning BulletScreen as result 1, the same result
 * BulletOkListener sends.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class BulletCancelDismissListener implements DialogInterface.OnCancelListener {
    final BulletScreen screen;

    BulletCancelDismissListener(BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        screen.handleDialogResult(1);
    }
}
