/*
 * Hosts seven market pages in a ViewPager with a TabPageIndicator. onActivityCreated builds the
 * adapter on the activity's fragment manager and posts setUpPager, which attaches adapter and
 * indicator, adds page-change listeners, fills the seven tab items and applies an optional start
 * index from the arguments. loadData binds the shared header to the page named by currentTab and
 * refreshes it, and onPeriodicRefresh forwards to the pages of tabs 1 to 5. onHiddenChanged jumps
 * to a requested tab when shown and clears the header's intercept listener when hidden.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.guangda.R;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.main.MineFragment;
import com.android.guangda.view.main.WorldIndexFragment;
import com.android.guangda.vo.news.MenuItem;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.TabPageIndicator;

import java.util.ArrayList;

/**
 * 市场分类(沪深/期货/港股/美股/全球/全部)
 */
public class MarketCategoryFragment extends BaseFragment implements HeaderCallback {

	/**
	 * Set in onHeaderBound and handed to the current page by loadData; it stays null until
	 * onHeaderBound runs.
	 */
	CustomHeader header;

	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private MarketPagerAdapter pagerAdapter;
	ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

	/**
	 * Index 0 to 6, matching the menu item ids; loadData and onPeriodicRefresh act only on the
	 * page it names.
	 */
	int currentTab;
	ImageView leftArrow, rightArrow;

	/**
	 * All seven pages are created along with this fragment; loadData recreates any page that has
	 * become null.
	 */
	BaseFragment watchlistFragment = new MineFragment();
	BaseFragment shenShenFragment = new MarketHsFragment();
	BaseFragment futuresFragment = new FuturesFragment();
	BaseFragment hkFragment = new HkMarketFragment();
	BaseFragment usFragment = new UsMarketFragment();
	BaseFragment globalFragment = new WorldIndexFragment();
	BaseFragment allFragment = new MarketHomeFragment();

	/**
	 * Refreshes the adapter, then the indicator; the list argument is not read here.
	 */
	private void reloadTabs(ArrayList<MenuItem> mItems) {
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
	}

	@Override
	public void loadData() {
		// Each page type takes the header through its own method, hence a cast per case. A
		// currentTab outside 0 to 6 does nothing.
		switch (currentTab) {
			case 0:
				if (watchlistFragment == null) {
					watchlistFragment = new MineFragment();
				}
				((MineFragment) watchlistFragment).bindHeader(this, header);
				watchlistFragment.refreshOnShow();
				break;
			case 1:
				if (shenShenFragment == null) {
					shenShenFragment = new MarketHsFragment();
				}
				((MarketHsFragment) shenShenFragment).bindHeader(header);
				shenShenFragment.refreshOnShow();
				break;
			case 2:
				if (futuresFragment == null) {
					futuresFragment = new FuturesFragment();
				}
				((FuturesFragment) futuresFragment).bindHeader(header);
				futuresFragment.refreshOnShow();
				break;
			case 3:
				if (hkFragment == null) {
					hkFragment = new HkMarketFragment();
				}
				((HkMarketFragment) hkFragment).attachHeader(header);
				hkFragment.refreshOnShow();
				break;
			case 4:
				if (usFragment == null) {
					usFragment = new UsMarketFragment();
				}
				((UsMarketFragment) usFragment).bindHeader(header);
				usFragment.refreshOnShow();
				break;
			case 5:
				if (globalFragment == null) {
					globalFragment = new WorldIndexFragment();
				}
				((WorldIndexFragment) globalFragment).setHeader(header);
				globalFragment.refreshOnShow();
				break;
			case 6:
				if (allFragment == null) {
					allFragment = new MarketHomeFragment();
				}
				((MarketHomeFragment) allFragment).setHeader(header);
				allFragment.refreshOnShow();
				break;
		}

	}

	@Override
	public void onPeriodicRefresh() {
		super.onPeriodicRefresh();
		// Only tabs 1 to 5 are passed the refresh here; tabs 0 and 6 get nothing beyond super.
		switch (currentTab) {
			case 1:
				if (shenShenFragment != null)
					shenShenFragment.onPeriodicRefresh();
				break;
			case 2:
				if (futuresFragment != null)
					futuresFragment.onPeriodicRefresh();
				break;
			case 3:
				if (hkFragment != null)
					hkFragment.onPeriodicRefresh();
				break;
			case 4:
				if (usFragment != null)
					usFragment.onPeriodicRefresh();
				break;
			case 5:
				if (globalFragment != null)
					globalFragment.onPeriodicRefresh();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against container without attaching. The views found here are used later by
		// setUpPager and onHiddenChanged.
		View rootView = inflater.inflate(R.layout.market_tabhome, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.tabPageIndicator);
		leftArrow = (ImageView) rootView.findViewById(R.id.navigation_left);
		rightArrow = (ImageView) rootView.findViewById(R.id.navigation_right);
		return rootView;
	}

	@Override
	public void prepareReload() {

	}

	/**
	 * 创建标题信息
	 */
	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		Log.e("taohong", "NewMarketCategoryFragment createTitleObj");
		config.style = 8738;
		config.title = "行情";
	}

	/**
	 * 获取header对象
	 */
	@Override
	public void onHeaderBound(CustomHeader header) {
		Log.e("taohong", "NewMarketCategoryFragment getTitle title=" + header);
		this.header = header;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.e("taohong", "NewMarketCategoryFragment onHiddenChanged() hidden=" + hidden);
		if (!hidden) {
			Bundle data = getArgs();
			if (data != null) {// 可以选择跳转到哪个页面
				// Unlike setUpPager, a missing key gives -1 here, so the tab changes only when an
				// index was passed.
				int index = data.getInt("category_page_index", -1);
				if (tabIndicator != null && index >= 0) {
					// This runs inside the activity's transaction that shows this page, and the pages
					// share that manager (see onActivityCreated): the pager turns once it is done.
					viewPager.post(new Runnable() {
						public void run() {
							tabIndicator.setCurrentItem(index);
							updateArguments(null);
						}
					});
				}
			}
		} else {
			// While hidden, the header's clicks no longer reach this page's tabs.
			if (header != null) {
				header.setInterceptListener(null);
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("taohong", "NewMarketCategoryFragment onActivityCreated()");
		// Pager setup needs viewPager from onCreateView, so it runs here rather than in
		// onCreateView. support-v4 r7 has no child fragment manager, so the pages go to the activity's,
		// and they are added once the transaction adding this page is done.
		pagerAdapter = new MarketPagerAdapter(this, getFragmentManager());
		viewPager.post(new Runnable() {
			public void run() {
				setUpPager();
			}
		});
	}

	/**
	 * Requires pagerAdapter from onActivityCreated and the views from onCreateView.
	 */
	private void setUpPager() {
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new SubMenuArrowListener(this));
		tabIndicator.setOnPageChangeListener(new CategoryPageListener(this));

		// Rebuilt on each setup: seven entries with ids 0 to 6 in tab order.
		menuItems = new ArrayList<MenuItem>();
		menuItems.add(new MenuItem("自选股", 0));
		menuItems.add(new MenuItem("沪深", 1));
		menuItems.add(new MenuItem("期货", 2));
		menuItems.add(new MenuItem("港股", 3));
		menuItems.add(new MenuItem("美股", 4));
		menuItems.add(new MenuItem("全球", 5));
		menuItems.add(new MenuItem("全部", 6));
		reloadTabs(menuItems);

		Bundle data = getArgs();
		if (data != null) {// 可以选择跳转到哪个页面
			// Any non-null arguments select a tab here, tab 0 when the key is absent.
			// updateArguments(null) is called once the index has been applied.
			int index = data.getInt("category_page_index", 0);
			if (tabIndicator != null) {
				tabIndicator.setCurrentItem(index);
				updateArguments(null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("taohong", "NewMarketCategoryFragment onResume()");
	}

	@Override
	public void onDestroy() {
		Log.e("taohong", "NewMarketCategoryFragment onDestroy()");
		super.onDestroy();
	}
}
