/*
 * Marks a tapped news item read, then opens its detail screen. The item comes from the adapter's
 * list at the position fixed when the listener was made, and the screen's title and the item's URL
 * and source travel in the bundle.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CommonUtils;
import com.android.guangda.vo.NewsVo;

class NewsListMoreItemClickListener implements View.OnClickListener {
	private final NewsListMoreAdapter adapter;
	private final int position;
	NewsListMoreItemClickListener(NewsListMoreAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		NewsVo news = adapter.newsList.get(position);
		String url = news.getUrl();
		// The read mark is keyed by the screen's news type and the item id, with the news time
		// turned from milliseconds into whole seconds as an int.
		RmsAdapter.getInstance().markRead(adapter.screen.newsType,
				news.getId(),
				(int) (CommonUtils.parseDate(news.getTime()).getTime() / 1000L));
		AppUtils.logVerbose("NewsList", ">>> mark " + news.getId() + " read");
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", adapter.screen.title);
		args.putString("source", news.getOrigins());
		adapter.screen.openScreenWithData(NewsDetailInfo.class, args);
		// Redraws the list so the clicked title turns grey.
		adapter.screen.adapter.notifyDataSetChanged();
	}
}
