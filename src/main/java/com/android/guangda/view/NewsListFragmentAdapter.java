/*
 * Renders the fragment's news rows from a list of NewsVo: the title, a formatted time and, in one
 * mode, the source. The fragment's pendingTopLoad flag chooses the time style. The title colour
 * comes from the item's own shown flag and from RmsAdapter's read marks. setNews replaces the list
 * and redraws; clear empties it without notifying.
 */
package com.android.guangda.view;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.vo.NewsVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class NewsListFragmentAdapter extends BaseAdapter {
	final NewsListFragment host;
	/**
	 * Starts empty, so getCount is 0 until setNews is called.
	 */
	private List<NewsVo> newsList = new ArrayList<NewsVo>();

	public NewsListFragmentAdapter(NewsListFragment owner) {
		host = owner;
	}

	public void clear() {
		newsList.clear();
	}

	public void setNews(List<NewsVo> news) {
		// Keeps the caller's list object itself, so edits the caller makes to it appear at the
		// next redraw.
		newsList = news;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int i) {
		return newsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Rows are inflated once and then recycled; the holder stored as the tag avoids repeating
		// the view lookups.
		if (view == null) {
			NewsListFragmentViewHolder holder = new NewsListFragmentViewHolder(this);
			view = LayoutInflater.from(host.getActivity()).inflate(R.layout.ui_custom_stockitem, null);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.originView = (TextView) view.findViewById(R.id.tv_origin);
			view.setTag(holder);
		}

		// register view components
		NewsListFragmentViewHolder holder = (NewsListFragmentViewHolder) view.getTag();
		holder.titleView.setText(newsList.get(i).getTitle());

		String timeText = newsList.get(i).getTime();
		// With pendingTopLoad set, the time is cut to its date part and the source is shown.
		if (host.pendingTopLoad) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(timeText);
				timeText = new SimpleDateFormat("yyyy-MM-dd").format(date);
			} catch (ParseException e) {
			}
			// If parsing failed, the raw time text is shown unchanged.
			holder.timeView.setText(timeText);
			holder.originView.setVisibility(View.VISIBLE);
			holder.originView.setText(newsList.get(i).getOrigins());
		} else {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeText);
				SimpleDateFormat dateFmt = new SimpleDateFormat("MM-dd HH:mm");

				// Times from today show only hour and minute; earlier times also show month and
				// day.
				if (DateUtils.isToday(date.getTime())) {
					dateFmt = new SimpleDateFormat("HH:mm");
				}
				timeText = dateFmt.format(date);

			} catch (ParseException e) {
			}

			holder.timeView.setText(timeText);
			// INVISIBLE, not GONE, so the source view still takes its space and the row keeps its
			// layout.
			holder.originView.setVisibility(View.INVISIBLE);
		}

		// Items whose hasShowd is true get the grey title and others the light one. A read mark in
		// RmsAdapter, checked with the same first argument 1 that NewsClickListener passes to
		// markRead, also turns it grey.
		if (newsList.get(i).hasShowd()) {
			holder.titleView.setTextColor(0xffa6a6a6);
		} else {
			holder.titleView.setTextColor(0xffebebeb);
		}

		// add rms
		if (newsList.get(i) != null && newsList.get(i).getId() != null
				&& RmsAdapter.getInstance().isRead(1, newsList.get(i).getId())) {
			holder.titleView.setTextColor(0xffa6a6a6);
		}

		return view;
	}
}
