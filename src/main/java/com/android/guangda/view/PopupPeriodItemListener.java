/*
 * Turns a tap in the period list into a K-line period on the owner, then closes the popup.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * K线周期选择点击事件
 */
class PopupPeriodItemListener implements AdapterView.OnItemClickListener {
	final KlineFragment owner;

	PopupPeriodItemListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Codes prefixed HK, HH, NY or NS shift the index by 5, so position 1 becomes period 6;
		// stockCode must be non-null.
		if (owner.stockCode.startsWith("HK") || owner.stockCode.startsWith("HH") || owner.stockCode.startsWith("NY") || owner.stockCode.startsWith("NS")) {
			position += 5;
		}

		owner.setKlinePeriod(position);
		owner.popupWindow.dismiss();
	}
}
