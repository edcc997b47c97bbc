/*
 * Shows NewsVo rows whose title and content are rendered from HTML markup and whose time is plain
 * text, reusing row views through NewsHolder tags.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.NewsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表Adapter
 * 
 */
public class NewsAdapter extends BaseAdapter {

	private List<NewsVo> news;
	private Context context;

	/**
	 * A null list becomes an empty one so getCount always has a list.
	 */
	public NewsAdapter(List<NewsVo> news, Context context) {
		this.news = news;
		this.context = context;
		if (this.news == null)
			this.news = new ArrayList<NewsVo>();
	}

	/**
	 * Swaps in the new data and guards against null; it does not call notifyDataSetChanged, so the
	 * caller decides when the list redraws.
	 */
	public void setNews(List<NewsVo> news) {
		this.news = news;
		if (news == null)
			this.news = new ArrayList<NewsVo>();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int pos) {
		return news.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		NewsHolder holder;
		View v = convertView;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.ui_mainscreen_listitem, null);

			holder = new NewsHolder(this);
			holder.titleView = (TextView) v.findViewById(R.id.tv_item_title);
			holder.contentView = (TextView) v
					.findViewById(R.id.tv_item_content);
			holder.timeView = (TextView) v.findViewById(R.id.tv_item_time);
			v.setTag(holder);
		}
		holder = (NewsHolder) v.getTag();
		NewsVo item = news.get(pos);
		// Html.fromHtml turns the stored markup into styled text, while the time string is set as
		// is.
		holder.titleView.setText(Html.fromHtml(item.getTitle()));
		holder.contentView.setText(Html.fromHtml(item.getContent()));
		holder.timeView.setText(item.getTime());

		// Read items get one title color and unread ones another, so recycled rows always get a
		// color set.
		if (item.hasShowd()) {
			holder.titleView.setTextColor(-5855578);
		} else {
			holder.titleView.setTextColor(-1315861);
		}

		return v;
	}

}
