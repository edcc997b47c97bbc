/*
 * Sends result 1 to the owning BulletScreen on a dialog click; whichButton is ignored, so any
 * button it is attached to reports 1.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

/**
 * 提示框回调监听
 */
class BulletOkListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;

    BulletOkListener(BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        screen.handleDialogResult(1);
    }
}
