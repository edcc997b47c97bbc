/*
 * Opens FundCompanyTable from the host activity through GraphicsUtil, then finishes the host so
 * the dialog activity closes.
 */
package com.android.guangda;

import android.content.DialogInterface;

import com.android.guangda.trade.margin.FundCompanyTable;
import com.android.guangda.util.GraphicsUtil;

class FundCompanyOpenListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	FundCompanyOpenListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		GraphicsUtil.openActivity(activity, FundCompanyTable.class);
		activity.finish();
	}
}
