/*
 * Implements the popup dismiss callback with an empty body, so a dismissal changes nothing in the
 * owner.
 */
package com.android.guangda.view;

import android.widget.PopupWindow;

/**
 * popupWindow消失事件
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	final KlineFragment owner;

	PopupDismissListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onDismiss() {

	}
}
