/*
 * Reads the label from the row's child_tv text view and passes it to the menu's handleMenuItem, so
 * routing depends on the displayed text and not on the row position.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;

/**
 * 实时申赎货币基金菜单：按所点项的文字交给 handleMenuItem。
 */
class TianFuFundMenuItemClick implements AdapterView.OnItemClickListener {
	final TianFuFundMenu menu;

	TianFuFundMenuItemClick(TianFuFundMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		menu.handleMenuItem(((TextView) view.findViewById(R.id.child_tv)).getText().toString());
	}
}
