/*
 * Handles a tap on a news row: it marks the item read in the RmsAdapter store, then opens its URL
 * through the fragment's navigate with code 2002. Nothing happens until the fragment has news
 * data.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CommonUtils;

import java.util.Date;

class NewsClickListener implements com.android.guangda.widget.NewsItemClickListener {
	final NewsListFragment host;


	NewsClickListener(NewsListFragment owner) {
		host = owner;
	}

	@Override
	public void onItemClick(View adapterView, View view, int position, long l) {
		if (host.newsVo != null) {
			// the news list counts a leading row, so shift the position when it has rows
			if (host.currentChannel == 0 && host.newsListView.getCount() != 0) {
				// Example: position 1 becomes data index 0, while position 0 drops to -1 and the
				// tap is ignored.
				if (--position < 0) {
					return;
				}
			}

			String url = host.newsVo.getDataList().get(position).getUrl();

			// add rms
			RmsAdapter rms = RmsAdapter.getInstance();
			Date date = CommonUtils.parseDate(host.newsVo.getDataList().get(position).getTime());
			// The read time is stored in seconds: the item's parsed time in milliseconds, divided
			// by 1000 and cut to an int.
			rms.markRead(1, host.newsVo.getDataList().get(position).getId(),
					(int) (date.getTime() / 1000));
			AppUtils.logVerbose("NewsList", ">>> mark "
					+ host.newsVo.getDataList().get(position).getId() + " read");

			Bundle args = new Bundle();
			args.putString("url", url);
			args.putString("title", host.titleView.getTitleText());
			args.putString("source", host.newsVo.getDataList().get(position).getOrigins());
			args.putInt("page_index", 151);
			args.putBoolean("has_bottom", false);
			args.putBoolean("has_menu", false);
			args.putBoolean("can_back", true);
			host.navigate(2002, args);
			// Redraws the list rows once the read mark has been stored.
			host.newsAdapter.notifyDataSetChanged();
		}

	}
}
