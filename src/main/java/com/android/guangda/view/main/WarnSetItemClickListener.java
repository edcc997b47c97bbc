/*
 * Handles taps on rows of the warning list by passing the tapped warning on for editing.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.WindowsManager;
import com.android.guangda.view.AddWarningScreen;

/**
 * Marks the tapped item as AppState.currentWarning and opens AddWarningScreen with screenId 8002
 * and the item's name and code.
 */
class WarnSetItemClickListener implements AdapterView.OnItemClickListener{
	final MessageWarnFragment fragment;
	
	WarnSetItemClickListener(MessageWarnFragment messageWarnFragment) {
		fragment = messageWarnFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 8002);
		// position indexes AppState.warnItems directly, the same list WarnSetAdapter draws from,
		// so the list must not have changed since the rows were drawn.
		bundle.putString("name", AppState.warnItems.get(position).getName());
		bundle.putString("code", AppState.warnItems.get(position).getCode());
		// The shared currentWarning is set before openScreenWithData, so it already holds the
		// tapped item when the screen opens.
		AppState.currentWarning = AppState.warnItems.get(position);
		WindowsManager gui = (WindowsManager)fragment.getActivity();
		gui.openScreenWithData(AddWarningScreen.class, bundle);
	}
}
