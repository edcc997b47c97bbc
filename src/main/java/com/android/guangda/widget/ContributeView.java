/*
 * Lays out two equal-width columns side by side and fills each with one clickable text row per
 * item. setRiseItems fills the left column in the rise color, and setFallItems fills the right
 * column in the fall color. Each row shows name, ratio and value separated by two spaces. A tap
 * reports that item's code and name to the listener, if one is set.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.entity.ContributeItem;
import com.android.guangda.util.NumberFormatter;

import java.util.List;

/**
 * 指数贡献
 * 
 * @description: 左列是拉升指数的个股，右列是拖累指数的个股，每行名称、涨幅和贡献值。点一行回调代码和名称。
 */
public class ContributeView extends LinearLayout {

	private final LinearLayout riseColumn;
	private final LinearLayout fallColumn;
	private ContributeClickListener listener;

	public ContributeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		riseColumn = new LinearLayout(context);
		riseColumn.setOrientation(VERTICAL);
		fallColumn = new LinearLayout(context);
		fallColumn.setOrientation(VERTICAL);
		// Zero width with weight 1 splits the width evenly between the two columns.
		addView(riseColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(fallColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setOnItemSelectListener(ContributeClickListener listener) {
		this.listener = listener;
	}

	public void setRiseItems(List<ContributeItem> items) {
		fill(riseColumn, items, NumberFormatter.RISE_COLOR);
	}

	public void setFallItems(List<ContributeItem> items) {
		fill(fallColumn, items, NumberFormatter.FALL_COLOR);
	}

	private void fill(LinearLayout column, List<ContributeItem> items, int color) {
		// Old rows are cleared first, so each call replaces the whole column, and an empty list
		// leaves it empty.
		column.removeAllViews();
		for (final ContributeItem item : items) {
			TextView row = new TextView(getContext());
			row.setPadding(8, 8, 8, 8);
			row.setText(item.getName() + "  " + item.getRatio() + "  " + item.getValue());
			row.setTextColor(color);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a listener set after the rows were
					// filled still gets taps.
					if (listener != null) {
						listener.onSelect(item.getCode(), item.getName());
					}
				}
			});
			column.addView(row);
		}
	}
}
