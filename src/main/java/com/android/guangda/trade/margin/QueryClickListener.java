/*
 * Routes the query button of three screens, each constructor setting one owner. The transfer
 * screen submits its foreign transfer at once. The fund-history and margin screens first run
 * checkDates on their start and end fields; a code of 0 to 2 is shown as the error, and -1 starts
 * the query.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 查询按钮。日期查询（基金历史成交、融资融券查询）：有空项提示0，不足8位提示1，开始晚于结束提示2，
 * 否则从第一行重新查询。银行转证券：查银行余额。
 */
class QueryClickListener implements View.OnClickListener {
	/**
	 * Each constructor sets only its own owner. onClick tests transfer, then fundBargainTable, and
	 * otherwise uses marginQuirys.
	 */
	private FundBargainTable fundBargainTable;
	private MarginQuirys marginQuirys;
	private Transfer2 transfer;

	QueryClickListener(FundBargainTable owner) {
		fundBargainTable = owner;
	}

	QueryClickListener(MarginQuirys owner) {
		marginQuirys = owner;
	}

	QueryClickListener(Transfer2 owner) {
		transfer = owner;
	}

	/** 0 有空项，1 不足8位，2 开始晚于结束，-1 可以查询 */
	static int checkDates(String start, String end) {
		if (start.length() == 0 || end.length() == 0) {
			return 0;
		}
		if (start.length() != 8 || end.length() != 8) {
			return 1;
		}
		// Both strings are 8 characters by this point, so lexical order matches the order of
		// fixed-width digit dates. Equal start and end give -1 and are allowed.
		return start.compareTo(end) > 0 ? 2 : -1;
	}

	@Override
	public void onClick(View v) {
		if (transfer != null) {
			transfer.submitForeignTransfer();
		} else if (fundBargainTable != null) {
			int error = checkDates(fundBargainTable.startDateField.getText().toString(),
					fundBargainTable.endDateField.getText().toString());
			// Codes 0, 1 and 2 are passed straight on as the message selector.
			if (error >= 0) {
				fundBargainTable.showDateError(error);
			} else {
				fundBargainTable.requery();
				fundBargainTable.showQueryToast(0);
			}
		} else {
			int error = checkDates(marginQuirys.startDateEdit.getText().toString(),
					marginQuirys.endDateEdit.getText().toString());
			if (error >= 0) {
				marginQuirys.showMessageRes(error);
			} else {
				marginQuirys.refreshIfNeeded();
			}
		}
	}
}
