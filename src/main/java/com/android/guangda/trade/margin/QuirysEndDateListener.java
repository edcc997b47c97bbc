/*
 * Stores a picked end date on CashBaoQuirys and has it shown.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class QuirysEndDateListener implements DatePickerDialog.OnDateSetListener {
    final CashBaoQuirys quirys;

    QuirysEndDateListener(CashBaoQuirys quirys) {
        this.quirys = quirys;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        quirys.endYear = year;
        // endMonth keeps DatePicker's zero-based month, so June is stored as 5.
        quirys.endMonth = monthOfYear;
        quirys.endDay = dayOfMonth;
        quirys.showEndDate();
    }
}
