/*
 * Passes the tapped row's position to the owner's onExRightSelected, with null as the first
 * argument, then closes the shared popup.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * popupWindow选项点击事件
 */
class PopupSelectItemListener implements AdapterView.OnItemClickListener {

	final KlineFragment owner;

	PopupSelectItemListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.onExRightSelected(null, position);
		owner.popupWindow.dismiss();
	}
}
