/*
 * Stores a picked start date on CashBaoQuirys and has it shown.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class QuirysStartDateListener implements DatePickerDialog.OnDateSetListener {
    final CashBaoQuirys quirys;

    QuirysStartDateListener(CashBaoQuirys quirys) {
        this.quirys = quirys;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        quirys.startYear = year;
        // startMonth keeps DatePicker's zero-based month, so June is stored as 5.
        quirys.startMonth = monthOfYear;
        quirys.startDay = dayOfMonth;
        quirys.showStartDate();
    }
}
