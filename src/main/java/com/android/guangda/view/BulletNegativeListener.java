/*
 * Sends result 0 to the owning BulletScreen when the dialog button it is attached to is clicked,
 * whatever whichButton holds.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class BulletNegativeListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;

    BulletNegativeListener(BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        screen.handleDialogResult(0);
    }
}
