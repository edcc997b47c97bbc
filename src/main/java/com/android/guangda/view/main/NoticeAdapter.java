/*
 * Lists notices on the home screen, one row per NewsVo, showing title, source and time. setNotices
 * swaps the list and refreshes the view. getView recycles rows through NoticeViewHolder and
 * attaches a NoticeClickListener holding the row position; the listener reads the same list when
 * tapped.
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

class NoticeAdapter extends BaseAdapter {

	/**
	 * May be null. In that case the count is 0 and getView returns null.
	 */
	List<NewsVo> notices;
	final HomeFragment home;

	NoticeAdapter(HomeFragment home) {
		this.home = home;
	}

	public void setNotices(List<NewsVo> notices) {
		this.notices = notices;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null rather than throwing.
		return notices == null || notices.size() <= position ? null : notices
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (notices == null || position >= notices.size())
			return null;

		View view;
		NoticeViewHolder holder;
		if (convertView == null) {
			holder = new NoticeViewHolder(this);
			view = LayoutInflater.from(home.getActivity()).inflate(
					R.layout.ui_home_notices_item, null);
			holder.summary = (TextView) view.findViewById(R.id.summary);
			holder.source = (TextView) view.findViewById(R.id.source);
			holder.time = (TextView) view.findViewById(R.id.noticetime);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NoticeViewHolder) view.getTag();
		}

		holder.summary.setText(notices.get(position).getTitle());
		holder.source.setText(notices.get(position).getOrigins());
		
		// A time in the form yyyy-MM-dd HH:mm:ss from today is shown as hour and minute, such as
		// 09:30. One from another day keeps only its yyyy-MM-dd part.
		String time = notices.get(position).getTime();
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

		view.setOnClickListener(new NoticeClickListener(this, position));

		return view;
	}

}
