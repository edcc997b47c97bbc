/*
 * Turns a Search key press on a dialog into result 0 on the owning BulletScreen.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BulletNegativeKeyListener implements DialogInterface.OnKeyListener {
    final BulletScreen screen;

    BulletNegativeKeyListener(BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only key-down is acted on, so the matching key-up is ignored; returning false leaves the
        // key to the dialog's own handling as well.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_SEARCH) { // Search
            // key
            screen.handleDialogResult(0);
        }
        return false; // nothing changed
    }
}
