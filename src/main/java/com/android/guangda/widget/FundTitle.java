/*
 * Builds a horizontal bar in code, with four cells between a left arrow and a right arrow, each
 * cell a grey label over a value. Each arrow reports a fixed number to the PageChangeListener: the
 * right one reports 0 and the left one reports 1. setCurrencyMode picks which string array
 * supplies the labels, and setValues fills the value row.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.R;

/**
 * 基金详情页的标题栏
 * 
 * @description: 四项基金数据（名称与代码除外的表格列）及其标题，两侧箭头切换上一只/下一只基金：
 *               右箭头回调0（下一只），左箭头回调1（上一只）。货币基金用货币基金的列标题。
 */
public class FundTitle extends LinearLayout {

	private final TextView[] labels = new TextView[4];
	private final TextView[] values = new TextView[4];
	private PageChangeListener pageListener;

	public FundTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		addView(arrow("<", 1), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		for (int i = 0; i < 4; i++) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			labels[i] = new TextView(context);
			labels[i].setTextColor(Color.GRAY);
			values[i] = new TextView(context);
			cell.addView(labels[i]);
			cell.addView(values[i]);
			// Each cell has width 0 and weight 1, so the four cells share equally the width the
			// arrows leave.
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(arrow(">", 0), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// The non-currency titles are set at once, so the labels have text before any call from
		// outside.
		setCurrencyMode(false);
	}

	private TextView arrow(String text, final int page) {
		TextView arrow = new TextView(getContext());
		arrow.setText(text);
		arrow.setGravity(Gravity.CENTER);
		arrow.setPadding(16, 0, 16, 0);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageListener != null) {
					pageListener.onPageChanged(page);
				}
			}
		});
		return arrow;
	}

	/**
	 * Money funds show the money-fund column titles.
	 */
	public void setCurrencyMode(boolean currency) {
		String[] titles = getResources().getStringArray(currency ? R.array.fund_table_header_2 : R.array.fund_table_header_1);
		for (int i = 0; i < labels.length; i++) {
			// Entry 0 of the title array is skipped and the labels take entries 1 to 4, so each
			// array needs at least five strings.
			labels[i].setText(titles[i + 1]);
		}
	}

	public void setValues(String[] fundValues) {
		for (int i = 0; i < values.length; i++) {
			// A null or short array blanks the remaining cells, so two values leave cells 2 and 3
			// empty. Values past the fourth are ignored.
			values[i].setText(fundValues != null && i < fundValues.length ? fundValues[i] : "");
		}
	}

	public void setPageListener(PageChangeListener listener) {
		pageListener = listener;
	}
}
