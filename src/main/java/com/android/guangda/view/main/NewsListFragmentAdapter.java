/*
 * Supplies the news rows for NewsListFragment, either for its single list or for one section under
 * the header. setNewsList copies entries into the adapter's own list and notifies the view.
 * getView reuses rows through a holder, shows clock time for today's items and the date for older
 * ones, and colors titles differently when the store marks them as read for this fragment's type.
 */
package com.android.guangda.view.main;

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
	final NewsListFragment fragment;

	ArrayList<NewsVo> newsList = new ArrayList<>();

	public NewsListFragmentAdapter(NewsListFragment paramNewsListFragment) {
		this.fragment = paramNewsListFragment;
	}

	public ArrayList<NewsVo> getNewsList() {
		return this.newsList;
	}

	public void setNewsList(List<NewsVo> paramList) {
		// Clearing always comes first, so a null or empty argument leaves the adapter empty
		// instead of keeping the old rows. Copying means later changes to the caller's list show
		// only after the next call.
		this.newsList.clear();
		if ((paramList == null) || (paramList.size() == 0)) {
			notifyDataSetChanged();
			return;
		}
		this.newsList.addAll(paramList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.newsList != null ? this.newsList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return this.newsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		NewsListFragmentViewHolder holder = null;
		// A row is inflated only when no view is recycled. Its text views are looked up once and
		// kept in the tag.
		if (view == null) {
			holder = new NewsListFragmentViewHolder(this);

			LayoutInflater inflater1 = LayoutInflater.from(fragment
					.getActivity());
			view = inflater1.inflate(R.layout.ui_custom_stockitem_ht,
					null);
			holder.dateView = (TextView) view.findViewById(R.id.tv_time);
			holder.dateView.setTypeface(fragment.typeface);
			holder.titleView = ((TextView) view.findViewById(R.id.tv_title));
			holder.titleView.setTypeface(fragment.typeface);
			holder.sourceView = (TextView) view.findViewById(R.id.tv_content);
			holder.sourceView.setTypeface(fragment.typeface);
			holder.countView = (TextView) view.findViewById(R.id.tv_origin);
			holder.countView.setTypeface(fragment.typeface);
			view.setTag(holder);
		} else {
			holder = (NewsListFragmentViewHolder) view.getTag();
		}

		holder.titleView.setText(newsList.get(position)
				.getTitle());
		String time = newsList.get(position)
				.getTime();

		holder.countView.setVisibility(View.VISIBLE);
		holder.countView.setText(newsList.get(position)
				.getOrigins());
		// Times are parsed as yyyy-MM-dd HH:mm:ss. A time of 09:30:00 today shows as 09:30, and
		// one from another day shows as its date. Text that fails to parse is shown unchanged.
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(time);
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

			if (DateUtils.isToday(date.getTime())) {
				dateFormatter = new SimpleDateFormat("HH:mm");

			}
			time = dateFormatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.dateView.setText(time);
		// The color is reset on every bind because a recycled row may still carry the read color.
		holder.titleView.setTextColor(-11316397);
		if (this.newsList.get(position) != null
				&& this.newsList.get(position).getId() != null
				&& RmsAdapter.getInstance().isRead(fragment.newsType,
						this.newsList.get(position).getId())) {
			holder.titleView.setTextColor(-5855578);
		}
		// A new listener on every bind captures the current position, replacing the one a recycled
		// row had.
		view.setOnClickListener(new NewsListFragmentItemClickListener(this, position));
		return view;
	}

}
