package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked date (month zero-based, as the picker gives it) and shows it.
 */
class CashBaoReserveDateListener implements DatePickerDialog.OnDateSetListener {
	final CashBaoReserve reserve;

	CashBaoReserveDateListener(CashBaoReserve reserve) {
		this.reserve = reserve;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		reserve.year = year;
		reserve.month = monthOfYear;
		reserve.day = dayOfMonth;
		reserve.updateDateText();
	}
}
