/*
 * Handles a popup list click: it closes the popup, sets the header title to the clicked item's
 * title when header.clickable is true, and then always forwards the click to
 * config.listItemListener.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;

class PopupTitleClickListener implements AdapterView.OnItemClickListener {

	final CustomImageHeader header;
	private final PopupMenuConfig config;
	
	PopupTitleClickListener(CustomImageHeader header, PopupMenuConfig config){
		this.header = header;
		this.config = config;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		header.popupWindow.dismiss();
		if(header.clickable)
			header.setTitle(config.listAdapter.getItemAt(position).title);
		config.listItemListener.onItemClick(parent, view, position, id);
	}
	
}
