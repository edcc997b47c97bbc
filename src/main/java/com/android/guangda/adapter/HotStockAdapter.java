/*
 * Shows HotStockVo rows with name, zx, zf and a gzd value after fixed prefix text, reusing row
 * views through HotStockHolder tags.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.HotStockVo;

import java.util.ArrayList;
import java.util.List;

public class HotStockAdapter extends BaseAdapter {

	private List<HotStockVo> stocks;
	private Context context;

	/**
	 * A null list becomes an empty one, and setStocks does the same, so getCount never sees null.
	 */
	public HotStockAdapter(List<HotStockVo> stocks, Context context) {
		this.stocks = stocks;
		if (this.stocks == null)
			this.stocks = new ArrayList<HotStockVo>();
		this.context = context;
	}

	/**
	 * Replaces null with an empty list, then calls notifyDataSetChanged so the list redraws with
	 * the new data.
	 */
	public void setStocks(List<HotStockVo> stocks) {
		this.stocks = stocks;
		if (stocks == null)
			this.stocks = new ArrayList<HotStockVo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stocks.size();
	}

	@Override
	public Object getItem(int pos) {
		return stocks.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		HotStockHolder holder;
		View v = convertView;
		if (convertView == null) {
			holder = new HotStockHolder(this);

			v = LayoutInflater.from(context).inflate(
					R.layout.list_item_gzd, null);
			holder.nameView = (TextView) v.findViewById(R.id.tv_Name);
			holder.zxView = (TextView) v.findViewById(R.id.tv_zx);
			holder.zfView = (TextView) v.findViewById(R.id.tv_zf);
			holder.gzdView = (TextView) v.findViewById(R.id.tv_gzd);
			v.setTag(holder);
		}
		// The holder is read back from the tag on both fresh and recycled views.
		holder = (HotStockHolder) v.getTag();

		holder.nameView.setText(stocks.get(pos).getName());
		holder.zxView.setText(stocks.get(pos).getZx());
		holder.zfView.setText(stocks.get(pos).getZf());
		holder.gzdView.setText("热门度" + stocks.get(pos).getGzd());
		// The three value views share the item's color, while the name keeps the layout's color.
		holder.zxView.setTextColor(stocks.get(pos).getColor());
		holder.zfView.setTextColor(stocks.get(pos).getColor());
		holder.gzdView.setTextColor(stocks.get(pos).getColor());

		return v;
	}

}
