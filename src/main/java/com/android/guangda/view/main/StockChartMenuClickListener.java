/*
 * Routes a tap on the stock chart page's popup menu to an action chosen by the stock being shown
 * and by the trade login state. onItemClick first sorts the stock code by prefix: Hong Kong
 * (HK/HH), New York/Nasdaq (NY/NS), or any other code, which is handled as Shanghai/Shenzhen. For
 * those other codes it then branches on screen.stockType, AppUtils.marketType and the login state.
 * Only after that does the tapped position pick an action, so one position means different things
 * in each branch, and each branch's cases must follow the order of the menu that was built for it.
 * An action refreshes the shown fragment, opens the warning editor, opens entrust, cancel or query
 * screens, or moves to another page through screen.navigate. Before starting the login or foreign
 * entrust activities, the handler writes static fields on StockChartPage and TradeLogin.
 */
package com.android.guangda.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.EntrustForeign;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.AddWarningScreen;
import com.android.guangda.view.base.BaseFragment;

/**
 * Keeps a reference to the page and reads its stockCode, stockType, stockName and activityWindows
 * at click time, so these must be set before the menu can be tapped. A null stockCode throws
 * NullPointerException at the first startsWith check.
 */
class StockChartMenuClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Holds the page itself rather than copies of its fields, so a click always acts on whatever
	 * stock the page holds at that moment.
	 */
	final StockChartPage screen;

	StockChartMenuClickListener(StockChartPage l) {
		this.screen = l;
	}

	/**
	 * Only position is used; id and the views are ignored. A position that no case in the chosen
	 * branch handles does nothing, except in the final fallback branch, where every position
	 * refreshes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A new Bundle is made for each click, so keys put in by one menu choice never carry over
		// into the next screen opened.
		Bundle b = new Bundle();

		// Read once and used by every navigate choice below: a current page of 320, 220 or 420
		// sends the stock to page 2002, and any other value, for example 100, sends it to 2005.
		int currentPage = FragmentHolder.getInstance().getCurrentPage();

		// Computed for every code, but only read in the stockType 0 branch, where only market
		// types 0 and 1 get a menu.
		int type = AppUtils.marketType(screen.stockCode);

		// The prefix test runs before any stockType test, so an HK code with stockType 1 still
		// gets this menu. The match is case-sensitive, so a code starting with "hk" falls through
		// to the Shanghai/Shenzhen branch.
		if (screen.stockCode.startsWith("HK")
				|| screen.stockCode.startsWith("HH")) { // 港股

			switch (position) {
			case 0: { // 刷新
								// Refresh asks the fragment holder for the fragment of the page's
								// data type and reloads it; a null result is skipped and nothing
								// happens.
								BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
						screen.getDataType());
				if (base != null) {
					base.refreshOnShow();
				}
				break;
			}
			case 1: { // 预警
				// A stock with an existing warning opens screen 8002 for editing. Otherwise 8001
				// opens. AppState.currentWarning is set before the screen opens, so the index must
				// be valid in AppState.warnItems.
				int warningIndex = AppUtils.indexOfStock(screen.stockCode);
				if (warningIndex >= 0) {
					b.putInt("screenId", 8002);
					AppState.currentWarning = AppState.warnItems.get(warningIndex);
				} else {
					b.putInt("screenId", 8001);
				}
				b.putString("name", screen.stockName);
				b.putString("code", screen.stockCode);
				screen.activityWindows.openScreenWithData(
						AddWarningScreen.class, b);
				break;
			}
			case 2:
				// loginType -1 starts TradeLogin with nextFunction 14. The pending fields keep the
				// stock code and type while that screen is shown. A loginType outside -1, 0, 1 and
				// 2 makes this item do nothing.
				if (TradeLogin.loginType == -1) {
					StockChartPage.hasLoaded = true;
					StockChartPage.currentStockCode = screen.stockCode;
					StockChartPage.currentStockType = screen.stockType;
					TradeLogin.switchPending = true;

					StockChartPage.hasLoaded = true;
					Intent it = new Intent(screen.getActivity(), TradeLogin.class);
					Bundle bun = new Bundle();
					// nextFunction 14 is stored in a static field before the login activity
					// starts. The login_state extra is 2 in foreign mode and 0 otherwise.
					TradeLogin.nextFunction = 14;
					if (TradeLogin.foreignMode) {
						bun.putInt("login_state", 2);
					} else {
						bun.putInt("login_state", 0);
					}
					it.putExtras(bun);
					screen.startActivity(it);
				} else if (TradeLogin.loginType == 1) {
					if (TradeLogin.foreignMode) {
						TradeLogin.switchPending = true;

						StockChartPage.hasLoaded = true;

						// getActivity() is cast to WindowsManager, so the host must be one. Any other
						// host throws ClassCastException.
						MenuNavigator.showConfirmDialog("您已登录融资融券账户，是否切换退出",
								3, (WindowsManager) screen.getActivity());
					} else {
						// substring(2) removes the two-letter market prefix, so "HK00700" becomes
						// "00700"; the startsWith test above guarantees at least two characters.
						MenuNavigator.openMarginEntrust(screen.activityWindows,
								101, screen.stockCode.substring(2));
					}
				} else if (TradeLogin.loginType == 0) {
					if (TradeLogin.foreignMode) {
						TradeLogin.switchPending = true;

						StockChartPage.hasLoaded = true;

						MenuNavigator.showConfirmDialog("您已登录普通交易账户，是否切换退出",
								3, (WindowsManager) screen.getActivity());
					} else {
						// On the first trade item, ordinary trading passes screenId 0 to
						// EntrustNew; the next item passes screenId 1, and the margin path uses
						// 101 and 102 in the same way.
						b.putInt("screenId", 0);
						b.putString("scode", screen.stockCode.substring(2));
						screen.activityWindows.openScreenWithData(
								EntrustNew.class, b);
					}
				} else if (TradeLogin.loginType == 2) {
					// A foreign login opens EntrustForeign as its own activity with screenId 0,
					// after recording the current code and type in StockChartPage's static fields.
					StockChartPage.hasLoaded = true;
					StockChartPage.currentStockCode = screen.stockCode;
					StockChartPage.currentStockType = screen.stockType;
					Intent it = new Intent(screen.getActivity(), EntrustForeign.class);
					Bundle bun = new Bundle();
					bun.putInt("screenId", 0);
					it.putExtras(bun);
					screen.startActivity(it);
				}
				break;
			// Foreign mode is checked first here, whatever the loginType. Without it, loginType 0
			// opens EntrustNew, and every other value, including -1 and 2, opens margin entrust
			// 102.
			case 3:
				if (TradeLogin.foreignMode) {
					StockChartPage.hasLoaded = true;
					StockChartPage.currentStockCode = screen.stockCode;
					StockChartPage.currentStockType = screen.stockType;
					Intent it = new Intent(screen.getActivity(), EntrustForeign.class);
					Bundle bun = new Bundle();
					bun.putInt("screenId", 1);
					it.putExtras(bun);
					screen.startActivity(it);
				} else if (TradeLogin.loginType == 0) {
					b.putInt("screenId", 1);
					b.putString("scode", screen.stockCode.substring(2));
					screen.activityWindows.openScreenWithData(
							EntrustNew.class, b);
				} else {
					MenuNavigator.openMarginEntrust(screen.activityWindows,
							102, screen.stockCode.substring(2));
				}
				break;
			// Cancel follows the same order: foreign mode starts CancelTable as an activity with
			// screenId 3054, loginType 0 opens CancelTable through activityWindows, and any other
			// state opens the margin query with an empty argument.
			case 4:
				if (TradeLogin.foreignMode) {
					Intent it = new Intent(screen.getActivity(), CancelTable.class);
					Bundle bun = new Bundle();
					bun.putInt("screenId", 3054);
					it.putExtras(bun);
					screen.startActivity(it);
				} else if (TradeLogin.loginType == 0) {
					screen.activityWindows.openScreen(CancelTable.class);
				} else {
					MenuNavigator.openMarginQuiry(screen.activityWindows, "");
				}
				break;
			}
		} else if (screen.stockCode.startsWith("NY")
				|| screen.stockCode.startsWith("NS")) { //纽 纳
			// Same actions as the Hong Kong menu but with no warning item, so everything after
			// refresh sits one position earlier: trade is 1, the second trade item is 2 and cancel
			// is 3.
			switch (position) {
			case 0: { // 刷新
				BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
						screen.getDataType());
				if (base != null) {
					base.refreshOnShow();
				}
				break;
			}
			case 1:
				if (TradeLogin.loginType == -1) {
					StockChartPage.hasLoaded = true;
					StockChartPage.currentStockCode = screen.stockCode;
					StockChartPage.currentStockType = screen.stockType;
					TradeLogin.switchPending = true;

					StockChartPage.hasLoaded = true;
					Intent it = new Intent(screen.getActivity(), TradeLogin.class);
					Bundle bun = new Bundle();
					TradeLogin.nextFunction = 14;
					if (TradeLogin.foreignMode) {
						bun.putInt("login_state", 2);
					} else {
						bun.putInt("login_state", 0);
					}
					it.putExtras(bun);
					screen.startActivity(it);
				} else if (TradeLogin.loginType == 1) {
					if (TradeLogin.foreignMode) {
						TradeLogin.switchPending = true;

						StockChartPage.hasLoaded = true;

						MenuNavigator.showConfirmDialog("您已登录融资融券账户，是否切换退出",
								3, (WindowsManager) screen.getActivity());
					} else {
						MenuNavigator.openMarginEntrust(screen.activityWindows,
								101, screen.stockCode.substring(2));
					}
				} else if (TradeLogin.loginType == 0) {
					if (TradeLogin.foreignMode) {
						TradeLogin.switchPending = true;

						StockChartPage.hasLoaded = true;

						MenuNavigator.showConfirmDialog("您已登录普通交易账户，是否切换退出",
								3, (WindowsManager) screen.getActivity());
					} else {
						b.putInt("screenId", 0);
						b.putString("scode", screen.stockCode.substring(2));
						screen.activityWindows.openScreenWithData(
								EntrustNew.class, b);
					}
				} else if (TradeLogin.loginType == 2) {
					StockChartPage.hasLoaded = true;
					StockChartPage.currentStockCode = screen.stockCode;
					StockChartPage.currentStockType = screen.stockType;
					Intent it = new Intent(screen.getActivity(), EntrustForeign.class);
					Bundle bun = new Bundle();
					bun.putInt("screenId", 0);
					it.putExtras(bun);
					screen.startActivity(it);
				}
				break;
			case 2:
				if (TradeLogin.foreignMode) {
					StockChartPage.hasLoaded = true;
					StockChartPage.currentStockCode = screen.stockCode;
					StockChartPage.currentStockType = screen.stockType;
					Intent it = new Intent(screen.getActivity(), EntrustForeign.class);
					Bundle bun = new Bundle();
					bun.putInt("screenId", 1);
					it.putExtras(bun);
					screen.startActivity(it);
				} else if (TradeLogin.loginType == 0) {
					b.putInt("screenId", 1);
					b.putString("scode", screen.stockCode.substring(2));
					screen.activityWindows.openScreenWithData(
							EntrustNew.class, b);
				} else {
					MenuNavigator.openMarginEntrust(screen.activityWindows,
							102, screen.stockCode.substring(2));
				}
				break;
			case 3:
				if (TradeLogin.foreignMode) {
					Intent it = new Intent(screen.getActivity(), CancelTable.class);
					Bundle bun = new Bundle();
					bun.putInt("screenId", 3054);
					it.putExtras(bun);
					screen.startActivity(it);
				} else if (TradeLogin.loginType == 0) {
					screen.activityWindows.openScreen(CancelTable.class);
				} else {
					MenuNavigator.openMarginQuiry(screen.activityWindows, "");
				}
				break;
			}
		} else {// 沪深
			// For types 1 and 16, the menu is chosen by login. A login state other than -1
			// together with a loginType other than 2 selects the logged-in menus: state 0 gives
			// the ordinary menu and state 1 gives the margin menu. Any other state matches no
			// branch, and taps do nothing. Every other case takes the final else menu.
			if (screen.stockType == 1 || screen.stockType == 16) {
				if (MenuNavigator.getLoginState() != -1
						&& TradeLogin.loginType != 2) {
					// Ordinary-account menu with positions 0 to 7: refresh, warning, detail, two
					// EntrustNew items (screenId 0 and 1), cancel, then the list and cart pages.
					if (MenuNavigator.getLoginState() == 0) {
						switch (position) {
						case 0: { // 刷新
							BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
									screen.getDataType());
							if (base != null) {
								base.refreshOnShow();
							}
							break;
						}
						case 1: { // 预警
							// Same warning flow as the Hong Kong branch; the index from
							// AppUtils.indexOfStock must be valid for AppState.warnItems.
							int warningIndex = AppUtils.indexOfStock(screen.stockCode);
							if (warningIndex >= 0) {
								b.putInt("screenId", 8002);
								AppState.currentWarning = AppState.warnItems.get(warningIndex);
							} else {
								b.putInt("screenId", 8001);
							}
							b.putString("name", screen.stockName);
							b.putString("code", screen.stockCode);
							screen.activityWindows.openScreenWithData(
									AddWarningScreen.class, b);
							break;
						}
						// Detail passes the detail page index and also sets has_bottom to false,
						// which the list and cart items below do not set.
						case 2: // 详情
							b.putString("name", screen.stockName);
							b.putString("code", screen.stockCode);
							b.putInt("type", screen.stockType);
							b.putInt("page_index", FragmentHolder.getInstance()
									.getDetailPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							b.putBoolean("has_bottom", false);
							if (currentPage != 320 && currentPage != 220
									&& currentPage != 420) {
								screen.navigate(2005, b);
							} else {
								screen.navigate(2002, b);
							}
							break;
						case 3:
							b.putInt("screenId", 0);
							b.putString("scode", screen.stockCode.substring(2));
							screen.activityWindows.openScreenWithData(
									EntrustNew.class, b);
							break;
						case 4:
							b.putInt("screenId", 1);
							b.putString("scode", screen.stockCode.substring(2));
							screen.activityWindows.openScreenWithData(
									EntrustNew.class, b);
							break;
						case 5:
							screen.activityWindows.openScreen(CancelTable.class);
							break;
						// Navigates to the stock page with the list page index, then calls
						// navigate(2003, null). The two calls run in this order, and the second
						// one carries no bundle.
						case 6:
							b.putString("name", screen.stockName);
							b.putString("code", screen.stockCode);
							b.putInt("type", screen.stockType);
							b.putInt("page_index", FragmentHolder.getInstance()
									.getListPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (currentPage != 320 && currentPage != 220
									&& currentPage != 420) {
								screen.navigate(2005, b);
							} else {
								screen.navigate(2002, b);
							}
							screen.navigate(2003, null);
							break;
						case 7:
							b.putString("name", screen.stockName);
							b.putString("code", screen.stockCode);
							b.putInt("type", screen.stockType);
							b.putInt("page_index", FragmentHolder.getInstance()
									.getCartPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (currentPage != 320 && currentPage != 220
									&& currentPage != 420) {
								screen.navigate(2005, b);
							} else {
								screen.navigate(2002, b);
							}
							screen.navigate(2003, null);
							break;
						}
					} else if (MenuNavigator.getLoginState() == 1) {
						switch (position) {
						case 0: { // 刷新
							BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
									screen.getDataType());
							if (base != null) {
								base.refreshOnShow();
							}
							break;
						}
						case 1: { // 预警
							int warningIndex = AppUtils.indexOfStock(screen.stockCode);
							if (warningIndex >= 0) {
								b.putInt("screenId", 8002);
								AppState.currentWarning = AppState.warnItems.get(warningIndex);
							} else {
								b.putInt("screenId", 8001);
							}
							b.putString("name", screen.stockName);
							b.putString("code", screen.stockCode);
							screen.activityWindows.openScreenWithData(
									AddWarningScreen.class, b);
							break;
						}
						case 2: // 详情
							b.putString("name", screen.stockName);
							b.putString("code", screen.stockCode);
							b.putInt("type", screen.stockType);
							b.putInt("page_index", FragmentHolder.getInstance()
									.getDetailPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							b.putBoolean("has_bottom", false);
							if (currentPage != 320 && currentPage != 220
									&& currentPage != 420) {
								screen.navigate(2005, b);
							} else {
								screen.navigate(2002, b);
							}
							break;
						case 3:
							MenuNavigator.openMarginEntrust(screen.activityWindows,
									101, screen.stockCode.substring(2));
							break;
						case 4:
							MenuNavigator.openMarginEntrust(screen.activityWindows,
									102, screen.stockCode.substring(2));
							break;
						case 5:
							MenuNavigator.openMarginEntrust(screen.activityWindows,
									301, screen.stockCode.substring(2));
							break;
						case 6:
							MenuNavigator.openMarginEntrust(screen.activityWindows,
									304, screen.stockCode.substring(2));
							break;
						case 7:
							MenuNavigator.openMarginEntrust(screen.activityWindows,
									305, screen.stockCode.substring(2));
							break;
						case 8:
							MenuNavigator.openMarginEntrust(screen.activityWindows,
									302, screen.stockCode.substring(2));
							break;
						case 9:
							// Position 9 opens the margin query with an empty argument; 10 and 11
							// are the list and cart pages as in the ordinary menu.
							MenuNavigator.openMarginQuiry(screen.activityWindows, "");
							break;
						case 10:
							b.putString("name", screen.stockName);
							b.putString("code", screen.stockCode);
							b.putInt("type", screen.stockType);
							b.putInt("page_index", FragmentHolder.getInstance()
									.getListPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (currentPage != 320 && currentPage != 220
									&& currentPage != 420) {
								screen.navigate(2005, b);
							} else {
								screen.navigate(2002, b);
							}
							screen.navigate(2003, null);
							break;
						case 11:
							b.putString("name", screen.stockName);
							b.putString("code", screen.stockCode);
							b.putInt("type", screen.stockType);
							b.putInt("page_index", FragmentHolder.getInstance()
									.getCartPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (currentPage != 320 && currentPage != 220
									&& currentPage != 420) {
								screen.navigate(2005, b);
							} else {
								screen.navigate(2002, b);
							}
							screen.navigate(2003, null);
							break;
						}
					}
				} else {
					// Menu for no login or a foreign login, with positions 0 to 5: refresh,
					// warning, detail, trade, then the list and cart pages.
					switch (position) {
					case 0: { // 刷新
						BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
								screen.getDataType());
						if (base != null) {
							base.refreshOnShow();
						}
						break;
					}
					case 1: { // 预警
						int warningIndex = AppUtils.indexOfStock(screen.stockCode);
						if (warningIndex >= 0) {
							b.putInt("screenId", 8002);
							AppState.currentWarning = AppState.warnItems.get(warningIndex);
						} else {
							b.putInt("screenId", 8001);
						}
						b.putString("name", screen.stockName);
						b.putString("code", screen.stockCode);

						screen.activityWindows.openScreenWithData(
								AddWarningScreen.class, b);
						break;
					}
					case 2: // 详情
						b.putString("name", screen.stockName);
						b.putString("code", screen.stockCode);
						b.putInt("type", screen.stockType);
						b.putInt("page_index", FragmentHolder.getInstance()
								.getDetailPage());
						b.putBoolean("has_menu", false);

						b.putBoolean("can_back", true);
						b.putBoolean("has_bottom", false);

						if (currentPage != 320 && currentPage != 220
								&& currentPage != 420) {
							screen.navigate(2005, b);
						} else {
							screen.navigate(2002, b);
						}
						break;
					case 3:
						// Unlike the Hong Kong branch, login_state is always 0 here. A foreign
						// login (loginType 2) gets a switch prompt with code 1 rather than 3. Any
						// other loginType makes position 3 do nothing.
						if (TradeLogin.loginType == -1) {
							StockChartPage.hasLoaded = true;
							StockChartPage.currentStockCode = screen.stockCode;
							StockChartPage.currentStockType = screen.stockType;

							TradeLogin.switchPending = true;

							StockChartPage.hasLoaded = true;
							Intent it = new Intent(screen.getActivity(), TradeLogin.class);
							Bundle bun = new Bundle();
							TradeLogin.nextFunction = 14;
							bun.putInt("login_state", 0);
							it.putExtras(bun);
							screen.startActivity(it);
						} else if (TradeLogin.loginType == 2) {

							TradeLogin.switchPending = true;

							StockChartPage.hasLoaded = true;

							MenuNavigator.showConfirmDialog("您已登录外盘交易账户，是否切换退出",
									1, (WindowsManager) screen.getActivity());
						}
						break;
					case 4:
						b.putString("name", screen.stockName);
						b.putString("code", screen.stockCode);
						b.putInt("type", screen.stockType);
						b.putInt("page_index", FragmentHolder.getInstance().getListPage());
						b.putBoolean("has_menu", false);
						b.putBoolean("can_back", true);
						if (currentPage != 320 && currentPage != 220
								&& currentPage != 420) {
							screen.navigate(2005, b);
						} else {
							screen.navigate(2002, b);
						}
						screen.navigate(2003, null);
						break;
					case 5:
						b.putString("name", screen.stockName);
						b.putString("code", screen.stockCode);
						b.putInt("type", screen.stockType);
						b.putInt("page_index", FragmentHolder.getInstance().getCartPage());
						b.putBoolean("has_menu", false);
						b.putBoolean("can_back", true);
						if (currentPage != 320 && currentPage != 220
								&& currentPage != 420) {
							screen.navigate(2005, b);
						} else {
							screen.navigate(2002, b);
						}
						screen.navigate(2003, null);
						break;
					}
				}
			} else if (screen.stockType == 0 && (type == 0 || type == 1)) {
				switch (position) {
				case 0: { // 刷新
					BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
							screen.getDataType());
					if (base != null) {
						base.refreshOnShow();
					}
					break;
				}
				case 1: { // 预警
					int warningIndex = AppUtils.indexOfStock(screen.stockCode);
					if (warningIndex >= 0) {
						b.putInt("screenId", 8002);
						AppState.currentWarning = AppState.warnItems.get(warningIndex);
					} else {
						b.putInt("screenId", 8001);
					}
					b.putString("name", screen.stockName);
					b.putString("code", screen.stockCode);
					screen.activityWindows.openScreenWithData(
							AddWarningScreen.class, b);
					break;
				}
				case 2:
					b.putString("name", screen.stockName);
					b.putString("code", screen.stockCode);
					b.putInt("type", screen.stockType);
					b.putInt("page_index", FragmentHolder.getInstance()
							.getListPage());
					b.putBoolean("has_menu", false);
					b.putBoolean("can_back", true);
					if (currentPage != 320 && currentPage != 220
							&& currentPage != 420) {
						screen.navigate(2005, b);
					} else {
						screen.navigate(2002, b);
					}
					screen.navigate(2003, null);
					break;
				case 3:
					b.putString("name", screen.stockName);
					b.putString("code", screen.stockCode);
					b.putInt("type", screen.stockType);
					// Position 3 uses the settings page index; position 2 uses the list page
					// index. Both then navigate to 2003 with no bundle.
					b.putInt("page_index", FragmentHolder.getInstance()
							.getSettingsPage());
					b.putBoolean("has_menu", false);
					b.putBoolean("can_back", true);

					if (currentPage != 320 && currentPage != 220
							&& currentPage != 420) {
						screen.navigate(2005, b);
					} else {
						screen.navigate(2002, b);
					}
					screen.navigate(2003, null);
					break;
				}
			} else if (screen.stockType == 7 || screen.stockType == 8
					|| screen.stockType == 17) {
				switch (position) {
				case 0: { // 刷新
					BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
							screen.getDataType());
					if (base != null) {
						base.refreshOnShow();
					}
					break;
				}
				case 1:
					b.putString("name", screen.stockName);
					b.putString("code", screen.stockCode);
					b.putInt("type", screen.stockType);
					b.putInt("page_index", FragmentHolder.getInstance().getCartPage());
					b.putBoolean("has_menu", false);
					b.putBoolean("can_back", true);
					if (currentPage != 320 && currentPage != 220
							&& currentPage != 420) {
						screen.navigate(2005, b);
					} else {
						screen.navigate(2002, b);
					}
					screen.navigate(2003, null);
					break;
				}
			} else if (screen.stockType == 6 || screen.stockType == 3
					|| screen.stockType == 12 || screen.stockType == 18
					|| screen.stockType == 15 || screen.stockType == 2
					|| screen.stockType == 10 || screen.stockType == 11) {
				switch (position) {
				case 0: { // 刷新
					BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
							screen.getDataType());
					if (base != null) {
						base.refreshOnShow();
					}
					break;
				}
				case 1:
					b.putString("name", screen.stockName);
					b.putString("code", screen.stockCode);
					b.putInt("type", screen.stockType);
					b.putInt("page_index", FragmentHolder.getInstance()
							.getListPage());
					b.putBoolean("has_menu", false);
					b.putBoolean("can_back", true);
					if (currentPage != 320 && currentPage != 220
							&& currentPage != 420) {
						screen.navigate(2005, b);
					} else {
						screen.navigate(2002, b);
					}
					screen.navigate(2003, null);
					break;
				case 2:
					b.putString("name", screen.stockName);
					b.putString("code", screen.stockCode);
					b.putInt("type", screen.stockType);
					b.putInt("page_index", FragmentHolder.getInstance()
							.getOrderPage());
					b.putBoolean("has_menu", false);
					b.putBoolean("can_back", true);
					if (currentPage != 320 && currentPage != 220
							&& currentPage != 420) {
						screen.navigate(2005, b);
					} else {
						screen.navigate(2002, b);
					}
					screen.navigate(2003, null);
					break;
				}
			} else {
				// 其余类型任意选项都只刷新
				BaseFragment base = FragmentHolder.getInstance().findOrCreateFragment(screen.getFragmentManager(),
						screen.getDataType());
				// The same null check as the refresh cases: if no fragment is found for the data
				// type, the tap has no effect.
				if (base != null) {
					base.refreshOnShow();
				}
			}
		}

	}
}
