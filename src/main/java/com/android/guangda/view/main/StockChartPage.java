/*
 * Shows one stock's charts in a swipeable pager of two child fragments and sets up the shared top
 * header for that stock. The stock is read from the arguments, either a StockVo under "stock_vo"
 * or plain "code", "name" and "type" keys, in onCreate, bindHeader and updateMenu alike.
 * bindHeader picks the header title and popup menu; onHeaderBound keeps the header, and onResume
 * rebuilds the menu through updateMenu when the trade login state changes. onActivityCreated
 * fetches the children, passes them the arguments, draws the page dots and sets the adapter on a
 * posted runnable; loadData, prepareReload and onLeave reach both children.
 */
package com.android.guangda.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.KlineFragment;
import com.android.guangda.view.MinuteFragment;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

public class StockChartPage extends BaseFragment implements HeaderListener,
		HeaderCallback {

	/**
	 * Obtained in onActivityCreated from FragmentHolder's coupon-page index and used as a
	 * MinuteFragment; loadData, onFirstShow and prepareReload call it without a null check, so
	 * they need onActivityCreated to have run first.
	 */
	Fragment klineFragment;
	/**
	 * Obtained from the message-page index and used as a KlineFragment when it receives the pager.
	 */
	Fragment timeFragment;
	/**
	 * Latest argument bundle from getArgs, reassigned by onCreate, bindHeader, updateMenu and
	 * prepareReload; loadData reads index_type from it when a reload is pending.
	 */
	private Bundle arguments4;
	/**
	 * Icon sets for the header popup grid; bindHeader and updateMenu hand the chosen set to
	 * PopupGridAdapter together with one stock_popwin label array.
	 */
	public static final int[] fullMenuIcons = { R.drawable.popmenu_addstock,
			R.drawable.popmenu_warning, R.drawable.popmenu_refresh,
			R.drawable.popmenu_message, R.drawable.popmenu_minute,
			R.drawable.popmenu_buy, R.drawable.popmenu_sell,
			R.drawable.popmenu_repeal };
	public static final int[] marketMenuIcons = { R.drawable.popmenu_refresh,
			R.drawable.popmenu_warning, R.drawable.popmenu_link,
			R.drawable.popmenu_buy, R.drawable.popmenu_sell,
			R.drawable.popmenu_repeal, R.drawable.popmenu_pankou,
			R.drawable.popmenu_l2, R.drawable.popmenu_f10 };
	public static final int[] noTradeMenuIcons = { R.drawable.popmenu_refresh,
			R.drawable.popmenu_warning, R.drawable.popmenu_link,
			R.drawable.popmenu_buy, R.drawable.popmenu_pankou,
			R.drawable.popmenu_f10 };
	public static final int[] simpleTradeMenuIcons = {
			R.drawable.popmenu_refresh, R.drawable.popmenu_warning,
			R.drawable.popmenu_link, R.drawable.popmenu_buy,
			R.drawable.popmenu_sell, R.drawable.popmenu_repeal,
			R.drawable.popmenu_pankou, R.drawable.popmenu_f10 };
	public static final int[] creditMenuIcons = { R.drawable.popmenu_refresh,
			R.drawable.popmenu_warning, R.drawable.popmenu_link,
			R.drawable.popmenu_buy, R.drawable.popmenu_sell,
			R.drawable.popmenu_rzbuy, R.drawable.popmenu_rzsell,
			R.drawable.popmenu_mqbuy, R.drawable.popmenu_mqsell,
			R.drawable.popmenu_repeal, R.drawable.popmenu_pankou,
			R.drawable.popmenu_f10 };

	public static final int[] fundMenuIcons = { R.drawable.popmenu_refresh,
			R.drawable.popmenu_warning, R.drawable.popmenu_dpbj,
			R.drawable.popmenu_zsgx };

	public static final int[] basicMenuIcons = { R.drawable.popmenu_refresh,
			R.drawable.popmenu_f10 };

	public static final int[] pankouMenuIcons = { R.drawable.popmenu_refresh,
			R.drawable.popmenu_pankou };

	public static final int[] pankouOnlyMenuIcons = {
			R.drawable.popmenu_refresh, R.drawable.popmenu_pankou };

	public static final int[] refreshOnlyMenuIcons = { R.drawable.popmenu_refresh };

	public static final int[] warningBuyMenuIcons = {
			R.drawable.popmenu_refresh, R.drawable.popmenu_warning,
			R.drawable.popmenu_buy, };

	public static final int[] tradeMenuIcons = { R.drawable.popmenu_refresh,
			R.drawable.popmenu_warning, R.drawable.popmenu_buy,
			R.drawable.popmenu_sell, R.drawable.popmenu_repeal, };

	public static final int[] refreshBuyMenuIcons = {
			R.drawable.popmenu_refresh, R.drawable.popmenu_buy, };

	public static final int[] refreshTradeMenuIcons = {
			R.drawable.popmenu_refresh, R.drawable.popmenu_buy,
			R.drawable.popmenu_sell, R.drawable.popmenu_repeal, };

	/**
	 * Created in onCreateView; getCurrentPage and setCurrentPage check it for null so they can run
	 * before the view exists.
	 */
	private ViewPager chartPager;
	private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
	private android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * Index of the dot given the selected background when the indicator row is built in
	 * onActivityCreated; it must be below the page count.
	 */
	int currentPage = 0;
	public static boolean hasLoaded = false;
	/**
	 * Static, so shared by every instance: each bindHeader call with a non-null code overwrites
	 * them with that page's stock.
	 */
	public static String currentStockCode = "";
	public static int currentStockType;
	/**
	 * Set from the arguments in onCreate, bindHeader and updateMenu or directly by setStock; the
	 * header and menu work in bindHeader and updateMenu is skipped while stockCode is null.
	 */
	String stockName;
	String stockCode;
	int stockType;
	/**
	 * Page to show, read from index_type with default 0 in onCreate and in loadData, and applied
	 * to the pager by the posted runnable and by loadData.
	 */
	private int indexType;
	/**
	 * Integer.MIN_VALUE marks that no login state has been recorded yet, so the first check in onResume()
	 * records the state without rebuilding the menu.
	 */
	private int lastTradeState = Integer.MIN_VALUE;
	/**
	 * Config last filled by bindHeader; updateMenu writes its new adapter and listener here, so it
	 * must be set before onResume sees a login change.
	 */
	private HeaderConfig menuConfig;
	/**
	 * Shared by every menu this page builds as the grid item listener.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new StockChartMenuClickListener(this);

	LinearLayout indicatorLayout;
	/**
	 * Host activity, cast in onAttach; used as the Context for the dots and for menus rebuilt by
	 * updateMenu, and its screen id keys the packets dropped in onLeave.
	 */
	WindowsManager activityWindows;
	/**
	 * Header handed over by onHeaderBound; updateMenu pushes rebuilt menus to it.
	 */
	private CustomHeader stockHeader;

	/**
	 * Rebuilds the menu with the same type switch as bindHeader and pushes it straight to the
	 * header. menuConfig and stockHeader must already be set by bindHeader and onHeaderBound. The
	 * title is not refreshed here. Keep both switches in step.
	 */
	private void updateMenu() {
		// Parses the arguments the same way bindHeader does, so a bundle changed since bindHeader
		// decides the new menu.
		arguments4 = getArgs();
		if (arguments4 != null) {
			StockVo stockVo = (StockVo) arguments4.getParcelable("stock_vo");
			if (stockVo != null) {
				stockCode = stockVo.getCode();
				stockName = stockVo.getName();
				stockType = stockVo.getType();
				stockVo.isLoanable();
			} else {
				stockCode = arguments4.getString("code");
				stockName = arguments4.getString("name");
				stockType = arguments4.getInt("type");
			}
		}
		// 按股票类型重建下拉菜单并交给顶部栏
		if (stockCode != null) {
			// marketType matters only for type 0 codes without an HK, HH, NY or NS prefix: 0 or 1
			// gets fundMenuIcons, any other value leaves no menu.
			int marketType = AppUtils.marketType(stockCode);
			// Types 2, 3, 10, 11, 12, 15 and 18 get pankouOnlyMenuIcons, 6 gets pankouMenuIcons,
			// 7, 8 and 17 get basicMenuIcons, 0, 1 and 16 depend on the code, and any other type
			// gets a null adapter.
			switch (stockType) {
			case 2:
			case 12:
			case 3:
			case 10:
			case 11:
			case 15:
			case 18:
				menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
						null, pankouOnlyMenuIcons, activityWindows
								.getResources().getStringArray(
										R.array.stock_popwin_array6));
				break;
			case 6:
				menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
						null, pankouMenuIcons, activityWindows
								.getResources().getStringArray(
										R.array.stock_popwin_array4));
				break;
			case 17:
			case 8:
			case 7:
				menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
						null, basicMenuIcons, activityWindows
								.getResources().getStringArray(
										R.array.stock_popwin_array3));
				break;
			case 0:
				if (stockCode.startsWith("HK")
						|| stockCode.startsWith("HH")
						|| stockCode.startsWith("NY")
						|| stockCode.startsWith("NS")) {
					menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
							null, warningBuyMenuIcons, activityWindows
									.getResources().getStringArray(
											R.array.stock_popwin_array5));
				} else if (marketType == 0 || marketType == 1) {
					menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
							null, fundMenuIcons, activityWindows
									.getResources().getStringArray(
											R.array.stock_popwin_array2));
				} else {
					menuConfig.gridAdapter = null;
				}
				break;
			case 1:
			case 16:
				if (stockCode.startsWith("HK")
						|| stockCode.startsWith("HH")
						|| stockCode.startsWith("NY")
						|| stockCode.startsWith("NS")) {
					menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
							null, warningBuyMenuIcons, activityWindows
									.getResources().getStringArray(
											R.array.stock_popwin_array5));
				} else {
					// 按交易状态选择菜单
					if (MenuNavigator.getLoginState() == -1) {
						menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
								null, noTradeMenuIcons, activityWindows
										.getResources().getStringArray(
												R.array.stock_popwin_array01));
					} else if (MenuNavigator.getLoginState() == 0) {
						menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
								null, simpleTradeMenuIcons, activityWindows
										.getResources().getStringArray(
												R.array.stock_popwin_array02));
					} else if (MenuNavigator.getLoginState() == 1) {
						menuConfig.gridAdapter = new PopupGridAdapter(activityWindows,
								null, creditMenuIcons, activityWindows
										.getResources().getStringArray(
												R.array.stock_popwin_array03));
					}
				}
				break;
			default:
				menuConfig.gridAdapter = null;
				break;
			}
			menuConfig.gridItemListener = itemClickListener;
			// A null adapter from the default or market-type branches is passed to the header as
			// is.
			stockHeader.setGridData(menuConfig.gridAdapter, menuConfig.gridItemListener);
		}
	}

	@Override
	public void loadData() {
		((BaseFragment) klineFragment).loadData();
		((BaseFragment) timeFragment).loadData();
		// Both children load on every call; the pager moves to index_type only while
		// isReloadPending is true, and clearing pendingRefresh makes the next call skip that step.
		if (!isReloadPending())
			return;
		// A pending reload needs arguments4 to be non-null, since index_type is read from it
		// directly.
		indexType = this.arguments4.getInt("index_type", 0);
		this.chartPager.setCurrentItem(indexType);
		this.pendingRefresh = false;
	}

	/**
	 * Only the first child is told about the first show.
	 */
	@Override
	public void onFirstShow() {
		((BaseFragment) klineFragment).onFirstShow();
	}

	@Override
	public void onLeave() {
		// Drops the packets queued under this activity's screen id, then tells each existing child
		// it is leaving; every step is null-guarded, so this can run before onAttach or
		// onActivityCreated.
		if (BaseThreadManager.getInstance().getHolder() != null
				&& activityWindows != null)
			BaseThreadManager.getInstance().getHolder()
					.removePacket(activityWindows.getScreenId());
		if (klineFragment != null)
			((BaseFragment) klineFragment).onLeave();
		if (timeFragment != null)
			((BaseFragment) timeFragment).onLeave();
	}

	/**
	 * Returns 0 until onCreateView has created the pager.
	 */
	public int getCurrentPage() {
		if (chartPager == null) {
			return 0;
		} else {
			return chartPager.getCurrentItem();
		}
	}

	/**
	 * stock_chart_page主页面加载
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stock_chart_page, container,
				false);
		indicatorLayout = (LinearLayout) view
				.findViewById(R.id.indicatorLayout);
		chartPager = (ViewPager) view
				.findViewById(R.id.stock_chart_view_pager);
		// The listener is attached here, before any adapter is set in onActivityCreated.
		chartPager.setOnPageChangeListener(new MainPageChangeListener(this));

		return view;
	}

	@Override
	public void prepareReload() {
		// The fresh arguments reach each child before its prepareReload, so both reload for the
		// new stock; this page's own stock fields are not re-read here.
		arguments4 = getArgs();
		((BaseFragment) klineFragment).updateArguments(arguments4);
		((BaseFragment) klineFragment).prepareReload();
		((BaseFragment) timeFragment).updateArguments(arguments4);
		((BaseFragment) timeFragment).prepareReload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 with result code 1 is handled: the bundle FragmentHolder holds under
		// 3 is taken and passed to navigate with 2002 before DelayedLoadTask starts.
		if (requestCode == 2 && resultCode == 1) {
			Bundle args = FragmentHolder.getInstance().takeBundle(3);

			navigate(2002, args);
			new DelayedLoadTask(this).execute(new String[] { "begin" });
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a WindowsManager, or this cast throws ClassCastException.
		activityWindows = (WindowsManager) activity;
	}

	@Override
	public void bindHeader(Context context, HeaderConfig config1) {
		// Stays false when the stock comes from plain "code"/"name"/"type" keys, because only a
		// StockVo carries the margin mark.
		boolean isMonitored = false;
		arguments4 = this.getArgs();
		if (arguments4 != null) {
			StockVo stockVo = (StockVo) arguments4.getParcelable("stock_vo");
			if (stockVo != null) {
				stockCode = stockVo.getCode();
				stockName = stockVo.getName();
				stockType = stockVo.getType();
				isMonitored = stockVo.isLoanable();
			} else {
				stockCode = arguments4.getString("code");
				stockName = arguments4.getString("name");
				stockType = arguments4.getInt("type");
			}
		}

		// The style is set before the null check, so it holds even when no stock code is known and
		// the rest of the config is left as it was.
		config1.style = 8744;

		if (stockCode != null) {
			int marketType = AppUtils.marketType(stockCode);
			config1.showMark = isMonitored;

			// Example: name X with code SZ000001 gives "X\n000001", code HK00700 keeps its prefix
			// as "X\nHK00700", and a null or blank name shows the code alone.
			if (stockName == null || stockName.trim().equals("")) {
				config1.title = stockCode;
			} else {
				// 沪深代码去掉市场前缀后显示在名称下方
				if (stockCode.startsWith("SH") || stockCode.startsWith("SZ")) {
					config1.title = stockName + "\n" + stockCode.substring(2);
				} else {
					config1.title = stockName + "\n" + stockCode;
				}
			}

			currentStockCode = stockCode;
			currentStockType = stockType;
			switch (stockType) {
			case 2:
			case 12:
			case 3:
			case 10:
			case 11:
			case 15:
			case 18:
				config1.gridAdapter = new PopupGridAdapter(context, null,
						pankouOnlyMenuIcons, context.getResources()
								.getStringArray(R.array.stock_popwin_array6));
				break;
			case 6:
				config1.gridAdapter = new PopupGridAdapter(context, null,
						pankouMenuIcons, context.getResources().getStringArray(
								R.array.stock_popwin_array4));
				break;
			case 17:
			case 8:
			case 7:
				config1.gridAdapter = new PopupGridAdapter(context, null,
						basicMenuIcons, context.getResources().getStringArray(
								R.array.stock_popwin_array3));
				break;
			case 0:
				if (stockCode.startsWith("HK")
						|| stockCode.startsWith("HH")
						|| stockCode.startsWith("NY")
						|| stockCode.startsWith("NS")) {
					config1.gridAdapter = new PopupGridAdapter(context,
							null, warningBuyMenuIcons, context.getResources()
									.getStringArray(R.array.stock_popwin_array5));
				} else if (marketType == 0 || marketType == 1) {
					config1.gridAdapter = new PopupGridAdapter(context,
							null, fundMenuIcons, context.getResources()
									.getStringArray(R.array.stock_popwin_array2));
				} else {
					config1.style = 8744;
					config1.gridAdapter = null;
				}
				break;
			case 1:
			case 16:
				if (stockCode.startsWith("HK")
						|| stockCode.startsWith("HH")
						|| stockCode.startsWith("NY")
						|| stockCode.startsWith("NS")) {
					config1.gridAdapter = new PopupGridAdapter(context,
							null, warningBuyMenuIcons, context.getResources()
									.getStringArray(R.array.stock_popwin_array5));
				} else {
					// 按交易状态选择菜单
					if (MenuNavigator.getLoginState() == -1) {
						config1.gridAdapter = new PopupGridAdapter(context,
								null, noTradeMenuIcons,
								context.getResources().getStringArray(
										R.array.stock_popwin_array01));
					} else if (MenuNavigator.getLoginState() == 0) {
						config1.gridAdapter = new PopupGridAdapter(context,
								null, simpleTradeMenuIcons,
								context.getResources().getStringArray(
										R.array.stock_popwin_array02));
					} else if (MenuNavigator.getLoginState() == 1) {
						config1.gridAdapter = new PopupGridAdapter(context,
								null, creditMenuIcons,
								context.getResources().getStringArray(
										R.array.stock_popwin_array03));
					}
				}
				break;
			default:
				config1.style = 8744;
				config1.gridAdapter = null;
				break;
			}
			// The config is kept and wired to the item listener and this page only when stockCode
			// is non-null; otherwise menuConfig keeps its earlier value.
			config1.gridItemListener = itemClickListener;
			config1.listener = this;
			this.menuConfig = config1;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = this.getFragmentManager();
		// 解析传入的参数
		arguments4 = this.getArgs();
		if (arguments4 != null) {
			StockVo stockVo = (StockVo) arguments4.getParcelable("stock_vo");
			if (stockVo != null) {
				stockCode = stockVo.getCode();
				stockName = stockVo.getName();
				stockType = stockVo.getType();
			} else {
				stockCode = arguments4.getString("code");
				stockName = arguments4.getString("name");
				stockType = arguments4.getInt("type");
			}
			// index_type is read only when arguments exist; without them indexType stays 0 and the
			// pager opens on the first page.
			indexType = arguments4.getInt("index_type", 0);
		}
	}

	/**
	 * No response is handled by this page.
	 */
	@Override
	public void handlePacket(ResponsePacket packet) {

	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		stockHeader = header;
	}

	/**
	 * Changes only code and type; the title and menu stay until the next bindHeader or updateMenu,
	 * which re-read the arguments and overwrite these values when arguments exist.
	 */
	public void setStock(String code, int type) {
		stockCode = code;
		stockType = type;
	}

	@Override
	public boolean onIntercept(View v) {
		// Every intercepted view must carry an Integer tag: a missing tag unboxes null in the
		// switch and throws NullPointerException.
		Integer tag = (Integer) v.getTag();
		switch (tag) {
		// Tag 3 opens SearchStockScreen with searchType 0 and the current page and consumes the
		// tap; any other tag returns false.
		case 3:
			Bundle bundle = new Bundle();
			bundle.putInt("searchType", 0);
			// The current page goes out under "index_type", the same key loadData and onCreate
			// read back.
			bundle.putInt("index_type", getCurrentPage());
			((WindowsManager) this.getActivity())
					.openScreenWithData(SearchStockScreen.class, bundle);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Does nothing before onCreateView has created the pager.
	 */
	public void setCurrentPage(int pos) {
		if (chartPager != null) {
			chartPager.setCurrentItem(pos);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentManager = getFragmentManager();
		// The children come from FragmentHolder by these indexes; the first must be a
		// MinuteFragment and the second a KlineFragment, or the casts below throw
		// ClassCastException.
		int idx = FragmentHolder.getInstance().getCouponPage();
		int idx2 = FragmentHolder.getInstance().getMessagePage();
		// Both children receive the arguments parsed in onCreate before the pager is built.
		klineFragment = FragmentHolder.getInstance().findOrCreateFragment(
				fragmentManager, idx);
		timeFragment = FragmentHolder.getInstance().findOrCreateFragment(
				fragmentManager, idx2);
		((BaseFragment) klineFragment).updateArguments(arguments4);
		((BaseFragment) timeFragment).updateArguments(arguments4);

		((MinuteFragment) klineFragment).setMainPanel(this);
		// The adapter is built now so getCount can size the dot row, but it is attached to the
		// pager only in the posted runnable.
		pagerAdapter = new StockPagerAdapter(this, fragmentManager);
		/**
		 * 以下是左右小圆点操作
		 */
		Bitmap dotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_dot_normal);
		// One dot per page, each sized to the normal dot bitmap with 10-pixel margins on every
		// side.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			Button btImg = new Button(activityWindows);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotBitmap.getWidth(),
					dotBitmap.getHeight());
			params.setMargins(10, 10, 10, 10);
			btImg.setLayoutParams(params);
			btImg.setBackgroundResource(R.drawable.icon_dot_normal);
			indicatorLayout.addView(btImg);
		}
		// currentPage must be below the dot count, since getChildAt returns null for an index out
		// of range.
		indicatorLayout.getChildAt(currentPage).setBackgroundResource(
				R.drawable.icon_dot_select);
		// The adapter is set before the saved index is applied to the pager. Its pages go to the
		// same fragment manager that is adding this page, so they are added once that is done.
		chartPager.post(new Runnable() {
			public void run() {
				chartPager.setAdapter(pagerAdapter);
				chartPager.setCurrentItem(indexType);
			}
		});
		((MinuteFragment) klineFragment).setViewPager(chartPager);
		((KlineFragment) timeFragment).setViewPager(chartPager);
		// stockHeader is only set by onHeaderBound, so a null header is passed on if onHeaderBound has not
		// run yet.
		if (klineFragment instanceof HeaderCallback) {
			((HeaderCallback) klineFragment).onHeaderBound(stockHeader);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: a first resume with state 0 only records 0; a later resume with state 1 records
		// 1 and, for a type 1 SZ code, rebuilds the menu with creditMenuIcons.
		int newTradeState = MenuNavigator.getLoginState();
		if (lastTradeState != newTradeState) {
			// On the first observation the state is only recorded, because bindHeader has
			// already built the menu for it. Later changes rebuild the menu.
			if (lastTradeState == Integer.MIN_VALUE) {
				lastTradeState = newTradeState;
			} else {
				lastTradeState = newTradeState;
				updateMenu();
			}
		}
	}
}
