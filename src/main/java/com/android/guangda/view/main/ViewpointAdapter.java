/*
 * Lists viewpoint articles on the home screen, one row per NewsVo, showing title and time.
 * setViewpoints swaps the list and refreshes the view. getView recycles rows through
 * ViewpointViewHolder and attaches a ViewpointClickListener holding the row position; the listener
 * reads the same list when tapped.
 */
package com.android.guangda.view.main;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.NewsVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class ViewpointAdapter extends BaseAdapter {

	/**
	 * May be null. In that case the count is 0 and getView returns null.
	 */
	List<NewsVo> viewpoints;
	final HomeFragment home;

	ViewpointAdapter(HomeFragment home) {
		this.home = home;
	}

	public void setViewpoints(List<NewsVo> viewpoints) {
		this.viewpoints = viewpoints;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return viewpoints == null ? 0 : viewpoints.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null rather than throwing.
		return viewpoints == null || viewpoints.size() <= position ? null
				: viewpoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (viewpoints == null || position >= viewpoints.size())
			return null;

		View view;
		ViewpointViewHolder holder;
		if (convertView == null) {
			holder = new ViewpointViewHolder(this);
			view = LayoutInflater.from(home.getActivity()).inflate(
					R.layout.ui_home_viewpoint_item, null);
			holder.summary = (TextView) view.findViewById(R.id.summary);
			holder.time = (TextView) view.findViewById(R.id.noticetime);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewpointViewHolder) view.getTag();
		}

		holder.summary.setText(viewpoints.get(position).getTitle());
		// A yyyy-MM-dd HH:mm:ss time from today becomes hour and minute, such as 14:05. One from
		// another day keeps only the date part.
		String time = viewpoints.get(position).getTime();
		try {
			//添加日期格式化  （当日期为当天时，只显示时间，否者显示日期）
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if(DateUtils.isToday(date.getTime())){
				sdf = new SimpleDateFormat("HH:mm");
			}
			time = sdf.format(date);
		} catch (ParseException e) {
			// unparsable times are shown as they came
		}
		holder.time.setText(time);

		view.setOnClickListener(new ViewpointClickListener(this, position));

		return view;
	}

}
