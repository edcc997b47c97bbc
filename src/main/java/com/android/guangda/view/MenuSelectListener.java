/*
 * Opens the screen registered as 2002 for a stock picked from a menu, then drops pending packets
 * for the owning fragment's window type.
 */
package com.android.guangda.view;

import android.os.Bundle;

import com.android.guangda.BaseThreadManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.widget.StringPairListener;

class MenuSelectListener implements StringPairListener {

	MenuSelectListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onPairChanged(final String code, final String name) {
		final Bundle bundle = new Bundle();
		// The bundle carries the home page index, no menu, a back option, and the picked code and
		// name. Packets are removed only after navigate has been called.
		bundle.putInt("page_index", FragmentHolder.getInstance().getHomePage());
		bundle.putBoolean("has_menu", false);
		bundle.putBoolean("can_back", true);
		bundle.putString("code", code);
		bundle.putString("name", name);
		this.owner.navigate(2002, bundle);
		BaseThreadManager.getInstance().getHolder().removePacket(this.owner.getWindowType());
	}
}
