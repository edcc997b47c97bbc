/*
 * Short indicator list: position p from 0 to 8 selects indicator p + 5, so position 2 selects 7.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 指标选择点击事件
 */
class PopupIndexItemListener implements AdapterView.OnItemClickListener {

	final KlineFragment owner;

	PopupIndexItemListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			owner.selectIndicator(5);
		} else if (position == 1) {
			owner.selectIndicator(6);
		} else if (position == 2) {
			owner.selectIndicator(7);
		} else if (position == 3) {
			owner.selectIndicator(8);
		} else if (position == 4) {
			owner.selectIndicator(9);
		} else if (position == 5) {
			owner.selectIndicator(10);
		} else if (position == 6) {
			owner.selectIndicator(11);
		} else if (position == 7) {
			owner.selectIndicator(12);
		} else if (position == 8) {
			owner.selectIndicator(13);
		}

		// A position above 8 selects nothing, yet the popup still closes and setMenuText still
		// gets the raw position.
		owner.popupWindow.dismiss();
		owner.klineController.setMenuText(position);
	}
}
