package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 撤单结果框的确定：重新查询当前列表。
 */
class CancelOrderListener implements DialogInterface.OnClickListener {
	final MarginQuirys owner;

	CancelOrderListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.reloadCurrent();
	}
}
