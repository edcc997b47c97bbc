/*
 * Tab label text view that stores its index and keeps its measured width between the indicator's
 * minTabWidth and maxTabWidth.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.widget.TextView;

import com.android.guangda.R;

class TabView extends TextView {
	int index;

	final TabPageIndicator indicator;

	public TabView(TabPageIndicator indicator, Context context) {
		super(context, null, R.attr.vpiTabPageIndicatorStyle);
		this.indicator = indicator;
		setBackgroundResource(R.drawable.my_custom_tab_indicator);
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A second measure pins the width exactly, e.g. 250 with a maximum of 200 becomes 200; a
		// limit of zero or less is off, and the maximum is checked first.
		if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth,
					MeasureSpec.EXACTLY), heightMeasureSpec);
		} else if (indicator.minTabWidth > 0 && getMeasuredWidth() < indicator.minTabWidth) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.minTabWidth,
					MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
