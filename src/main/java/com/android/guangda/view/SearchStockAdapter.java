/*
 * List adapter for stock search results, backed by three parallel arrays: codes, names and per-row
 * added flags. updateData swaps all three arrays and notifies the list. getView binds one row,
 * showing either an add icon or a delete icon with an already-added label, and attaches add and
 * delete listeners for that position. Those listeners change addedFlags and call
 * notifyDataSetChanged to redraw the row.
 */
package com.android.guangda.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

class SearchStockAdapter extends BaseAdapter
{
	final SearchStockScreen screen;
	
	/**
	 * Package-visible so the add and delete listeners can change a row's flag. It must be at least
	 * as long as codes.
	 */
	boolean[] addedFlags;
	private LayoutInflater mInflater;
	private String[ ] codes;
	private String[ ] names;
	public SearchStockAdapter(SearchStockScreen screen, String[] stocks, String[]stockNames ,
			boolean[] tmpFlags)
	{
		this.screen = screen;
		codes = stocks;
		names = stockNames;
		addedFlags = tmpFlags;
		mInflater = LayoutInflater.from(screen);
	}

	/**
	 * The three arrays must match in length, because getCount uses codes.length and getView reads
	 * names and flags at the same position.
	 */
	public void updateData(String[] temp, String[] str, boolean[] flags) {
		codes = temp;
		names = str;
		addedFlags = flags;
		this.notifyDataSetChanged();
		// The invalidation notice follows the change notice, telling attached views that the old
		// data no longer applies.
		this.notifyDataSetInvalidated();
	}	

	@Override
	public int getCount() {
		return codes.length;
	}

	@Override
	public Object getItem(int position) {
		return codes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. A new view is inflated and its children are looked up once, then the
		// holder is kept in the view's tag and reused on later binds.
		SearchStockViewHolder viewHolder;
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.search_stock_list_item, null);
			viewHolder = new SearchStockViewHolder(this);
			viewHolder.stockCodeView = (TextView) convertView.findViewById(R.id.searchListStockCode);
			viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.searchListStockName);
			viewHolder.addedView = (TextView) convertView.findViewById(R.id.searchListAdded);
			viewHolder.addIconView = (ImageView) convertView.findViewById(R.id.searchListAddIcon);
			viewHolder.delIconView = (ImageView) convertView.findViewById(R.id.searchListDelIcon);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (SearchStockViewHolder) convertView.getTag();
		viewHolder.stockCodeView.setText(codes[position]);
		viewHolder.stockNameView.setText(names[position]);
		// Size is divided by density, e.g. a list size of 18 at density 1.5 gives 12 dip.
		viewHolder.stockCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.textSize/AppState.density);
		viewHolder.stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.textSize/AppState.density);
		if(addedFlags[position])
		{
			viewHolder.addIconView.setVisibility(View.GONE);
			viewHolder.delIconView.setVisibility(View.VISIBLE);
			viewHolder.addedView.setVisibility(View.VISIBLE);
			viewHolder.addedView.setText(screen.getString(R.string.alreadyadd));
			viewHolder.addedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.smallFontSize/AppState.density);
		}
		else
		{
			viewHolder.addIconView.setVisibility(View.VISIBLE);
			viewHolder.delIconView.setVisibility(View.GONE);
			viewHolder.addedView.setVisibility(View.GONE);
		}
		// New listeners are made on every bind, because a recycled row may now show a different
		// position.
		viewHolder.addIconView.setOnClickListener(new SearchStockAddListener(this,position));
		viewHolder.delIconView.setOnClickListener(new SearchStockDeleteListener(this, position));
		return convertView;
	}
}
