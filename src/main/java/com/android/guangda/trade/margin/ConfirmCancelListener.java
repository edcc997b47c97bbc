/*
 * Only the CancelTable constructor keeps its screen; the FundCancelTable one stores null, so
 * onClick returns at once for fund cancels. For CancelTable, loginType 2 goes to modifySelected
 * and every other login type goes to submitCancel.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeLogin;

/**
 * CancelTable：撤单（改单）确认框的确定——外盘（loginType 2）走 15008 撤单或打开改单界面，
 * 其余以 11114 撤单。FundCancelTable：撤单确认框的取消，不做处理。
 */
class ConfirmCancelListener implements DialogInterface.OnClickListener {
	final CancelTable cancelTable;

	ConfirmCancelListener(CancelTable cancelTable) {
		this.cancelTable = cancelTable;
	}

	ConfirmCancelListener(FundCancelTable fundCancelTable) {
		this.cancelTable = null;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (cancelTable == null) {
			return;
		}
		if (TradeLogin.loginType == 2) {
			cancelTable.modifySelected();
		} else {
			cancelTable.submitCancel();
		}
	}
}
