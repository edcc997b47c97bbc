/*
 * Builds topic rows from JsonHDItem values, showing the poster, summary, a shortened time, the
 * view count and the reply count. A TopicViewHolder kept in each row's tag lets recycled rows skip
 * the view lookups.
 */
package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.news.JsonHDItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Row adapter for the owner's topic list. It reads owner.hdItems on every call, so it always
 * shows the fragment's current list.
 */
class TopicAdapter extends BaseAdapter {
	final MinuteFragment owner;

	public TopicAdapter(MinuteFragment fragment) {
		this.owner = fragment;
	}

	/**
	 * The date is formatted once, when the adapter is created, and every row's time is compared
	 * against that day.
	 */
	private String today = new SimpleDateFormat("yyyy-MM-dd")
	.format(new Date());
	/**
	 * item and time are scratch fields that each getView call overwrites before use.
	 */
	private JsonHDItem item;
	private String time;

	public int getCount() {
		return owner.hdItems == null ? 0 : owner.hdItems.size();
	}

	public Object getItem(int position) {
		return owner.hdItems == null ? null : owner.hdItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		if (convertView == null) {
			holder = new TopicViewHolder(this);
			convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.ui_stock_topicitem, null);
			holder.user = (TextView) convertView.findViewById(R.id.topic_user);
			holder.content = (TextView) 
			convertView.findViewById(R.id.topic_content);
			holder.time = (TextView) convertView.findViewById(R.id.topic_time);
			holder.viewNum = (TextView) convertView.findViewById(R.id.topic_viewnum);
			holder.replyNum = (TextView) convertView.findViewById(R.id.topic_replynum);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}

		// Unlike getCount, this reads hdItems without a null check, so it relies on the list view
		// asking only for positions that getCount reported.
		item = owner.hdItems.get(position);
		if (item != null) {
			holder.user.setText(item.getIp());
			holder.content.setText(item.getSummary());
			time = item.getOtime();
			// today's topics show only the time, older ones the date too
			if(time.startsWith(today)){
			// For a value shaped yyyy-MM-dd HH:mm:ss, characters 11 to 15 give HH:mm for today.
			// Characters 5 to 15 give MM-dd HH:mm for older topics.
			holder.time.setText(time.subSequence(11, 16));
			}
			else{
				holder.time.setText(time.subSequence(5, 16));
			}
			// Appending "" turns the counts into strings, because setText given an int would treat
			// it as a string resource id.
			holder.viewNum.setText(item.getBrowsec()+"");
			holder.replyNum.setText(item.getRecoverc()+"");
		}
		return convertView;
	}
}
