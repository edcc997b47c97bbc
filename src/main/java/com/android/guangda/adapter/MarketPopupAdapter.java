/*
 * Lists MarketVo titles in popup rows, one TextView per row, kept in a PopupHolder tag.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.model.MarketVo;

import java.util.List;

public class MarketPopupAdapter extends BaseAdapter {
	
	/**
	 * Must not be null, since count and lookups use it directly.
	 */
	private List<MarketVo> markets;
	private LayoutInflater inflater;
	
	public MarketPopupAdapter(Context context, List<MarketVo> markets) {
		
		inflater = LayoutInflater.from(context);

		this.markets = markets;
	}
	
	/**
	 * Typed accessor that getItem also goes through; an out-of-range pos throws from List.get.
	 */
	public MarketVo getMarket(int pos) {
		return markets.get(pos);
	}

	@Override
	public int getCount() {
		return this.markets.size();
	}

	@Override
	public Object getItem(int i) {
		return getMarket(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewgroup) {
		
		PopupHolder holder;
		View v;
		
		// New rows are inflated and tagged with a holder, and recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			
			v = inflater.inflate(R.layout.ui_popup_list_item, null);
			
			holder = new PopupHolder();
			holder.label = (TextView) v.findViewById(R.id.title);
			
			v.setTag(holder);
			
		} else {
			v = convertView;
			holder = (PopupHolder) v.getTag();
		}
		
		MarketVo market = this.markets.get(pos);
		holder.label.setText(market.getTitle());
		
		return v;
	}

}
