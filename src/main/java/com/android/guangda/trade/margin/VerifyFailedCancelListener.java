/*
 * Handles the failed-verification dialog being dismissed without a button by finishing the
 * RegionTable activity, as confirming does.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 验证没有通过：取消提示框时同样关闭营业部列表。
 */
class VerifyFailedCancelListener implements DialogInterface.OnCancelListener {
	final RegionTable regionTable;

	VerifyFailedCancelListener(RegionTable regionTable) {
		this.regionTable = regionTable;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		regionTable.finish();
	}
}
