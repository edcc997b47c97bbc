/*
 * Item click listener that reads the row's child_tv label text and hands it to
 * CashBaoMenu.openItem, so dispatch follows the label, not the row position.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;

class CashBaoMenuItemClick implements AdapterView.OnItemClickListener {
	final CashBaoMenu cashBaoMenu;

	CashBaoMenuItemClick(CashBaoMenu cashBaoMenu) {
		this.cashBaoMenu = cashBaoMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String menuText = ((TextView) view.findViewById(R.id.child_tv))
				.getText().toString();
		cashBaoMenu.openItem(menuText);
	}
}
