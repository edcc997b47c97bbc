package com.android.guangda.trade.margin;

import android.view.View;

class QuirysDialogClickListener implements View.OnClickListener {
    final AbstractQuirys quirys;

    QuirysDialogClickListener(AbstractQuirys quirys) {
        this.quirys = quirys;
    }

    @Override
    public void onClick(View v) {
        // Opens the dialog registered under id 0.
        quirys.showDialog(0);
    }
}
