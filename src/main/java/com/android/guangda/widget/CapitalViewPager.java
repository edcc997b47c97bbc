package com.android.guangda.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the capital pages (one per currency) on the trade screens.
 */
public class CapitalViewPager extends ViewPager {

	public CapitalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
