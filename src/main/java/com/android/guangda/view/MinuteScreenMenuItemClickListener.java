/*
 * Opens one of the minute screen's detail fragments for the tapped menu position, passing the
 * shown name, code and stock type in a single Bundle.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.view.main.PankouInformationFragment;
import com.android.guangda.view.main.PlateLinkageFragment;

class MinuteScreenMenuItemClickListener implements AdapterView.OnItemClickListener {
	final MinuteScreen screen;

	MinuteScreenMenuItemClickListener(MinuteScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle extras = new Bundle();
		extras.putString("name", screen.subTitle);
		extras.putString("code", screen.titleText);
		extras.putInt("type", screen.stockType);
		// Positions 0, 1, 2 and 4 open Pankou, Level2, plate linkage and F10. Position 3 and any
		// other position build the Bundle but show nothing.
		if(position == 0){
			// Pankou Information
			screen.showFragment(PankouInformationFragment.class, extras);
		}else if(position == 1){
			// Level2 
			screen.showFragment(Level2Fragment.class, extras);

		}
		else if(position == 2){
			screen.showFragment(PlateLinkageFragment.class, extras);
		}
		else if(position == 4){
			screen.showFragment(F10BrowserFragment.class, extras);
		}
	}
}
