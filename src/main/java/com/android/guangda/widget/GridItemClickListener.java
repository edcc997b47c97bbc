/*
 * Closes the header's popup first, then passes the grid item click unchanged to the
 * gridItemListener kept in the header's headerState.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {

	final CustomHeader header;
	
	GridItemClickListener(CustomHeader header){
		this.header = header;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		header.popupWindow.dismiss();
		header.headerState.gridItemListener.onItemClick(parent, view, position, id);
	}
	
}
