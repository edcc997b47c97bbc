/*
 * Handles a tap in the klinePopup list by closing the popup and switching minuteCtrl and the
 * fragment to the tapped tab.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

class TabItemClickListener implements AdapterView.OnItemClickListener {

	TabItemClickListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Order is dismiss, then setTabIndex, then onTabSelected, all with the same position.
		this.owner.klinePopup.dismiss();
		this.owner.minuteCtrl.setTabIndex(position);
		this.owner.onTabSelected(position);
	}
}
