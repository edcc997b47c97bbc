/*
 * Maps a tap in the full indicator list to an indicator number on the owner, then closes the popup
 * and updates the menu label. Positions 0-8 select indicators 5-13 (position + 5), and positions
 * 9-13 select 0-4 (position - 9). For example, position 10 selects 1. The first nine rows match
 * PopupIndexItemListener's mapping.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 指标选择点击事件（含0-4号指标）
 */
class PopupFullIndexItemListener implements AdapterView.OnItemClickListener {

	final KlineFragment owner;

	PopupFullIndexItemListener(KlineFragment fragment) {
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
		} else if (position == 9) {
			owner.selectIndicator(0);
		} else if (position == 10) {
			owner.selectIndicator(1);
		} else if (position == 11) {
			owner.selectIndicator(2);
		} else if (position == 12) {
			owner.selectIndicator(3);
		} else if (position == 13) {
			owner.selectIndicator(4);
		}

		// The dismiss and setMenuText calls run for every position, even one above 13 that selects
		// nothing, and setMenuText gets the raw list position, not the indicator number.
		owner.popupWindow.dismiss();
		owner.klineController.setMenuText(position);
	}
}
