/*
 * Sends taps on a stock page's pop-up menu to actions on the PlateLinkageFragment it holds. The
 * single handler picks a row layout from the page's code prefix and its type. That choice also
 * uses the market type derived from the code and, for types 1 and 16, the login state; the handler
 * then runs the action at the tapped position. Each action either refreshes the fragment
 * registered for the page's data type or opens a screen through the page's windowsManager.
 * Otherwise it calls page.navigate with a Bundle of name, code, type, page index and flags.
 * Warning rows also write the static AppState.currentWarning before opening their screen.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.AddWarningScreen;
import com.android.guangda.view.base.BaseFragment;

/**
 * 股票菜单项点击事件监听
 */
class StockMenuClickListener implements AdapterView.OnItemClickListener {

    /**
     * The page whose code, name, type, windowsManager and dataType every menu action
     * reads; set once in the constructor.
     */
    final PlateLinkageFragment page;

    /**
     * The page and its code must be non-null, because every click calls startsWith on page.code
     * before any branch is chosen.
     */
    StockMenuClickListener(PlateLinkageFragment page) {
        this.page = page;
    }

    /**
     * Maps a menu row to an action. The same position means different things per branch: the
     * branch is chosen by market prefix, then type, then (for types 1 and 16) login state.
     * The adapter's rows must therefore appear in exactly the order these cases assume. Position 0
     * refreshes the page in every branch.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View v, final int position, long id) {
        // One Bundle is built per click. Each case adds only its own keys, and rows that refresh,
        // start login or open CancelTable never fill it.
        Bundle data = new Bundle();
        // Read once before branching. Navigation rows compare it with 320, 220 and 420: any of
        // those sends the Bundle to navigate(2002, ...), and any other value sends it to
        // navigate(2005, ...).
        int currentPageID = FragmentHolder.getInstance().getCurrentPage();

        // Only consulted by the type 0 branch.
        int type = AppUtils.marketType(this.page.code);

        // 港股/美股
        if (this.page.code.startsWith("HK") || this.page.code.startsWith("HH")
                || this.page.code.startsWith("NY") || this.page.code.startsWith("NS")) {
            // The prefix test runs before any type test, so HK, HH, NY and NS codes get this
            // two-row menu whatever their type. Rows past 1 do nothing.
            switch (position) {
                // Refresh row: the fragment registered for the page's data type is looked up
                // through the page's FragmentManager. If none is found, the tap does nothing.
                // Every branch repeats this block at row 0.
                case 0:
                    BaseFragment p = FragmentHolder.getInstance().getFragment(page.getFragmentManager(), page.getDataType());
                    if (p != null) {
                        p.refreshOnShow();
                    }

                    break;
                case 1: // 添加预警
                    // A non-negative index means a warning already exists for this code, so screen
                    // 8002 opens with AppState.currentWarning set to that entry. Otherwise screen
                    // 8001 opens and currentWarning is left as it was.
                    int flag = AppUtils.indexOfStock(this.page.code);
                    if (flag >= 0) {
                        data.putInt("screenId", 8002);
                        AppState.currentWarning = AppState.warnItems.get(flag);
                    } else {
                        data.putInt("screenId", 8001);
                    }
                    data.putString("name", this.page.name);
                    data.putString("code", this.page.code);
                    // The warning screen is opened through windowsManager, not navigate. Its
                    // Bundle carries only screenId, name and code, with no page_index or flags.
                    this.page.windowsManager.openScreenWithData(AddWarningScreen.class, data);

                    break;
                default:
                    break;
            }

        }
        else if (this.page.type == 1 || this.page.type == 16) {
            // 根据登录状态区分菜单项
            switch (MenuNavigator.getLoginState()) {
                // Each login state has its own row layout: state -1 uses rows 0 to 5, state 0 rows
                // 0 to 7 and state 1 rows 0 to 11. Rows 0 to 2 are refresh, warning and detail in
                // all three, and the rows after them differ.
                case -1:
                    switch (position) {
                        case 0:
                            BaseFragment p1 = FragmentHolder.getInstance().getFragment(page.getFragmentManager(), page.getDataType());
                            if (p1 != null) {
                                p1.refreshOnShow();
                            }
                            break;
                        // Same warning lookup as row 1 of the HK, HH, NY and NS branch: an
                        // existing entry opens 8002 and sets AppState.currentWarning.
                        case 1:
                            int flag7 = AppUtils.indexOfStock(this.page.code);
                            if (flag7 >= 0) {
                                data.putInt("screenId", 8002);
                                AppState.currentWarning = AppState.warnItems.get(flag7);
                            } else {
                                data.putInt("screenId", 8001);
                            }
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);

                            this.page.windowsManager.openScreenWithData(AddWarningScreen.class, data); // 添加预警
                            break;

                        // Detail row: page_index comes from getDetailPage, and only this kind of
                        // row adds has_bottom false. Unlike the list and cart rows, it makes a
                        // single navigate call.
                        case 2:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);

                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getDetailPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            data.putBoolean("has_bottom", false);
                            // Worked case: with currentPageID 420 the Bundle goes to
                            // navigate(2002, data), and with 300 it goes to navigate(2005, data).
                            // Every navigation row in this class repeats this same test.
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            break;
                        // Only in state -1 does row 3 start login, passing the page itself. In
                        // states 0 and 1, row 3 opens a trading screen instead.
                        case 3:
                            MenuNavigator.startLogin(this.page);
                            break;
                        // List row: the Bundle carries getListPage as page_index and no has_bottom
                        // flag. After the data navigation, navigate(2003, null) runs as a second
                        // call with no Bundle. Every list, cart, order and settings row in this
                        // class makes the same two calls in this order.
                        case 4:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);
                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getListPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            this.page.navigate(2003, null);

                            break;
                        // Cart row: identical to row 4 except that page_index comes from
                        // getCartPage.
                        case 5:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);
                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getCartPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            this.page.navigate(2003, null);
                            break;
                        // Positions above 5 have no action while the login state is -1.
                        default:
                            break;
                    }
                    break;
                // State 0 replaces the login row with three trading rows, so list and cart move
                // from rows 4 and 5 to rows 6 and 7.
                case 0:
                    switch (position) {
                        case 0:
                            BaseFragment p2 = FragmentHolder.getInstance().getFragment(page.getFragmentManager(),
                                    page.getDataType());
                            if (p2 != null) {
                                p2.refreshOnShow();
                            }
                            break;
                        case 1:
                            int flag8 = AppUtils.indexOfStock(this.page.code);
                            if (flag8 >= 0) {
                                data.putInt("screenId", 8002);
                                AppState.currentWarning = AppState.warnItems.get(flag8);
                            } else {
                                data.putInt("screenId", 8001);
                            }
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);

                            this.page.windowsManager.openScreenWithData(AddWarningScreen.class, data); // 添加预警
                            break;
                        case 2:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);

                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getDetailPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            data.putBoolean("has_bottom", false);
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            break;
                        case 3:
                            // screenId 0 for row 3 and 1 for row 4 select the EntrustNew mode.
                            // substring(2) needs a code of at least two characters, or it
                            // throws StringIndexOutOfBoundsException.
                            data.putInt("screenId", 0);
                            // 去掉市场前缀的代码
                            data.putString("scode", this.page.code.substring(2));
                            // EntrustNew gets only screenId and scode; name, code and type are not
                            // put in the Bundle for rows 3 and 4.
                            page.windowsManager.openScreenWithData(
                                    EntrustNew.class, data);
                            break;
                        case 4:
                            data.putInt("screenId", 1);
                            // 去掉市场前缀的代码
                            data.putString("scode", page.code.substring(2));
                            page.windowsManager.openScreenWithData(
                                    EntrustNew.class, data);
                            break;
                        // CancelTable is opened without a Bundle, so data stays empty for this
                        // row.
                        case 5:
                            page.windowsManager.openScreen(
                                    CancelTable.class);
                            break;
                        // Same list navigation as row 4 of state -1, including the trailing
                        // navigate(2003, null).
                        case 6:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);
                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getListPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            this.page.navigate(2003, null);
                            break;
                        // Same cart navigation as row 5 of state -1, moved to row 7.
                        case 7:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);
                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getCartPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            this.page.navigate(2003, null);
                            break;
                        default:
                            break;
                    }
                    break;
                // State 1 has six margin-entrust rows, 3 to 8, then CancelTable at row 9 and list
                // and cart at rows 10 and 11. Each entrust row passes its own number and the code
                // without its first two characters. For example, a code of SH600000 sends 600000.
                case 1:
                    switch (position) {
                        case 0:
                            BaseFragment p3 = FragmentHolder.getInstance().getFragment(page.getFragmentManager(),
                                    page.getDataType());
                            if (p3 != null) {
                                p3.refreshOnShow();
                            }
                            break;
                        case 1:
                            int flag9 = AppUtils.indexOfStock(this.page.code);
                            if (flag9 >= 0) {
                                data.putInt("screenId", 8002);

                                AppState.currentWarning = AppState.warnItems.get(flag9);
                            } else {
                                data.putInt("screenId", 8001);
                            }
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);

                            this.page.windowsManager.openScreenWithData(AddWarningScreen.class, data); // 添加预警
                            break;
                        case 2:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);

                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getDetailPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            data.putBoolean("has_bottom", false);
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            break;
                        // openMarginEntrust takes windowsManager directly and no Bundle. Its
                        // substring(2) call has the same two-character precondition as rows 3 and
                        // 4 of state 0.
                        case 3:
                            MenuNavigator.openMarginEntrust(page.windowsManager,
                                    101, page.code.substring(2));
                            break;
                        case 4:
                            MenuNavigator.openMarginEntrust(page.windowsManager,
                                    102, page.code.substring(2));
                            break;
                        // Numbers follow menu order, not numeric order: rows 5 to 8 pass 301, 304,
                        // 305 and 302. Moving a menu row means moving its case with it.
                        case 5:
                            MenuNavigator.openMarginEntrust(page.windowsManager, 301, page.code.substring(2));
                            break;
                        case 6:
                            MenuNavigator.openMarginEntrust(page.windowsManager,
                                    304, page.code.substring(2));
                            break;
                        case 7:
                            MenuNavigator.openMarginEntrust(page.windowsManager,
                                    305, page.code.substring(2));
                            break;
                        case 8:
                            MenuNavigator.openMarginEntrust(page.windowsManager,
                                    302, page.code.substring(2));
                            break;
                        // CancelTable sits at row 9 here but at row 5 in state 0.
                        case 9:
                            page.windowsManager.openScreen(
                                    CancelTable.class);
                            break;
                        // The list and cart rows at 10 and 11 do the same as rows 6 and 7 of state
                        // 0.
                        case 10:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);
                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getListPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            this.page.navigate(2003, null);


                            break;
                        case 11:
                            data.putString("name", this.page.name);
                            data.putString("code", this.page.code);
                            data.putInt("type", this.page.type);
                            data.putInt("page_index", FragmentHolder.getInstance().getCartPage());
                            data.putBoolean("has_menu", false);
                            data.putBoolean("can_back", true);
                            if (currentPageID == 320
                                    || currentPageID == 220
                                    || currentPageID == 420) {
                                this.page.navigate(2002,
                                        data);
                            } else {
                                this.page.navigate(2005,
                                        data);
                            }
                            this.page.navigate(2003, null);
                            break;
                        default:
                            break;
                    }
                    break;
                // Login states other than -1, 0 and 1 give every row no action, including row 0.
                default:
                    break;
            }
        }
        else if (this.page.type == 0 && (type == 0 || type == 1)) {

            // Reached only when type is 0 and the market type derived from the code is 0 or
            // 1. Row 2 opens the list page and row 3 the virtual-trade page.
            switch (position) {
                case 0:
                    BaseFragment p4 = FragmentHolder.getInstance().getFragment(page.getFragmentManager(), page.getDataType());
                    if (p4 != null) {
                        p4.refreshOnShow();
                    }
                    break;
                // Same warning lookup as in the other branches; an existing entry sets
                // AppState.currentWarning.
                case 1: // 添加预警
                    int flag4 = AppUtils.indexOfStock(this.page.code);
                    if (flag4 >= 0) {
                        data.putInt("screenId", 8002);
                        AppState.currentWarning = AppState.warnItems.get(flag4);
                    } else {
                        data.putInt("screenId", 8001);
                    }
                    data.putString("name", this.page.name);
                    data.putString("code", this.page.code);
                    this.page.windowsManager.openScreenWithData(AddWarningScreen.class, data);
                    break;
                // List row: navigate(2002 or 2005, data) then navigate(2003, null), with
                // getListPage as page_index.
                case 2:
                    data.putString("name", this.page.name);
                    data.putString("code", this.page.code);
                    data.putInt("type", this.page.type);
                    data.putInt("page_index", FragmentHolder.getInstance().getListPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (currentPageID == 320
                            || currentPageID == 220
                            || currentPageID == 420) {
                        this.page.navigate(2002,
                                data);
                    } else {
                        this.page.navigate(2005,
                                data);
                    }
                    this.page.navigate(2003, null);
                    break;
                // Only this row uses getSettingsPage for page_index; otherwise it matches row 2.
                case 3:
                    data.putString("name", this.page.name);
                    data.putString("code", this.page.code);
                    data.putInt("type", this.page.type);
                    data.putInt("page_index", FragmentHolder.getInstance().getSettingsPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (currentPageID == 320
                            || currentPageID == 220
                            || currentPageID == 420) {
                        this.page.navigate(2002,
                                data);
                    } else {
                        this.page.navigate(2005,
                                data);
                    }
                    this.page.navigate(2003, null);
                    break;
                default:
                    break;
            }


        }
        else if (this.page.type == 7
                || this.page.type == 8
                || this.page.type == 17) {

            // Types 7, 8 and 17 have two rows and no warning row, so row 1 here opens the cart
            // page rather than the warning screen.
            switch (position) {
                case 0:
                    BaseFragment p5 = FragmentHolder.getInstance().getFragment(page.getFragmentManager(), page.getDataType());
                    if (p5 != null) {
                        p5.refreshOnShow();
                    }
                    break;
                case 1:
                    data.putString("name", this.page.name);
                    data.putString("code", this.page.code);
                    data.putInt("type", this.page.type);
                    data.putInt("page_index", FragmentHolder.getInstance().getCartPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (currentPageID == 320
                            || currentPageID == 220
                            || currentPageID == 420) {
                        this.page.navigate(2002,
                                data);
                    } else {
                        this.page.navigate(2005,
                                data);
                    }
                    // The same trailing call with no Bundle that follows every list, cart, order
                    // and settings navigation.
                    this.page.navigate(2003, null);
                    break;
                default:
                    break;
            }
        }
        else if (this.page.type == 6
                || this.page.type == 3
                || this.page.type == 12
                || this.page.type == 18
                || this.page.type == 15
                || this.page.type == 2
                || this.page.type == 10 || this.page.type == 11) {
            // These eight types have three rows and no warning row: row 1 opens the list page and
            // row 2 the order page, each with the two-call navigate pattern.
            switch (position) {
                case 0:
                    BaseFragment p6 = FragmentHolder.getInstance().getFragment(page.getFragmentManager(), page.getDataType());
                    if (p6 != null) {
                        p6.refreshOnShow();
                    }
                    break;
                case 1:
                    data.putString("name", this.page.name);
                    data.putString("code", this.page.code);
                    data.putInt("type", this.page.type);
                    data.putInt("page_index", FragmentHolder.getInstance().getListPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (currentPageID == 320
                            || currentPageID == 220
                            || currentPageID == 420) {
                        this.page.navigate(2002,
                                data);
                    } else {
                        this.page.navigate(2005,
                                data);
                    }
                    this.page.navigate(2003, null);
                    break;
                case 2:
                    data.putString("name", this.page.name);
                    data.putString("code", this.page.code);
                    data.putInt("type", this.page.type);
                    // getOrderPage is used by no other row in this class.
                    data.putInt("page_index", FragmentHolder.getInstance().getOrderPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (currentPageID == 320
                            || currentPageID == 220
                            || currentPageID == 420) {
                        this.page.navigate(2002,
                                data);
                    } else {
                        this.page.navigate(2005,
                                data);
                    }
                    this.page.navigate(2003, null);
                    break;
                default:
                    break;
            }
        } else {
            // Any type not listed above, and type 0 whose market type is neither 0 nor 1, gets a
            // refresh whatever position was tapped.
            BaseFragment p7 = FragmentHolder.getInstance().getFragment(page.getFragmentManager(), page.getDataType());
            if (p7 != null) {
                p7.refreshOnShow();
            }
        }
    }

}
