/*
 * When the dialog is cancelled, saves the checkbox state as needTipUpdate, 1 if checked and 0 if
 * not, in AppState and under NEEDTIPUPDATE, then reports result 1 to the BulletScreen. It does the
 * same as TipCheckOkListener, so cancelling counts as confirming.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.guangda.AppState;
import com.android.guangda.rms.RmsAdapter;

class TipCheckCancelListener implements DialogInterface.OnCancelListener {
    final BulletScreen screen;
    private final CheckBox checkBox;

    TipCheckCancelListener(BulletScreen screen, CheckBox checkBox) {
        this.screen = screen;
        this.checkBox = checkBox;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // AppState is set first because the stored value is read back from it.
        if (checkBox.isChecked())
            AppState.needTipUpdate = 1;
        else
            AppState.needTipUpdate = 0;
        RmsAdapter adapter = RmsAdapter.getInstance();
        adapter.putInt("NEEDTIPUPDATE", AppState.needTipUpdate);
        adapter.commit();
        screen.handleDialogResult(1);
    }
}
