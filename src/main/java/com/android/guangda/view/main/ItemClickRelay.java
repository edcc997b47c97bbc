/*
 * Forwards a list item click to the owning screen, passing only the clicked position to
 * onSelectionChanged and dropping the view and id.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

class ItemClickRelay implements AdapterView.OnItemClickListener {

	final StageStaticScreen screen;

	ItemClickRelay(StageStaticScreen stageStaticScreen) {
		this.screen = stageStaticScreen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		screen.onSelectionChanged(position);
	}
	
}
