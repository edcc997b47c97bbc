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
		// Shows the title of the picture now in view; position must be inside the picture list.
		if (host.adVo != null && host.adVo.getDataList().size() > 0) {
			host.adTipText.setText(host.adVo.getDataList().get(position).getTitle());
		}

	}
}
