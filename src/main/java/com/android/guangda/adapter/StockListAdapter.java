/*
 * Shows MainScreenStockVo rows with a shortened name, a colored zx value and a zf value chosen by
 * type, reusing views through StockHolder tags.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.MainScreenStockVo;

import java.util.List;

public class StockListAdapter extends BaseAdapter {

	/**
	 * 股票VO列表
	 */
	private List<MainScreenStockVo> stocks;
	private Context context;

	/**
	 * The list is stored as given; a null list makes getCount throw, so callers must pass a
	 * non-null one.
	 */
	public StockListAdapter(List<MainScreenStockVo> stocks, Context context) {
		this.stocks = stocks;
		this.context = context;
	}

	/**
	 * 设置Adapter的股票表
	 */
	public void setStocks(List<MainScreenStockVo> stocks) {
		// Swaps the list without notifying observers.
		this.stocks = stocks;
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
		StockHolder holder;
		View v = convertView;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.main_list_item,
					null);
			holder = new StockHolder(this);
			holder.nameView = (TextView) v.findViewById(R.id.tv_stockName);
			holder.zxView = (TextView) v.findViewById(R.id.tv_zx);
			holder.zfView = (TextView) v.findViewById(R.id.tv_zf);
			v.setTag(holder);
		}
		holder = (StockHolder) v.getTag();
		String stockName = stocks.get(pos).getStockName();
		// Names over five characters are cut to five plus "..", so a seven-character name shows
		// its first five characters followed by two dots.
		if (stockName != null && stockName.length() > 5) {
			holder.nameView.setText(stockName.subSequence(0, 5) + "..");
		} else {
			holder.nameView.setText(stockName);
		}
		holder.zxView.setText(stocks.get(pos).getZx());
		// Type 2 items show getLiuCountInfo in the zf view instead of getZf.
		if (stocks.get(pos).getType() == 2)
			holder.zfView.setText(stocks.get(pos).getLiuCountInfo());
		else
			holder.zfView.setText(stocks.get(pos).getZf());
		// Only the zx view takes the item's color.
		holder.zxView.setTextColor(stocks.get(pos).getColor());

		return v;
	}

}
