/*
 * Item-click handler for the channel menu: the clicked row's position goes straight to the
 * fragment as the channel index to switch to.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

class ChannelMenuItemClickListener implements AdapterView.OnItemClickListener {
	final NewsListFragment host;


	ChannelMenuItemClickListener(NewsListFragment owner) {
		host = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> stringAdapterView, View view, int i, long l) {
		host.switchChannel(i);

	}
}
