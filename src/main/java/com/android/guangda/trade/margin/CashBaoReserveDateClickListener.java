package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Tapping the date field opens the date picker.
 */
class CashBaoReserveDateClickListener implements View.OnClickListener {
	final CashBaoReserve reserve;

	CashBaoReserveDateClickListener(CashBaoReserve reserve) {
		this.reserve = reserve;
	}

	@Override
	public void onClick(View v) {
		reserve.showDialog(0);
	}
}
