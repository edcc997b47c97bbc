/*
 * Stacks two full-size children: an under layer holding the provider's first fragment, and a
 * ViewPager drawn over it. setFragmentProvider must come before refreshFragments, because both
 * read fragmentProvider. The context must be a FragmentActivity so the fragment manager can be
 * reached. The pager starts on page 1 without animation, and setSlidingEnabled(false) leaves
 * slideTo as the only way to move it.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可滑动的主框架
 * 
 * @description: 底层放提供者的第一个fragment（滑开后露出），上层是两页的ViewPager：第0页是带阴影的透明边页，
 *               第1页是提供者的第二个fragment（主内容）。slideTo(0)滑开，slideTo(1)回到主内容。
 */
public class SlideableFrame extends FrameLayout {

	FragmentProvider fragmentProvider;

	private final FrameLayout underLayer;
	private final ViewPager pager;
	private SlideablePagerAdapter adapter;
	private boolean slidingEnabled = true;

	public SlideableFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		underLayer = new FrameLayout(context);
		// Fragment transactions find their container by id, so the under layer needs a unique one
		// before replace is called.
		underLayer.setId(generateViewId());
		addView(underLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager = new ViewPager(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				// With sliding off the pager neither intercepts nor consumes touches, so they go
				// to the views inside it.
				return slidingEnabled && super.onInterceptTouchEvent(event);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return slidingEnabled && super.onTouchEvent(event);
			}
		};
		pager.setId(generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private FragmentManager fragmentManager() {
		return ((FragmentActivity) getContext()).getSupportFragmentManager();
	}

	public void setFragmentProvider(FragmentProvider provider) {
		fragmentProvider = provider;
		adapter = new SlideablePagerAdapter(this, fragmentManager());
		pager.setAdapter(adapter);
		pager.setCurrentItem(1, false);
		refreshFragments();
	}

	/**
	 * The provider's first fragment changed: shows it under the pages (the main page stays as it is).
	 */
	public void refreshFragments() {
		Fragment first = fragmentProvider.getFirstFragment();
		// isAdded skips a fragment that is already shown, so repeat calls do not replace it with
		// itself; commitAllowingStateLoss lets the transaction run even after the activity saved
		// its state.
		if (first != null && !first.isAdded()) {
			fragmentManager().beginTransaction().replace(underLayer.getId(), first).commitAllowingStateLoss();
		}
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/**
	 * 0 slides the main content aside, 1 brings it back.
	 */
	public void slideTo(int page) {
		pager.setCurrentItem(page, true);
	}
}
