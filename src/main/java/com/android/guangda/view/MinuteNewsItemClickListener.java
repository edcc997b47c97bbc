/*
 * Opens the news detail screen for a tapped row of a MinuteFragment's news list, taking the item
 * from the owner's newsItems and opening NewsDetailInfo through the owner's windowsManager.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.vo.StockNewItem;

class MinuteNewsItemClickListener implements AdapterView.OnItemClickListener {

	MinuteNewsItemClickListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	/**
	 * This supplies both the list and the window manager, so a click reads whatever newsItems
	 * holds at that moment.
	 */
	final MinuteFragment owner;

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The position indexes owner.newsItems directly; the detail screen gets only the item's
		// URL, under "url".
		final StockNewItem item = this.owner.newsItems.get(position);
		final String url = item.getUrl();
		final Bundle bundle = new Bundle();
		bundle.putString("url", url);
		this.owner.windowsManager.openScreenWithData(NewsDetailInfo.class, bundle);
	}
}
