/*
 * Records the tapped row as the screen's selected index before calling selectNode, so the new
 * index is already set when selectNode runs.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

class MyFutruesItemClickListener implements AdapterView.OnItemClickListener {
	final MyFutruesScreen screen;

	MyFutruesItemClickListener(MyFutruesScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		screen.selectedIndex = position;
		screen.selectNode(position);
	}
}
