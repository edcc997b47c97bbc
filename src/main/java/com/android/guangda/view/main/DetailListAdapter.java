/*
 * Fills a ListView on the morning-post detail screen with stock rows, each showing name, code and
 * summary. setItems swaps in a new list and asks for a redraw. getView reuses row views through a
 * DetailViewHolder kept in each view's tag, and binds a fresh DetailItemClickListener for each
 * row.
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

class DetailListAdapter  extends BaseAdapter{
	final MorningPostDetailScreen screen;
	DetailListAdapter(MorningPostDetailScreen screen){
		this.screen = screen;
	}
	private List<MorningPostTopicVo> items;

	void setItems(List<MorningPostTopicVo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows before setItems has run.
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
		DetailViewHolder holder;
		if (convertView == null) {
			holder = new DetailViewHolder(this);
			convertView = LayoutInflater.from(screen).inflate( R.layout.ui_morningposttopic_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.codeView = (TextView) convertView.findViewById(R.id.item_code);
			holder.summaryView = (TextView) convertView.findViewById(R.id.item_summary);
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		String stockName = items.get(position).getSname();
		String code = items.get(position).getScode();
		holder.nameView.setText(stockName);
		holder.codeView.setText(code);
		holder.summaryView.setText(items.get(position).getSummary());
		// A new listener is set on every bind because recycled views move between positions, so a
		// click always targets the stock the row shows now.
		convertView.setOnClickListener(new DetailItemClickListener(this,code,stockName));
		return convertView;
	}
	

}
