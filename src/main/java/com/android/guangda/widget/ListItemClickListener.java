/*
 * Wraps an item click listener: it closes the header's popup first, then passes the click
 * unchanged to the wrapped listener, which has to be non-null.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final CustomHeader header;
	private final AdapterView.OnItemClickListener listener;
	
	ListItemClickListener(CustomHeader header, AdapterView.OnItemClickListener listener){
		this.header = header;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		header.popupWindow.dismiss();
		listener.onItemClick(parent, view, position, id);
	}
	
}
