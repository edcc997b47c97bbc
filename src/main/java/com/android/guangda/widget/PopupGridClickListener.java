/*
 * Closes the image header's popup, then sends the grid item click unchanged to
 * config.gridItemListener, which has to be set before any grid click.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;

class PopupGridClickListener implements AdapterView.OnItemClickListener {

	final CustomImageHeader header;
	private final PopupMenuConfig config;
	
	PopupGridClickListener(CustomImageHeader header, PopupMenuConfig config){
		this.header = header;
		this.config = config;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		header.popupWindow.dismiss();
		config.gridItemListener.onItemClick(parent, view, position, id);
	}
	
}
