package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

class TabItemClickListener implements AdapterView.OnItemClickListener {

	TabItemClickListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
		// The popup closes first, and the control is selected before onTabSelected gets the same
		// index.
		this.owner.klinePopup.dismiss();
		this.owner.minuteCtrl.setTabIndex(arg2);
		this.owner.onTabSelected(arg2);
	}
}
