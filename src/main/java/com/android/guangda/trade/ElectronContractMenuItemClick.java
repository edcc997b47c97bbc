/*
 * Item click listener that reads the row's child_tv label and passes it, together with the menu
 * activity, to the static ElectronContractMenu.openContractFunction.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;

class ElectronContractMenuItemClick implements AdapterView.OnItemClickListener{
	final ElectronContractMenu electronContractMenu;
	
	ElectronContractMenuItemClick(ElectronContractMenu electronContractMenu){
		this.electronContractMenu = electronContractMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String menuText = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
		
		
		
		// The menu is passed in explicitly because the called method is static and has no instance
		// of its own.
		ElectronContractMenu.openContractFunction(electronContractMenu, menuText);
	}
}
