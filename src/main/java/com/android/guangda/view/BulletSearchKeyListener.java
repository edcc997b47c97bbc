/*
 * Works like BulletNegativeKeyListener but reports result 1, so a Search key press on the dialog
 * counts as confirmation.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BulletSearchKeyListener implements DialogInterface.OnKeyListener {
    final BulletScreen screen;

    BulletSearchKeyListener(BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Key-up is ignored, and returning false lets the dialog still process the Search key
        // itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_SEARCH) { // Search
            // key
            screen.handleDialogResult(1);
        }
        return false; // nothing changed
    }
}
