/*
 * Stores a picked date on an AbstractQuirys screen and has it refresh the date display.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class QuirysDateSetListener implements DatePickerDialog.OnDateSetListener {
    final AbstractQuirys quirys;

    QuirysDateSetListener(AbstractQuirys quirys) {
        this.quirys = quirys;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        quirys.year = year;
        // The month stays zero-based as DatePicker gives it, so June is stored as 5.
        quirys.month = monthOfYear;
        quirys.day = dayOfMonth;
        quirys.updateDateDisplay();
    }
}
