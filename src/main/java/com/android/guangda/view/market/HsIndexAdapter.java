/*
 * Binds a list of StockInfo rows into recycled item views, styling each row one of two ways chosen
 * by the viewType given to the constructor. MarketHsFragment creates one instance per grid and
 * pushes decoded server rows in through setItems, which also triggers a redraw. Each bound view
 * gets an ItemClickListener that carries the row's module id and a StockVo, so a tap is routed
 * back to the owning fragment.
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

class HsIndexAdapter extends BaseAdapter {
	/**
	 * Null until the first setItems call; getCount, getItem and getView all treat null as an empty
	 * list.
	 */
	private ArrayList<StockInfo> items;
	/**
	 * Read by ItemClickListener to reach openStockDetail and navigate on the owning fragment.
	 */
	final MarketHsFragment fragment;
	/**
	 * Only 1 and 2 are styled in getView; any other value leaves the text and colors as inflated,
	 * or as last set on a recycled view.
	 */
	private int viewType;

	public void setItems(ArrayList<StockInfo> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	private Context context;

	@Override
	public Object getItem(int position) {
		return (items != null && items.size() > position) ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null when position is past the end of the list, in which case getView returns
		// null.
		View v = null;
		if (items != null && position < items.size()) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder(this);
				v = LayoutInflater.from(context).inflate(
						R.layout.home_common_index_item, null);
				holder.nameView = (TextView) v.findViewById(R.id.indexName);
				holder.priceView = (TextView) v.findViewById(R.id.indexPrice);
				holder.zdView = (TextView) v.findViewById(R.id.indexZd);
				holder.zfView = (TextView) v.findViewById(R.id.indexZf);
				// Made visible once, at inflation; a recycled view keeps the holder and this
				// state.
				holder.hideView = v.findViewById(R.id.hideView);
				holder.hideView.setVisibility(View.VISIBLE);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			if (viewType == 2) {
				float zdf = 0;
				// Strips the % sign before parsing, so "-1.25%" becomes -1.25; a null or
				// unparsable value is caught and leaves zdf at 0, which selects the neutral color.
				try {
					zdf = Float.parseFloat(items.get(position).getZf()
							.replace("%", ""));
				} catch (Exception e) {
				}

				holder.nameView
						.setTextColor(-11184811);
				holder.zdView.setTextColor(-11184811);
				holder.zfView.setTextColor(-11184811);
				// In this style only the value line is colored by sign; the name and the two small
				// lines keep one fixed color.
				holder.priceView.setTextColor(zdf > 0 ? -56795
						: zdf < 0 ? -13065138
								: -11184811);

				holder.nameView.setTextSize(18);
				holder.priceView.setTextSize(15);
				holder.nameView.setText(items.get(position).getName());
				holder.priceView.setText(items.get(position).getZf());
				holder.zdView.setTextSize(11);
				holder.zfView.setTextSize(11);
				holder.zdView.setText(items.get(position).getmLzbkName());
				holder.zfView.setText(items.get(position).getmLzbkZf());

			} else if (viewType == 1) {
				float zhangdouValue = 0;
				try {
					// Unparsable or null text counts as 0, so the row falls back to the neutral
					// color.
					zhangdouValue = Float
							.parseFloat(items.get(position).getZd());
				} catch (Exception e) {
				}
				// One color chosen from the sign of the change is applied to all four text views;
				// for example "0.35" picks the first value, "-0.35" the second, and "0" the third.
				int color = zhangdouValue > 0 ? -56795
						: zhangdouValue < 0 ? -13065138
								: -11184811;
				holder.nameView.setTextColor(color);
				holder.priceView.setTextColor(color);
				holder.zdView.setTextColor(color);
				holder.zfView.setTextColor(color);
				holder.nameView.setTextSize(13);
				holder.priceView.setTextSize(21);
				holder.nameView.setText(items.get(position).getName());
				holder.priceView.setText(items.get(position).getZxj());
				holder.zdView.setTextSize(13);
				holder.zfView.setTextSize(13);
				holder.zdView.setText(items.get(position).getZd());
				holder.zfView.setText(items.get(position).getZf());
			}

			// The click target is rebuilt on every bind, so a recycled view always opens the row
			// it now shows.
			StockVo vo = new StockVo(items.get(position).getName(), items
					.get(position).getCode(), items.get(position).getType(),
					items.get(position).isLoanable());
			int moduleId = items.get(position).getModuleId();
			v.setOnClickListener(new ItemClickListener(this, moduleId, vo));
		}
		return v;
	}

	public HsIndexAdapter(MarketHsFragment fragment, Context context, int viewType) {
		this.fragment = fragment;
		this.viewType = viewType;
		this.context = context;
	}
}
