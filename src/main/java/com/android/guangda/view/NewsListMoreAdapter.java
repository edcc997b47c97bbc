/*
 * Supplies rows for a NewsListMoreScreen from its own copy of news items. Each row reuses a
 * NewsItemHolder and applies the screen's typeface. Each item's time is shortened and its title
 * turns grey when RmsAdapter marks it read under the screen's newsType. Tapping a row goes to a
 * NewsListMoreItemClickListener for its position.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class NewsListMoreAdapter extends BaseAdapter {

	ArrayList<NewsVo> newsList = new ArrayList<NewsVo>();
	final NewsListMoreScreen screen;

	public NewsListMoreAdapter(NewsListMoreScreen screen) {
		this.screen = screen;
	}

	/**
	 * Replaces the whole list; null or empty input leaves it empty. The adapter is notified in
	 * either case.
	 */
	public void setNewsList(List<NewsVo> news) {
		newsList.clear();
		if ((news != null) && (news.size() != 0)) {
			newsList.addAll(news);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList != null ? newsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewsItemHolder holder;
		// Views are looked up and given the screen typeface only for newly inflated rows; recycled
		// rows keep their holder in the tag.
		if (convertView == null) {
			holder = new NewsItemHolder(this);
			convertView = LayoutInflater.from(screen).inflate(
					R.layout.ui_custom_stockitem_ht, null);
			holder.timeView = ((TextView) convertView
					.findViewById(R.id.tv_time));
			holder.timeView.setTypeface(screen.typeface);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.tv_title));
			holder.titleView.setTypeface(screen.typeface);
			holder.contentView = ((TextView) convertView
					.findViewById(R.id.tv_content));
			holder.contentView.setTypeface(screen.typeface);
			holder.originView = ((TextView) convertView
					.findViewById(R.id.tv_origin));
			holder.originView.setTypeface(screen.typeface);
			convertView.setTag(holder);
		}
		holder = (NewsItemHolder) convertView.getTag();
		holder.titleView.setText(newsList.get(position).getTitle());
		String time = newsList.get(position).getTime();
		holder.originView.setVisibility(View.VISIBLE);
		holder.originView.setText(newsList.get(position).getOrigins());
		// Today's items show HH:mm and older ones show yyyy-MM-dd. If the time does not parse, the
		// raw string is shown.
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = sDateFormat.parse(time);
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			if (DateUtils.isToday(date.getTime())) {
				format = new SimpleDateFormat("HH:mm");
			}
			time = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.timeView.setText(time);
		// The default colour is set on every bind because a recycled row may still carry the grey
		// of a read item.
		holder.titleView.setTextColor(0xFF535353);
		if ((newsList.get(position) != null)
				&& (newsList.get(position).getId() != null)) {
			if (RmsAdapter.getInstance().isRead(
					screen.newsType, newsList.get(position).getId())) {
				holder.titleView.setTextColor(0xFFA6A6A6);
			}
		}
		// A new listener is attached on each bind so a recycled row reports its current position.
		convertView.setOnClickListener(new NewsListMoreItemClickListener(this, position));
		return convertView;
	}
}
