/*
 * Click handler tied to one AbstractQuirys screen; every click is passed to that screen's dialog
 * mechanism, and the handler keeps no state of its own.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class AbstractQuirysStartDateClickListener implements View.OnClickListener {
    final AbstractQuirys quirys;

    AbstractQuirysStartDateClickListener(AbstractQuirys quirys) {
        this.quirys = quirys;
    }

    @Override
    public void onClick(View v) {
        // Opens the dialog registered under id 0.
        quirys.showDialog(0);
    }
}
