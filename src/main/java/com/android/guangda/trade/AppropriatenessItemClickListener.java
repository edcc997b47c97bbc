/*
 * Opens the appropriateness menu entry whose label, minus its number prefix, was clicked.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 适当性管理菜单：去掉“1.”这样的序号后按文字打开对应功能。
 */
class AppropriatenessItemClickListener implements AdapterView.OnItemClickListener {
	final AppropriatenessMenu menu;

	AppropriatenessItemClickListener(AppropriatenessMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String text = parent.getItemAtPosition(position).toString();
		// For a label of the form "1.X", indexOf returns 1, so the text from index 2 onward is
		// passed. With no dot, indexOf returns -1 and the whole text is passed.
		AppropriatenessMenu.openMenuItem(menu, text.substring(text.indexOf(".") + 1));
	}
}
