/*
 * Reacts to a spinner choice: the selected position becomes the mode, account info is fetched
 * again through getAccountInfo, and the entrust spinner is rebuilt, with mode set before both
 * calls.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class ForeignSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
    final EntrustForeign foreign;

    ForeignSpinnerSelectedListener(EntrustForeign foreign) {
        this.foreign = foreign;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        foreign.mode = position;
        foreign.accountInfo = foreign.getAccountInfo();
        foreign.setupEntrustSpinner();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
