/*
 * Handles taps in the header's market popup: it stores the tapped position as the selected market,
 * resets the table and requests that market's first page with setBusy true.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements AdapterView.OnItemClickListener {

	final DzdzFragment owner;
	
	ItemClickHandler(DzdzFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
					owner.selectedIndex =  position;
					owner.showSelectedMarket();
					DzdzFragment.requestDataFor(owner, true);
	}
}
