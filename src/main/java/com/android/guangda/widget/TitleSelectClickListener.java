/*
 * Handles a title popup click: it closes the popup and, when header.titleEnabled is true, shows
 * the name at the same position in AppState.popList in the title view. It then forwards the click
 * to the wrapped listener. Positions index popList directly, so that list is expected to line up
 * with the popup's items.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;

class TitleSelectClickListener implements AdapterView.OnItemClickListener {

	final CustomHeader header;
	private final AdapterView.OnItemClickListener listener;
	
	TitleSelectClickListener(CustomHeader header, AdapterView.OnItemClickListener listener){
		this.header = header;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		header.popupWindow.dismiss();
		if(header.titleEnabled)
			header.titleView.setText(AppState.popList.get(position).getName(), 2);
		listener.onItemClick(parent, view, position, id);
	}
	
}
