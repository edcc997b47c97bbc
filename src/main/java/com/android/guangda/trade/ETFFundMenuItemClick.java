/*
 * Item click listener that reads the row's child_tv label text and passes it to
 * ETFFundMenu.openEntrust, so the choice depends on the label, not the row position.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;

class ETFFundMenuItemClick implements AdapterView.OnItemClickListener {
	final ETFFundMenu etfFundMenu;

	ETFFundMenuItemClick(ETFFundMenu etfFundMenu) {
		this.etfFundMenu = etfFundMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String menuText = ((TextView) view.findViewById(R.id.child_tv))
				.getText().toString();
		etfFundMenu.openEntrust(menuText);
	}
}
