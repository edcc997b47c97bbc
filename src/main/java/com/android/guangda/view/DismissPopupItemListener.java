/*
 * Any tapped row gives the same result, because position and id play no part. The owner's
 * popupWindow must already be set by the time an item is clicked.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击popupWindow中的选项后关闭popupWindow
 */
class DismissPopupItemListener implements AdapterView.OnItemClickListener {

	final KlineFragment owner;

	DismissPopupItemListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.popupWindow.dismiss();
	}
}
