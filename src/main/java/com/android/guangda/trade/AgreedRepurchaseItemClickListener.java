/*
 * Reads the label from the clicked row's child_tv TextView and passes that text to
 * AgreedRepurchaseMenu.openQuery. The query is therefore chosen by its displayed title, not by
 * position.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;

/**
 * 约定购回菜单：按所点项的文字打开查询。
 */
class AgreedRepurchaseItemClickListener implements AdapterView.OnItemClickListener {
	final AgreedRepurchaseMenu menu;

	AgreedRepurchaseItemClickListener(AgreedRepurchaseMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String title = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
		menu.openQuery(title);
	}
}
