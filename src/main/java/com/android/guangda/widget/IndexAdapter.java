/*
 * Feeds the index row of the home screen, reading everything from its HomeIndexView. The stock
 * list sets the count when it has entries, otherwise the count of index codes for the current type
 * does. getView inflates a row and caches a holder on it, then, when stock data exists, fills the
 * name and the Zx, Zd and Zf values, colored by the sign of Zd.
 */
package com.android.guangda.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.MainScreenStockVo;

/**
 * 股市概况适配器
 * 
 */
class IndexAdapter extends BaseAdapter {

	final HomeIndexView indexView;

	IndexAdapter(HomeIndexView indexView) {
		this.indexView = indexView;
	}

	@Override
	public int getCount() {
		// With a null or empty stockList the count falls back to indexCodes[currentType].length,
		// so rows exist even without stock data.
		return (indexView.stockList != null && indexView.stockList.size() > 0) ? indexView.stockList
				.size() : indexView.indexCodes[indexView.currentType].length;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data; getView reads stockList by position directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexViewHolder holder;
		// A new row inflates the item layout and stores its holder as the view tag, so a recycled
		// row reuses it without more findViewById calls.
		if (convertView == null) {
			holder = new IndexViewHolder(this);
			convertView = LayoutInflater.from(indexView.context).inflate(
					R.layout.home_common_index_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.indexName);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.indexPrice);
			holder.zdText = (TextView) convertView.findViewById(R.id.indexZd);
			holder.zfText = (TextView) convertView.findViewById(R.id.indexZf);
			holder.hideView = convertView.findViewById(R.id.hideView);
			convertView.setTag(holder);
		} else {
			holder = (IndexViewHolder) convertView.getTag();
		}
		// zdText and hideView are forced visible on every bind, whatever state the reused view
		// held.
		holder.zdText.setVisibility(View.VISIBLE);
		holder.hideView.setVisibility(View.VISIBLE);
		// Rows are only bound when stockList has entries; otherwise the view is returned with the
		// text it already holds.
		if (indexView.stockList != null && indexView.stockList.size() > 0) {
			float value = 0;
			// An unparseable Zd string leaves value at 0, which picks the neutral color.
			try {
				value = Float.parseFloat(indexView.stockList.get(position).getZd());
			} catch (Exception e) {
			}
			int color;
			// The sign picks the color: Zd "1.25" takes the positive color, "-0.80" the negative
			// one, and "0" or unparseable text the neutral 0xFF555555, which the name also uses.
			if (value > 0) {
				color = 0xFFFF2225;
			} else if (value < 0) {
				color = 0xFF38A44E;
			} else {
				color = 0xFF555555;
			}
			holder.nameText.setTextColor(0xFF555555);
			holder.nameText.setText(indexView.stockList.get(position).getStockName());
			holder.priceText.setTextColor(color);
			holder.zdText.setTextColor(color);
			holder.zfText.setTextColor(color);
			holder.priceText.setText(indexView.stockList.get(position).getZx());
			holder.zdText.setText(indexView.stockList.get(position).getZd());
			holder.zfText.setText(indexView.stockList.get(position).getZf());
		}
		return convertView;
	}
}
