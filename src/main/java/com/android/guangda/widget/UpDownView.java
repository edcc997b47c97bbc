/*
 * Shows one of two stock lists as equal-width text cells in a row, chosen by selectedIndex: 0
 * shows the rising list in red, any other value the falling list in green. Each setter stores its
 * value and calls refresh, which rebuilds every cell from scratch. So setters may come in any
 * order, and a list that is still null leaves the row empty.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.entity.StockFlowItem;

import java.util.List;

/**
 * 涨跌个股条
 * 
 * @description: 一排个股（名称和涨跌），选中0显示上涨的一组（红），选中1显示下跌的一组（绿）。点个股回调代码和名称。
 */
public class UpDownView extends LinearLayout {

	private List<StockFlowItem> upItems;
	private List<StockFlowItem> downItems;
	private int selectedIndex;
	private StringPairListener listener;

	public UpDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setListener(StringPairListener listener) {
		this.listener = listener;
	}

	public void setItems(List<StockFlowItem> items) {
		upItems = items;
		refresh();
	}

	public void setDownItems(List<StockFlowItem> items) {
		downItems = items;
		refresh();
	}

	/**
	 * 0 shows the rising stocks, 1 the falling ones.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		refresh();
	}

	private void refresh() {
		removeAllViews();
		List<StockFlowItem> items = selectedIndex == 0 ? upItems : downItems;
		if (items == null) {
			return;
		}
		// Opaque ARGB colors: red for index 0, green for anything else.
		int color = selectedIndex == 0 ? 0xFFE53935 : 0xFF43A047;
		// item is final so that each cell's click reports its own stock's code and name; listener
		// is read at click time, so a listener set later still receives it.
		for (final StockFlowItem item : items) {
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setSingleLine(false);
			cell.setText(item.getName() + "\n" + item.getChange());
			cell.setTextColor(color);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPairChanged(item.getCode(), item.getName());
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly between the cells.
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}
}
