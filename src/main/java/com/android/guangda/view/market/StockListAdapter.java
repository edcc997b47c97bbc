/*
 * List adapter for stock rows of HkMarketFragment. Each row shows name, code, latest price and two
 * extra columns. The price and extra columns are colored by the sign of the change. Tapping a row
 * fills the shared stock list through StockListClickListener and opens that stock's detail.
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
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.StockInfo;

import java.util.ArrayList;

class StockListAdapter extends BaseAdapter {
	ArrayList<StockInfo> items;
	final HkMarketFragment outer;
	/**
	 * Chooses what goes in the center and right columns. The values 9, 10 and 11 fill them with
	 * change and change range; other values leave them as they were.
	 */
	private int mode;
	private Context context;

	public StockListAdapter(HkMarketFragment fragment, Context context, int c) {
		this.outer = fragment;
		this.mode = c;
		this.context = context;
	}

	public void setItems(ArrayList<StockInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end returns a null view.
		if ((this.items != null) && (position < this.items.size())) {
			StockViewHolder holder;
			if (convertView == null) {
				holder = new StockViewHolder(this);
				convertView = LayoutInflater.from(this.context).inflate(R.layout.hs_list_item, null);
				holder.nameView = ((TextView) convertView.findViewById(R.id.tv_name));
				holder.codeView = ((TextView) convertView.findViewById(R.id.tv_code));
				holder.priceView = ((TextView) convertView.findViewById(R.id.tv_zxj));
				holder.centerView = ((TextView) convertView.findViewById(R.id.tv_center));
				holder.rightView = ((TextView) convertView.findViewById(R.id.tv_right));
				convertView.setTag(holder);
			} else {
				holder = (StockViewHolder) convertView.getTag();
			}
			String nameStr = this.items.get(position).getName();
			// Names longer than four characters are cut to four plus "..", so "ABCDEFG" shows as
			// "ABCD..".
			if (nameStr.length() > 4) {
				nameStr = nameStr.substring(0, 4) + "..";
			}
			holder.nameView.setTextColor(-13158601);
			holder.nameView.setText(nameStr);

			holder.codeView.setTextColor(-7829368);
			// The code is shown after AppUtils.stripMarketPrefix.
			holder.codeView.setText(AppUtils.stripMarketPrefix(this.items.get(position).getCode()));
			float value = 0.0F;
			// Text that is not a number counts as 0 and gets the neutral color.
			try {
				value = Float.parseFloat(this.items.get(position).getZd());
			} catch (Exception localException) {
			}
			int color;
			if (value > 0.0F)
				color = -56795;
			else if (value < 0.0F)
				color = -13065138;
			else {
				color = -11184811;
			}
			holder.priceView.setTextColor(color);
			holder.priceView.setText(this.items.get(position).getZxj());
			switch (this.mode) {
			case 9:
				holder.centerView.setTextColor(color);
				holder.rightView.setTextColor(color);
				holder.centerView.setText(this.items.get(position).getZd());
				holder.rightView.setText(this.items.get(position).getZf());
				break;
			case 10:
				holder.centerView.setTextColor(color);
				holder.rightView.setTextColor(color);
				holder.centerView.setText(this.items.get(position).getZd());
				holder.rightView.setText(this.items.get(position).getZf());
				break;
			case 11:
				holder.centerView.setTextColor(color);
				holder.rightView.setTextColor(color);
				holder.centerView.setText(this.items.get(position).getZd());
				holder.rightView.setText(this.items.get(position).getZf());
				break;
			}
			// Every row is built with type 1, whatever the item holds.
			StockVo stock = new StockVo(this.items.get(position).getName(), this.items
					.get(position).getCode(), 1, this.items.get(position).isLoanable());
			convertView.setOnClickListener(new StockListClickListener(this, position, stock));
		} else {
			convertView = null;
		}
		return convertView;
	}

}
