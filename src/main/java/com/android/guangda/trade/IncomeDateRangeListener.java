/*
 * Checks the two date fields of an IncomeDetail screen before reloading its data. Each failure
 * calls showDateError with a code and stops there.
 */
package com.android.guangda.trade;

import android.view.View;

class IncomeDateRangeListener implements View.OnClickListener {

    final IncomeDetail detail;

    IncomeDateRangeListener(IncomeDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Code 0 means either field is empty.
        if (detail.startDateEdit.getText().toString().length() == 0
                || detail.endDateEdit.getText().toString().length() == 0) {
            detail.showDateError(0);
            return;
        }

        // Both fields must be exactly 8 characters, or code 1 is shown. Code 2 follows if the
        // start sorts after the end as a string, so "12345679" against "12345678" fails.
        if (detail.startDateEdit.getText().toString().length() == 8
                && detail.endDateEdit.getText().toString().length() == 8) {

            if (detail.startDateEdit.getText().toString().compareTo(
                    detail.endDateEdit.getText().toString()) > 0) {
                detail.showDateError(2);
                return;
            }
        } else {
            detail.showDateError(1);
            return;
        }

        // Only valid ranges get here, and initialized counts each successful refresh.
        detail.refreshData();
        detail.initialized++;
    }
}
