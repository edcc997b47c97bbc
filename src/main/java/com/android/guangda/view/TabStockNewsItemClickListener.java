/*
 * Opens NewsDetailInfo for a tapped entry of the owner's newsItems, passing a URL rebased onto the
 * news feed host and a title chosen from the item's type.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.R;

class TabStockNewsItemClickListener implements AdapterView.OnItemClickListener {

	TabStockNewsItemClickListener(final TabSelectListener owner) {
		this.owner = owner;
	}

	final TabSelectListener owner;

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		String url = this.owner.owner.newsItems.get(position).getUrl();
		// The type is compared as a string, so type 1 becomes "1".
		final String type = String.valueOf(this.owner.owner.newsItems.get(position).getType());
		// Everything from the first "wap" on is kept and placed after the feed host, so
		// ".../wap/a/b.json" becomes host + "wap/a/b.json". A URL without "wap" is opened as it is.
		int wapIndex = url.indexOf("wap");
		if (wapIndex >= 0) {
			url = "http://news-feed.example/" + url.substring(wapIndex, url.length());
		}
		// Types 1 to 5 map to five string resources; any other type leaves the title empty.
		String title = "";
		if (type.equals("1")) {
			title = this.owner.owner.getResources().getString(R.string.news_xxdl);
		} else if (type.equals("2")) {
			title = this.owner.owner.getResources().getString(R.string.news_yjbg);
		} else if (type.equals("3")) {
			title = this.owner.owner.getResources().getString(R.string.news_gsxw);
		} else if (type.equals("4")) {
			title = this.owner.owner.getResources().getString(R.string.news_gsgg);
		} else if (type.equals("5")) {
			title = this.owner.owner.getResources().getString(R.string.news_zxyq);
		}
		final Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		// The intent uses the fragment's activity as context and is started from the fragment,
		// with the bundle's url and title as its extras.
		final Intent intent = new Intent(this.owner.owner.getActivity(), NewsDetailInfo.class);
		intent.putExtras(bundle);
		this.owner.owner.startActivity(intent);
	}
}
