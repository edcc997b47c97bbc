/*
 * Maps a gallery tap to an index into flipper.items by taking position modulo its length (position
 * 7 with 5 items gives 2) and reports it to the manager. When the view is non-null, the tapped
 * text becomes selectedItem and the adapter redraws so the highlight moves.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class FlipperClickListener implements AdapterView.OnItemClickListener {
	
	final FlipperCtrlEx flipper;

	FlipperClickListener(FlipperCtrlEx flipper){
		this.flipper = flipper;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int key = position % flipper.items.length;
		flipper.manager.onSelectionChanged(key);
		if(view != null){
			flipper.selectedItem = ((TextView)view).getText().toString();
			flipper.adapter.notifyDataSetChanged();
		}
	}

}
