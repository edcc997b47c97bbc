/*
 * List adapter for the index cards of HkMarketFragment. Each card shows name, latest price, change
 * and change range, all colored by the sign of the change. Tapping a card opens that one stock's
 * detail screen through StockClickListener.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.model.StockVo;
import com.android.guangda.vo.StockInfo;

import java.util.ArrayList;

class IndexAdapter extends BaseAdapter {
	private ArrayList<StockInfo> items;
	final HkMarketFragment outer;
	private Context context;

	public IndexAdapter(HkMarketFragment outer, Context context) {
		this.outer = outer;
		this.context = context;
	}

	public void setItems(ArrayList<StockInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		if ((this.items != null) && (this.items.size() > position)) {
			return this.items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end returns a null view.
		if ((this.items != null) && (position < this.items.size())) {
			IndexViewHolder holder;
			// New cards get their views cached in an IndexViewHolder; recycled cards reuse the
			// holder from the tag.
			if (convertView == null) {
				holder = new IndexViewHolder(this);
				convertView = LayoutInflater.from(this.context).inflate(R.layout.home_common_index_item, null);
				holder.nameView = ((TextView) convertView.findViewById(R.id.indexName));
				holder.priceView = ((TextView) convertView.findViewById(R.id.indexPrice));
				holder.changeView = ((TextView) convertView.findViewById(R.id.indexZd));
				holder.rangeView = ((TextView) convertView.findViewById(R.id.indexZf));
				holder.hideView = convertView.findViewById(R.id.hideView);
				holder.hideView.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (IndexViewHolder) convertView.getTag();
			}
			float value = 0.0F;
			// Text that is not a number leaves the value at 0, which gives the neutral color.
			// "-0.5" gives the negative color, and a non-numeric string such as "--" gives
			// neutral.
			try {
				value = Float.parseFloat(this.items.get(position).getZd());
			} catch (Exception localException) {
			}
			int color = -11184811;
			if (value > 0.0F)
				color = -56795;
			else if (value < 0.0F)
				color = -13065138;
			holder.nameView.setTextColor(color);
			holder.priceView.setTextColor(color);
			holder.changeView.setTextColor(color);
			holder.rangeView.setTextColor(color);
			holder.nameView.setTextSize(13.0F);
			holder.priceView.setTextSize(21.0F);
			holder.nameView.setText(this.items.get(position).getName());
			holder.priceView.setText(this.items.get(position).getZxj());
			holder.changeView.setTextSize(13.0F);
			holder.rangeView.setTextSize(13.0F);
			holder.changeView.setText(this.items.get(position).getZd());

			holder.rangeView.setText(this.items.get(position).getZf());
			// A new listener is set on every bind, so a recycled card always opens the item it now
			// shows.
			StockVo stock = new StockVo(this.items.get(position).getName(), this.items.get(position).getCode(),
					this.items.get(position).getType(), this.items.get(position).isLoanable());
			convertView.setOnClickListener(new StockClickListener(this, stock));
		} else {
			convertView = null;
		}
		return convertView;
	}

}
