/*
 * Keeps a row of tab views in a horizontal scroller in step with a ViewPager. setViewPager takes
 * over the pager's page-change listener, so page events arrive here and are passed on to the
 * listener given by setOnPageChangeListener. onPageSelected leads to setCurrentItem, which moves
 * the pager, marks the matching tab selected and scrolls it to the middle. notifyDataSetChanged
 * rebuilds the tabs from the adapter and must follow any change in page count.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * ViewPager上方的标签条
 * 
 * @description: 每页一个标签（页标题取自适配器的getPageTitle），点标签翻到该页，翻页时选中的标签滚到中间。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	ViewPager viewPager;
	int maxTabWidth;
	int minTabWidth;
	TabReselectedListener tabReselectedListener;

	private final LinearLayout tabLayout;
	private final TabClickListener tabClickListener = new TabClickListener(this);
	private ViewPager.OnPageChangeListener pageChangeListener;
	private PageCallbacks pageCallbacks;
	private int selectedIndex;
	/** Tabs share the width equally instead of scrolling. */
	boolean equalTabs;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		// The viewport is filled only when the width is exact, so a short tab row stretches across
		// the bar while an open width keeps wrapping.
		setFillViewport(exactWidth);
		int childCount = tabLayout.getChildCount();
		// Example: an exact width of 1000 pixels gives 400 per tab with four tabs, and 500 with
		// two.
		if (childCount > 1 && exactWidth && !equalTabs) {
			// Tabs may take 40 % of the width each when there are more than two, 50 % otherwise.
			maxTabWidth = childCount > 2 ? (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f)
					: MeasureSpec.getSize(widthMeasureSpec) / 2;
		} else {
			// -1 means no cap: used for a single tab, an inexact width or equal tabs.
			maxTabWidth = -1;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			// Detaching the old pager stops it from calling back into this strip.
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		// This replaces any listener the pager had, so callers attach theirs through
		// setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TabView tab = new TabView(this, getContext());
			tab.index = i;
			tab.setFocusable(true);
			tab.setOnClickListener(tabClickListener);
			tab.setText(title == null ? "" : title);
			// Equal tabs get zero width and weight 1, so they split the width evenly; otherwise
			// each tab wraps its title with weight 0.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(equalTabs ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, equalTabs ? 1 : 0));
		}
		// The selection is clamped to the new page count, e.g. selected 4 with 3 pages becomes 2;
		// with no pages it becomes -1, which the next line raises to 0.
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		setCurrentItem(Math.max(selectedIndex, 0));
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			return;
		}
		selectedIndex = item;
		viewPager.setCurrentItem(item);
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			final android.view.View tab = tabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			if (selected) {
				// The scroll is posted so it runs after layout, when the tab's left edge and width
				// are known. It puts the tab's centre at the strip's centre: a 200-wide tab at
				// left 900 in a 600-wide strip scrolls to 900 - 200 = 700.
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/** Edge callbacks for the strip's arrows: the left arrow hides at the left edge, the right one at the right edge. */
	public void setOnPageChangeListener(PageCallbacks callbacks) {
		pageCallbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a child there is no tab row to measure the edges against.
		if (pageCallbacks == null || getChildCount() == 0) {
			return;
		}
		// Example: with a 1500-wide row in a 600-wide strip, l = 900 sends onPageChanged, and
		// since 900 + 600 reaches 1500, onPageStart too.
		if (l <= 0) {
			pageCallbacks.onPageEnd();
		} else {
			pageCallbacks.onPageChanged();
		}
		if (l + getWidth() >= getChildAt(0).getWidth()) {
			pageCallbacks.onPageStart();
		} else {
			pageCallbacks.onPageReset();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are synced first, then the event is passed on.
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}
}
