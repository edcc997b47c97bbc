/*
 * Supplies the related-stock rows of MorningPostTopicScreen to its NoScrollListView, one row per
 * MorningPostTopicVo showing name, code and summary. setItems replaces the list and asks for a
 * redraw. getView recycles row views through a TopicViewHolder stored in each view's tag and
 * attaches a TopicClickListener for that row's stock.
 */
package com.android.guangda.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.MorningPostTopicVo;

import java.util.List;

class TopicAdapter extends BaseAdapter{
	final MorningPostTopicScreen owner;
	private List<MorningPostTopicVo> items;
	TopicAdapter(MorningPostTopicScreen owner){
		this.owner = owner;
	}

	void setItems(List<MorningPostTopicVo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested before the first reply arrives.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		if (convertView == null) {
			holder = new TopicViewHolder(this);
			convertView = LayoutInflater.from(owner.getActivity()).inflate( R.layout.ui_morningposttopic_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.codeView = (TextView) convertView.findViewById(R.id.item_code);
			holder.summaryView = (TextView) convertView.findViewById(R.id.item_summary);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		String stockName = items.get(position).getSname();
		String code = items.get(position).getScode();
		holder.nameView.setText(stockName);
		holder.codeView.setText(code);
		holder.summaryView.setText(items.get(position).getSummary());
		// The listener is rebound on every call, so clicks on a recycled view stay tied to the
		// stock it shows now.
		convertView.setOnClickListener(new TopicClickListener(this,code,stockName));
		return convertView;
	}
	

}
