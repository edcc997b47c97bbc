/*
 * Lists the news entries of one CustomStockVo category, each row showing a title and a time, and
 * colors the title by whether the entry has already been shown. setData swaps in the list for the
 * given type and redraws. owner must be assigned before rows are built, because its activity
 * supplies the inflater.
 */
package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.CustomStockVo;
import com.android.guangda.vo.NewsVo;

import java.util.List;

@SuppressWarnings("synthetic-access")
class CustomStockNewsAdapter extends BaseAdapter {

	private List<NewsVo> news;

	/**
	 * Must run before the adapter is attached, since getCount reads news directly and fails while
	 * it is still null.
	 */
	public void setData(final CustomStockVo stock, final int type) {
		this.news = stock.getDataByType(type);
		this.stock = stock;
		this.type = type;
		this.notifyDataSetChanged();
	}

	private CustomStockVo stock;
	private int type;
	MinuteFragment owner;

	@Override
	public int getCount() {
		return this.news.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.news.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A row is inflated only when no recycled view is offered, and its two text views are
		// cached in a holder stored as the view's tag.
		if (convertView == null) {
			final CustomStockNewsHolder holder = new CustomStockNewsHolder(this);
			convertView = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.ui_custom_stockitem,
					null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}
		final CustomStockNewsHolder holder = (CustomStockNewsHolder) convertView.getTag();
		holder.title.setText(this.news.get(position).getTitle());
		holder.time.setText(this.news.get(position).getTime());
		// hasShowd picks one of two fixed ARGB colors for the title. Both branches set a color, so
		// a recycled row never keeps the color of the entry it showed before.
		if (this.news.get(position).hasShowd()) {
			holder.title.setTextColor(0xffa6a6a6);
		} else {
			holder.title.setTextColor(0xffebebeb);
		}
		return convertView;
	}
}
