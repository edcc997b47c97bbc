/*
 * Binds a list of TradeRecord objects to holding_item rows. The owning fragment adds and clears
 * records through getItems and then calls notifyDataSetChanged. getView recycles rows through a
 * HoldingItemViews tag and colors every text in a row by the sign of that record's volume text.
 */
package com.android.guangda.trade.margin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.trade.model.TradeRecord;
import com.android.guangda.util.NumberParser;

import java.util.ArrayList;

class HoldingAdapter extends BaseAdapter {

	final HoldingFragment fragment;
	
	public HoldingAdapter(HoldingFragment fragment, Context value) {
		super();
		this.fragment = fragment;
		context = value;
	}
	
	private Context context = null;
	/**
	 * Text colors of the layout, captured from the first inflated row and used to undo sign
	 * coloring on recycled rows.
	 */
	private ColorStateList defaultColors = null;
	/**
	 * Callers change this list in place; 100 is only the initial capacity, not a limit.
	 */
	private ArrayList<TradeRecord> items = new ArrayList<TradeRecord>(100);
	
	/**
	 * Positive, negative and zero each map to their own fixed opaque ARGB color. NaN fails both
	 * comparisons and gets the zero color.
	 */
	private int colorOf(double value) {
		return value > 0.0f ? 0xFFFF2323 : value < 0.0f ? 0xFF3AA34E : 0xFF7D7D7D; 
	}
	
	public ArrayList<TradeRecord> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for positions outside the list.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldingItemViews holder = null;
		// Each row is inflated once and then reused, so the view lookups happen only on inflation
		// and are cached as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.holding_item, null);
			holder = new HoldingItemViews();
			holder.stockName = (TextView)convertView.findViewById(R.id.holdingItemStockNameTextView);
			holder.stockCode = (TextView)convertView.findViewById(R.id.holdingItemStockCodeTextView);
			holder.nowPrice = (TextView)convertView.findViewById(R.id.holdingItemNowPriceTextView);
			holder.costPrice = (TextView)convertView.findViewById(R.id.holdingItemCostPriceTextView);
			holder.profitAndLoss = (TextView)convertView.findViewById(R.id.holdingItemProfitAndLossTextView);
			holder.marketValue = (TextView)convertView.findViewById(R.id.holdingItemMarketValueTextView);
			holder.holdingAmount = (TextView)convertView.findViewById(R.id.holdingItemHoldingAmountTextView);
			holder.availableAmount = (TextView)convertView.findViewById(R.id.holdingItemAvailableAmountTextView);
			if (defaultColors == null) defaultColors = holder.stockName.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (HoldingItemViews)convertView.getTag();
		}
		
		// A position past the end of the list returns the row unchanged, so it keeps whatever text
		// it showed before.
		if (items.size() <= position) return convertView;
		
		TradeRecord record = (TradeRecord)getItem(position);
		if (record != null) {
			holder.stockName.setText(record.stockCode);
			holder.stockCode.setText(record.stockName);
			holder.nowPrice.setText(record.lastPrice);
			holder.costPrice.setText(record.openPrice);
			holder.profitAndLoss.setText(record.volume);
			holder.marketValue.setText(record.turnover);
			holder.holdingAmount.setText(record.highPrice);
			holder.availableAmount.setText(record.lowPrice);
			// 1e-10 is returned when the value cannot be parsed
			double d = NumberParser.parseDoubleOrDefault(record.volume, 1e-10);
			// When the volume text parsed, all eight fields take the color given by the sign of
			// that one value; otherwise they go back to the layout's text color.
			if (d != 1e-10) {
				// For example, volume "12.5" gives the positive color, "-3" the negative one and
				// "0" the zero one, while "abc" parses to the 1e-10 default and takes the else
				// branch.
				int color = colorOf(d);
				holder.stockName.setTextColor(color);
				holder.stockCode.setTextColor(color);
				holder.nowPrice.setTextColor(color);
				holder.costPrice.setTextColor(color);
				holder.profitAndLoss.setTextColor(color);
				holder.marketValue.setTextColor(color);
				holder.holdingAmount.setTextColor(color);
				holder.availableAmount.setTextColor(color);
			} else if (defaultColors != null) {
				holder.stockName.setTextColor(defaultColors);
				holder.stockCode.setTextColor(defaultColors);
				holder.nowPrice.setTextColor(defaultColors);
				holder.costPrice.setTextColor(defaultColors);
				holder.profitAndLoss.setTextColor(defaultColors);
				holder.marketValue.setTextColor(defaultColors);
				holder.holdingAmount.setTextColor(defaultColors);
				holder.availableAmount.setTextColor(defaultColors);
			}
		}
		return convertView;
	}
}
