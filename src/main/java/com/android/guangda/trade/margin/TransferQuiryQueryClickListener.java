/*
 * Restarts the transfer list from row 0. When dateQueryMode is "1" it first checks the dates with
 * QueryClickListener.checkDates and shows codes 0 to 2 as the error.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 转账查询的查询按钮：按日期查询时先检查日期（有空项提示0，不足8位提示1，开始晚于结束提示2），
 * 然后从第一行重新查询。
 */
class TransferQuiryQueryClickListener implements View.OnClickListener {
	final TransferQuiry owner;

	TransferQuiryQueryClickListener(TransferQuiry owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// In any other mode there is no date check and the query always restarts.
		if (TransferQuiry.dateQueryMode.equals("1")) {
			int error = QueryClickListener.checkDates(owner.startDateEdit.getText().toString(),
					owner.endDateEdit.getText().toString());
			if (error >= 0) {
				owner.showDateError(error);
				return;
			}
		}
		// Both positions and the table are reset before requesting, so the new results are not
		// mixed with old rows or scroll offset.
		owner.startPosition = 0;
		owner.lastStartPosition = 0;
		owner.table.clearData();
		owner.table.resetScroll();
		owner.table.postInvalidate();
		owner.requestTransferList();
	}
}
