/*
 * Uses its first two inflated children as a toggle and a panel. onFinishInflate stores them and
 * gives the toggle a TitleChartClickListener, so the layout must declare a first child, or setting
 * the listener fails on null.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可收起的图表标题
 * 
 * @description: 第一个子控件是开关按钮，第二个是图表面板；点按钮展开或收起面板。
 */
public class TitleChart extends LinearLayout {

	View toggleButton;
	View panel;

	public TitleChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		toggleButton = getChildAt(0);
		panel = getChildAt(1);
		toggleButton.setOnClickListener(new TitleChartClickListener(this));
	}
}
