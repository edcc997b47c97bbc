/*
 * A click toggles the chart's panel through ViewHelper.toggle and flips the toggle button's
 * selected state to match.
 */
package com.android.guangda.widget;

import android.view.View;

class TitleChartClickListener implements View.OnClickListener {
	final TitleChart chart;

	TitleChartClickListener(TitleChart chart) {
		this.chart = chart;
	}

	@Override
	public void onClick(View v) {
		ViewHelper.toggle(v, chart.panel);
		chart.toggleButton.setSelected(!chart.toggleButton.isSelected());
	}
}
