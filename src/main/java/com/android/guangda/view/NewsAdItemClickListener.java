/*
 * Opens the news item behind a tapped ad picture, taken from the fragment's newsItems at the
 * tapped position. Links ending in "html" open a BrowserScreen with the URL and the current title.
 * Other links go through the fragment's navigate with code 2002 and a bundle asking for a page
 * with back but no bottom bar or menu. An empty URL or an empty item list does nothing.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.WindowsManager;

class NewsAdItemClickListener implements AdapterView.OnItemClickListener {
	final NewsListFragment host;


	NewsAdItemClickListener(NewsListFragment fragment) {
		host = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (host.newsItems.size() > 0) {
			String url = host.newsItems.get(position).url;
			if (!TextUtils.isEmpty(url)) {
				if (url.endsWith("html")) {
					Bundle args = new Bundle();
					args.putString("nexturl", url);
					args.putString("names", host.titleView.getTitleText());
					((WindowsManager) host.getActivity()).openScreenWithData(BrowserScreen.class, args);
				} else {
					Bundle args = new Bundle();
					args.putString("url", host.newsItems.get(position).url);
					args.putString("title", host.titleView.getTitleText());
					args.putString("source", host.newsItems.get(position).source);
					args.putInt("page_index", 151);
					args.putBoolean("has_bottom", false);
					args.putBoolean("has_menu", false);
					args.putBoolean("can_back", true);
					host.navigate(2002, args);
				}
			}
		}

	}
}
