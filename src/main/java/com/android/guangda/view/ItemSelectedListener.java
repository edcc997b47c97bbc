package com.android.guangda.view;

import android.view.View;

import com.android.guangda.widget.adv.ItemSelectListener;

class ItemSelectedListener implements ItemSelectListener {
	final NewsListFragment host;


	ItemSelectedListener(NewsListFragment owner) {
		host = owner;
	}

	@Override
	public void onItemChanged( View v, int position) {
		// Only an empty list is guarded; position must still be inside newsItems.
		if (host.newsItems.size() > 0) {
			host.adTipText.setText(host.newsItems.get(position).title);
		}

	}
}
