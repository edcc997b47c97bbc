package com.android.guangda.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the capital pages (one per currency) on the trade screens.
 */
public class CapitalViewPager extends ViewPager {

	public CapitalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * support-v4 r7's ViewPager populates once more in onLayout, after onMeasure has measured the
	 * pages, and the adapters' setPrimaryItem rebuilds the page's rows there: measure the pages
	 * again (onMeasure populates first, then measures) and place them, so those rows get a size.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			page.layout(page.getLeft(), page.getTop(), page.getRight(), page.getBottom());
		}
	}
}
