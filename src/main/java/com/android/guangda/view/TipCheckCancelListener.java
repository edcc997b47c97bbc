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
        // Cancelling records the box exactly as the OK button does and also reports result 1, so
        // back and OK behave alike.
        if (checkBox.isChecked())
            AppState.tipUpdate = 1;
        else
            AppState.tipUpdate = 0;
        RmsAdapter adapter = RmsAdapter.getInstance();
        adapter.putInt("NEEDTIPUPDATE", AppState.tipUpdate);
        adapter.save();
        screen.handleDialogResult(1);
    }
}
