package com.android.guangda.view;

/**
 * The chart's host as KlineController sees it: told when the user picks an indicator on the
 * chart.
 */
public interface ChartListener {
	void selectIndicator(int index);
}
