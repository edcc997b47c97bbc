/*
 * Dialog button handler that finishes the owning screen on whatever button it is attached to; the
 * button index is ignored.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 验证没有通过：确认后关闭营业部列表。
 */
class PasswordErrorConfirmListener implements DialogInterface.OnClickListener {
	final RegionTable regionTable;

	PasswordErrorConfirmListener(RegionTable regionTable) {
		this.regionTable = regionTable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		regionTable.finish();
	}
}
