/*
 * Copies a picked date into CashBaoHandler and has it reformat the date.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class HandlerDateSetListener implements DatePickerDialog.OnDateSetListener {
    final CashBaoHandler handler;

    HandlerDateSetListener(CashBaoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        handler.year = year;
        // DatePicker months run from 0 to 11, so a June pick (5) is stored as 6.
        handler.month = monthOfYear + 1;
        handler.day = dayOfMonth;
        handler.formatDate();
    }
}
