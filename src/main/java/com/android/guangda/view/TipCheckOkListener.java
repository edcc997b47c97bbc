/*
 * On a dialog click, stores the checkbox state as needTipUpdate, 1 if checked and 0 if not, in
 * AppState and under NEEDTIPUPDATE.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.guangda.AppState;
import com.android.guangda.rms.RmsAdapter;

class TipCheckOkListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;
    private final CheckBox checkBox;

    TipCheckOkListener(BulletScreen screen, CheckBox checkBox) {
        this.screen = screen;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (checkBox.isChecked())
            AppState.needTipUpdate = 1;
        else
            AppState.needTipUpdate = 0;
        RmsAdapter adapter = RmsAdapter.getInstance();
        adapter.putInt("NEEDTIPUPDATE", AppState.needTipUpdate);
        // The value is committed before the screen receives result 1, and that holds for whichever
        // button was pressed.
        adapter.commit();
        screen.handleDialogResult(1);
    }
}
