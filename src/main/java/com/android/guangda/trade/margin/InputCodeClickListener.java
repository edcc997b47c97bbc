/*
 * Passes the trimmed code text to MarginQuirys.queryByStock on each click, so an empty field
 * arrives as an empty string.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 按输入的证券代码查询融券券源、标的证券或担保品证券（508、509、510）。
 */
class InputCodeClickListener implements View.OnClickListener {

	final MarginQuirys marginQuirys;

	InputCodeClickListener(MarginQuirys marginQuirys) {
		this.marginQuirys = marginQuirys;
	}

	@Override
	public void onClick(View v) {
		marginQuirys.queryByStock(marginQuirys.inputCodeEdit.getText().toString().trim());
	}

}
