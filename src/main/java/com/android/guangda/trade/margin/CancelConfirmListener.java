/*
 * Reads the static MarginQuirys.tradingMark when clicked and dispatches to cancelAppointment or
 * cancelEntrust; any mark other than 511 takes the entrust path.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 撤单确认框的确定：约定取款（511）撤销预约，其余（401）撤销委托。
 */
class CancelConfirmListener implements DialogInterface.OnClickListener {
	final MarginQuirys owner;

	CancelConfirmListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (MarginQuirys.tradingMark == 511) {
			owner.cancelAppointment();
		} else {
			owner.cancelEntrust();
		}
	}
}
