/*
 * Handles the OK button of a BulletScreen warning dialog. For bulletType 10 the FIRST_WARN flag is
 * committed before handleDialogResult runs.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

import com.android.guangda.rms.RmsAdapter;

class FirstWarnOkListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;

    FirstWarnOkListener(BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only bulletType 10 writes FIRST_WARN. Every warning type then reports result 0.
        if (screen.bulletType == 10) {
            RmsAdapter adapter = RmsAdapter.getInstance();
            adapter.putInt("FIRST_WARN", 1);
            adapter.commit();// 记录已提示，以后不再提示
        }
        screen.handleDialogResult(0);
    }
}
