/*
 * Dispatches taps in a stock's popup menu on NewsDetailScreen; what each position means depends on
 * the stock. The code is first checked for an HK, HH, NY or NS prefix. Otherwise stockType picks
 * the menu, and for types 1 and 16 the trade login state from MenuNavigator picks one of three
 * layouts. In every branch with a switch, row 0 refreshes the tab fragment found for the owner's
 * data type. Other rows open an alert screen, an entrust or margin screen or a cancel table, or
 * navigate with a page_index. The Bundle, current page id and market type are computed once up
 * front and shared by all branches.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;

/**
 * 个股弹出菜单的点击事件
 */
class StockRowMenuListener implements AdapterView.OnItemClickListener {
	final NewsDetailScreen owner;

	StockRowMenuListener(NewsDetailScreen screen) {
		owner = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One Bundle serves every branch; the refresh, login, cancel and margin rows leave it
		// empty and unused.
		Bundle b = new Bundle();
		// pageId later picks the navigate target: 320, 220 or 420 go to 2002, anything else to
		// 2005. For example, pageId 220 sends b to navigate(2002, b), and pageId 100 sends it to
		// navigate(2005, b).
		int pageId = FragmentHolder.getInstance().getCurrentPage();
		// type is read only in the stockType 0 branch, where market types 0 and 1 qualify.
		int type = AppUtils.marketType(owner.stockCode);
		// The prefix test comes before any stockType test, so these codes get only the refresh and
		// alert rows whatever their type; a null stockCode throws here.
		if (owner.stockCode.startsWith("HK") || owner.stockCode.startsWith("HH") || owner.stockCode.startsWith("NY") || owner.stockCode.startsWith("NS")) {
			// Only positions 0 and 1 are handled; any other tap does nothing for these prefixes.
			switch (position) {
				// refresh
				case 0: {
					BaseFragment tab0 = FragmentHolder.getInstance().findOrCreateFragment(owner.getFragmentManager(), owner.getDataType());
					// Because of the null check, a tab that cannot be found simply skips the
					// refresh.
					if (tab0 != null) {
						tab0.refreshOnShow();
					}
					break;
				}
				// 设置预警
				case 1: {
					// A code found in the stock list opens the alert screen as 8002 and sets
					// AppState.currentWarning first. Otherwise it opens as 8001 and currentWarning
					// keeps its previous value.
					int i = AppUtils.indexOfStock(owner.stockCode);
					if (i >= 0) {
						b.putInt("screenId", 8002);
						// The index from indexOfStock is used directly on AppState.warnItems, so
						// both must share the same order.
						AppState.currentWarning = AppState.warnItems.get(i);
					} else {
						b.putInt("screenId", 8001);
					}
					b.putString("name", owner.stockName);
					b.putString("code", owner.stockCode);
					owner.windowsManager.openScreenWithData(AddWarningScreen.class, b);
					break;
				}
			}
		} else {
			// Types 1 and 16 get the trade menu. getLoginState is read again for each test below,
			// and a state outside -1, 0 and 1 leaves every tap unhandled.
			if (owner.stockType == 1 || owner.stockType == 16) {
				// the menu depends on the trade login state (-1, 0 or 1)
				if (MenuNavigator.getLoginState() == -1) {
					// Login state -1: rows 0-5 are refresh, alert, detail page, login, list page
					// and cart page.
					switch (position) {
						// refresh
						case 0: {
							BaseFragment tab0 = FragmentHolder.getInstance().findOrCreateFragment(owner.getFragmentManager(), owner.getDataType());
							if (tab0 != null) {
								tab0.refreshOnShow();
							}
							break;
						}
						// 设置预警
						case 1: {
							int i = AppUtils.indexOfStock(owner.stockCode);
							if (i >= 0) {
								b.putInt("screenId", 8002);
								AppState.currentWarning = AppState.warnItems.get(i);
							} else {
								b.putInt("screenId", 8001);
							}
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							owner.windowsManager.openScreenWithData(AddWarningScreen.class, b);
							break;
						}
						case 2:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getDetailPage());
							// Every page_index Bundle in this listener sets has_menu false and
							// can_back true. Only the detail-page rows of the three login-state
							// menus add has_bottom false.
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							b.putBoolean("has_bottom", false);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							break;
						case 3:
							// Starts the login flow; this row puts nothing in the Bundle.
							MenuNavigator.startLogin(owner);
							break;
						case 4:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getListPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							// After the Bundle is sent, a second navigate(2003, null) follows. The
							// detail-page row in case 2 skips this call.
							owner.navigate(2003, null);
							break;
						case 5:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getCartPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							owner.navigate(2003, null);
							break;
					}
				} else if (MenuNavigator.getLoginState() == 0) {
					// Login state 0 adds two EntrustNew rows (screenId 0 and 1) and a cancel row
					// before the list and cart rows, which moves those to positions 6 and 7.
					switch (position) {
						// refresh
						case 0: {
							BaseFragment tab0 = FragmentHolder.getInstance().findOrCreateFragment(owner.getFragmentManager(), owner.getDataType());
							if (tab0 != null) {
								tab0.refreshOnShow();
							}
							break;
						}
						// 设置预警
						case 1: {
							int i = AppUtils.indexOfStock(owner.stockCode);
							if (i >= 0) {
								b.putInt("screenId", 8002);
								AppState.currentWarning = AppState.warnItems.get(i);
							} else {
								b.putInt("screenId", 8001);
							}
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							owner.windowsManager.openScreenWithData(AddWarningScreen.class, b);
							break;
						}
						case 2:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getDetailPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							b.putBoolean("has_bottom", false);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							break;
						case 3:
							b.putInt("screenId", 0);
							// substring(2) drops the first two characters, so a code "AB1234"
							// gives scode "1234"; a code shorter than two characters throws here.
							b.putString("scode", owner.stockCode.substring(2));
							// The stripped code travels under scode, not code, and name is not
							// sent to EntrustNew.
							owner.windowsManager.openScreenWithData(EntrustNew.class, b);
							break;
						case 4:
							b.putInt("screenId", 1);
							b.putString("scode", owner.stockCode.substring(2));
							owner.windowsManager.openScreenWithData(EntrustNew.class, b);
							break;
						// 撤单
						case 5:
							// Opens CancelTable with no Bundle, so neither name nor code is passed
							// on.
							owner.windowsManager.openScreen(CancelTable.class);
							break;
						case 6:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getListPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							owner.navigate(2003, null);
							break;
						case 7:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getCartPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							owner.navigate(2003, null);
							break;
					}
				} else if (MenuNavigator.getLoginState() == 1) {
					// Login state 1 puts six margin entrust rows at positions 3 to 8, moves cancel
					// to 9, and moves the list and cart rows to 10 and 11.
					switch (position) {
						// refresh
						case 0: {
							BaseFragment tab0 = FragmentHolder.getInstance().findOrCreateFragment(owner.getFragmentManager(), owner.getDataType());
							if (tab0 != null) {
								tab0.refreshOnShow();
							}
							break;
						}
						// 设置预警
						case 1: {
							int i = AppUtils.indexOfStock(owner.stockCode);
							if (i >= 0) {
								b.putInt("screenId", 8002);
								AppState.currentWarning = AppState.warnItems.get(i);
							} else {
								b.putInt("screenId", 8001);
							}
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							owner.windowsManager.openScreenWithData(AddWarningScreen.class, b);
							break;
						}
						case 2:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getDetailPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							b.putBoolean("has_bottom", false);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							break;
						case 3:
							// Each margin row hands MenuNavigator.openMarginEntrust its own
							// numeric id (101, 102, 301, 304, 305, 302) with the same
							// prefix-stripped code.
							MenuNavigator.openMarginEntrust(owner.windowsManager, 101, owner.stockCode.substring(2));
							break;
						case 4:
							MenuNavigator.openMarginEntrust(owner.windowsManager, 102, owner.stockCode.substring(2));
							break;
						case 5:
							MenuNavigator.openMarginEntrust(owner.windowsManager, 301, owner.stockCode.substring(2));
							break;
						case 6:
							MenuNavigator.openMarginEntrust(owner.windowsManager, 304, owner.stockCode.substring(2));
							break;
						case 7:
							MenuNavigator.openMarginEntrust(owner.windowsManager, 305, owner.stockCode.substring(2));
							break;
						case 8:
							MenuNavigator.openMarginEntrust(owner.windowsManager, 302, owner.stockCode.substring(2));
							break;
						// 撤单
						case 9:
							owner.windowsManager.openScreen(CancelTable.class);
							break;
						case 10:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getListPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							owner.navigate(2003, null);
							break;
						case 11:
							b.putString("name", owner.stockName);
							b.putString("code", owner.stockCode);
							b.putInt("type", owner.stockType);
							b.putInt("page_index", FragmentHolder.getInstance().getCartPage());
							b.putBoolean("has_menu", false);
							b.putBoolean("can_back", true);
							if (pageId == 320 || pageId == 220 || pageId == 420) {
								owner.navigate(2002, b);
							} else {
								owner.navigate(2005, b);
							}
							owner.navigate(2003, null);
							break;
					}
				}
			} else if (owner.stockType == 0 && (type == 0 || type == 1)) {
				// Type 0 qualifies only when marketType gives 0 or 1; other type-0 codes fall
				// through to the final else and just refresh. Here rows 2 and 3 are the list page
				// and then the detail page, the reverse of the trade menus, and both end with
				// navigate(2003, null).
				switch (position) {
					// refresh
					case 0: {
						BaseFragment tab0 = FragmentHolder.getInstance().findOrCreateFragment(owner.getFragmentManager(), owner.getDataType());
						if (tab0 != null) {
							tab0.refreshOnShow();
						}
						break;
					}
					// 设置预警
					case 1: {
						int i = AppUtils.indexOfStock(owner.stockCode);
						if (i >= 0) {
							b.putInt("screenId", 8002);
							AppState.currentWarning = AppState.warnItems.get(i);
						} else {
							b.putInt("screenId", 8001);
						}
						b.putString("name", owner.stockName);
						b.putString("code", owner.stockCode);
						owner.windowsManager.openScreenWithData(AddWarningScreen.class, b);
						break;
					}
					case 2:
						b.putString("name", owner.stockName);
						b.putString("code", owner.stockCode);
						b.putInt("type", owner.stockType);
						b.putInt("page_index", FragmentHolder.getInstance().getListPage());
						b.putBoolean("has_menu", false);
						b.putBoolean("can_back", true);
						if (pageId == 320 || pageId == 220 || pageId == 420) {
							owner.navigate(2002, b);
						} else {
							owner.navigate(2005, b);
						}
						owner.navigate(2003, null);
						break;
					case 3:
						b.putString("name", owner.stockName);
						b.putString("code", owner.stockCode);
						b.putInt("type", owner.stockType);
						b.putInt("page_index", FragmentHolder.getInstance().getDetailPage());
						b.putBoolean("has_menu", false);
						b.putBoolean("can_back", true);
						if (pageId == 320 || pageId == 220 || pageId == 420) {
							owner.navigate(2002, b);
						} else {
							owner.navigate(2005, b);
						}
						owner.navigate(2003, null);
						break;
				}
			} else if (owner.stockType == 7 || owner.stockType == 8 || owner.stockType == 17) {
				// Types 7, 8 and 17 offer only refresh and a cart-page row; any other position
				// does nothing.
				switch (position) {
					// refresh
					case 0: {
						BaseFragment tab0 = FragmentHolder.getInstance().findOrCreateFragment(owner.getFragmentManager(), owner.getDataType());
						if (tab0 != null) {
							tab0.refreshOnShow();
						}
						break;
					}
					case 1:
						b.putString("name", owner.stockName);
						b.putString("code", owner.stockCode);
						b.putInt("type", owner.stockType);
						b.putInt("page_index", FragmentHolder.getInstance().getCartPage());
						b.putBoolean("has_menu", false);
						b.putBoolean("can_back", true);
						if (pageId == 320 || pageId == 220 || pageId == 420) {
							owner.navigate(2002, b);
						} else {
							owner.navigate(2005, b);
						}
						owner.navigate(2003, null);
						break;
				}
			} else if (owner.stockType == 6 || owner.stockType == 3 || owner.stockType == 12 || owner.stockType == 18 || owner.stockType == 15 || owner.stockType == 2
					|| owner.stockType == 10 || owner.stockType == 11) {
				// Types 6, 3, 12, 18, 15, 2, 10 and 11 offer refresh, a list page and an order
				// page. getOrderPage is used only in this branch.
				switch (position) {
					// refresh
					case 0: {
						BaseFragment tab0 = FragmentHolder.getInstance().findOrCreateFragment(owner.getFragmentManager(), owner.getDataType());
						if (tab0 != null) {
							tab0.refreshOnShow();
						}
						break;
					}
					case 1:
						b.putString("name", owner.stockName);
						b.putString("code", owner.stockCode);
						b.putInt("type", owner.stockType);
						b.putInt("page_index", FragmentHolder.getInstance().getListPage());
						b.putBoolean("has_menu", false);
						b.putBoolean("can_back", true);
						if (pageId == 320 || pageId == 220 || pageId == 420) {
							owner.navigate(2002, b);
						} else {
							owner.navigate(2005, b);
						}
						owner.navigate(2003, null);
						break;
					case 2:
						b.putString("name", owner.stockName);
						b.putString("code", owner.stockCode);
						b.putInt("type", owner.stockType);
						b.putInt("page_index", FragmentHolder.getInstance().getOrderPage());
						b.putBoolean("has_menu", false);
						b.putBoolean("can_back", true);
						if (pageId == 320 || pageId == 220 || pageId == 420) {
							owner.navigate(2002, b);
						} else {
							owner.navigate(2005, b);
						}
						owner.navigate(2003, null);
						break;
				}
			} else {
				// Any other stockType has no per-row menu, so every position, 0 or not, refreshes
				// the tab.
				BaseFragment tab0 = FragmentHolder.getInstance().findOrCreateFragment(owner.getFragmentManager(), owner.getDataType());
				if (tab0 != null) {
					tab0.refreshOnShow();
				}
			}
		}
	}

}
