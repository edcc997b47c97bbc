/*
 * Saves the chosen account row in currentIndex. It calls queryLimits again only when the code box
 * holds six characters, so a partial code sends no limit query.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 股东账号下拉框：记下位置；已输入完整代码时按新账号重查可买卖数量。
 */
class MarginTransactionStockAccountListener implements AdapterView.OnItemSelectedListener {
	final MarginTransaction owner;

	MarginTransactionStockAccountListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.currentIndex = position;
		if (owner.codeInput.getText().length() == 6) {
			owner.queryLimits();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
