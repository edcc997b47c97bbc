/*
 * Handles taps on a PankouInformationFragment's popup menu. The tapped position means different
 * actions depending on which branch the owner's code and type select, so one index may refresh,
 * open an alert, open a trade screen or jump to another page. Branches are tried in order: the
 * HK/HH/NY/NS code prefix first, then type 1 or 16 split by login state, then types 7, 8 and 17,
 * then eight further types, then type 0 in market 0 or 1, and finally a catch-all that refreshes
 * on any tap. Screens open through the owner's windowsManager. Page jumps fill a Bundle with name,
 * code, type and a page_index taken from FragmentHolder, then call owner.navigate with 2002 when
 * the current page is 320, 220 or 420, and with 2005 otherwise. All jumps except the getDetailPage
 * ones then also navigate with 2003 and no data.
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

class StockItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment whose stockCode, stockName, stockType, data type, fragment manager and
     * windowsManager every branch reads.
     */
    final PankouInformationFragment owner;

    StockItemClickListener(PankouInformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // One Bundle per tap; each case fills only the keys its own target reads.
        Bundle data = new Bundle();
        // 当前页面，决定跳转到哪个目标页
        int page = FragmentHolder.getInstance().getCurrentPage();
        // Only the type 0 branch uses market, but it is computed on every tap.
        int market = AppUtils.marketType(owner.stockCode);
        // stockCode must be non-null here. Because the prefix test runs first, an HK, HH, NY or NS
        // code takes this two-item menu whatever its type, and positions past 1 do nothing.
        if (owner.stockCode.startsWith("HK")
                || owner.stockCode.startsWith("HH")
                || owner.stockCode.startsWith("NY")
                || owner.stockCode.startsWith("NS")) {
            switch (pos) {
                case 0: // 刷新
                    // Refresh finds or creates the fragment for the owner's data type and calls
                    // refreshOnShow on it; a null result skips the refresh.
                    BaseFragment frag = FragmentHolder
                            .getInstance().findOrCreateFragment(owner.getFragmentManager(),owner.getDataType());
                    if (frag != null) {
                        frag.refreshOnShow();
                    }
                    break;
                case 1: // 加入提醒
                    // A negative index means the code has no entry in AppState.warnItems.
                    // get(idx) is reached only for idx >= 0, so a stock with no alert cannot make
                    // it throw.
                    int idx = AppUtils.indexOfStock(owner.stockCode);
                    if (idx >= 0) {
                        // 8002 goes together with setting AppState.currentWarning; on the 8001
                        // path, currentWarning keeps whatever value it had before.
                        data.putInt("screenId", 8002);
                        AppState.currentWarning = AppState.warnItems
                                .get(idx);
                    } else {
                        data.putInt("screenId", 8001);
                    }

                    data.putString("name", owner.stockName);
                    data.putString("code", owner.stockCode);
                    // Only name and code travel with the screenId; type is not passed to the alert
                    // screen.
                    owner.windowsManager.openScreenWithData(
                            AddWarningScreen.class, data);
                    break;
            }
        } else if (owner.stockType == 1 || owner.stockType == 16) {
            if (MenuNavigator.getLoginState() == -1) {// 没登陆
                // Not-logged-in map: 0 refresh, 1 alert, and 2, 4 and 5 jump to the getDetailPage,
                // getListPage and getCartPage indexes. Position 3 is login, and there are no trade
                // entries.
                switch (pos) {
                    case 0: // 刷新
                        BaseFragment frag = FragmentHolder
                                .getInstance().findOrCreateFragment(owner.getFragmentManager(),
                                        owner.getDataType());
                        if (frag != null) {
                            frag.refreshOnShow();
                        }
                        break;
                    case 1: // 加入提醒
                        int idx = AppUtils.indexOfStock(owner.stockCode);
                        if (idx >= 0) {
                            data.putInt("screenId", 8002);
                            AppState.currentWarning = AppState.warnItems
                                    .get(idx);
                        } else {
                            data.putInt("screenId", 8001);
                        }

                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        owner.windowsManager.openScreenWithData(
                                AddWarningScreen.class, data);
                        break;
                    // Only this getDetailPage jump adds has_bottom false, and it skips the
                    // trailing 2003 navigation that the list and cart jumps append; the guest and
                    // logged-in maps repeat this at position 2.
                    case 2:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getDetailPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);
                        data.putBoolean("has_bottom", false);
                        // Current pages 320, 220 and 420 navigate with 2002, and every other page
                        // uses 2005, with the same bundle either way.
                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(
                                    2002, data);
                        } else {
                            owner.navigate(2005, data);
                        }
                        break;
                    case 3:
                        // Position 3 hands the owner to startLogin instead of opening a trade
                        // screen.
                        MenuNavigator.startLogin(owner);
                        break;
                    case 4:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        // Apart from the page_index source and the missing has_bottom, this bundle
                        // matches the detail jump; position 5 differs only by using getCartPage.
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getListPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);

                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(2002,
                                    data);
                        } else {
                            owner.navigate(
                                    2005, data);
                        }
                        // After the page jump comes a second navigate with 2003 and no data. Every
                        // list, cart, order and settings jump in this class keeps this same order.
                        owner.navigate(2003, null);
                        break;
                    case 5:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getCartPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);

                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(2002,
                                    data);
                        } else {
                            owner.navigate(
                                    2005, data);
                        }
                        owner.navigate(2003, null);
                        break;
                }
            } else if (MenuNavigator.getLoginState() == 0) {// 游客
                // The guest map inserts three trade entries at 3 to 5, which moves the list and
                // cart jumps from 4 and 5 up to 6 and 7.
                switch (pos) {
                    case 0: // 刷新
                        BaseFragment frag = FragmentHolder
                                .getInstance().findOrCreateFragment(owner.getFragmentManager(),
                                        owner.getDataType());
                        if (frag != null) {
                            frag.refreshOnShow();
                        }
                        break;
                    case 1: // 加入提醒
                        int idx = AppUtils.indexOfStock(owner.stockCode);
                        if (idx >= 0) {
                            data.putInt("screenId", 8002);
                            AppState.currentWarning = AppState.warnItems
                                    .get(idx);
                        } else {
                            data.putInt("screenId", 8001);
                        }

                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        owner.windowsManager.openScreenWithData(
                                AddWarningScreen.class, data);
                        break;
                    case 2:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getDetailPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);
                        data.putBoolean("has_bottom", false);
                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(
                                    2002, data);
                        } else {
                            owner.navigate(2005, data);
                        }
                        break;
                    case 3:
                        // Positions 3 and 4 open EntrustNew with screenId 0 and 1 respectively.
                        // scode drops the first two characters, so SZ000001 becomes 000001, and
                        // the code needs at least two characters.
                        data.putInt("screenId", 0);
                        data.putString("scode", owner.stockCode.substring(2));
                        owner.windowsManager.openScreenWithData(
                                EntrustNew.class, data);
                        break;
                    case 4:
                        data.putInt("screenId", 1);
                        data.putString("scode", owner.stockCode.substring(2));
                        owner.windowsManager.openScreenWithData(
                                EntrustNew.class, data);
                        break;
                    case 5: // 撤单
                        // Cancel opens CancelTable without passing the stock.
                        owner.windowsManager.openScreen(CancelTable.class);
                        break;
                    case 6:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getListPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);

                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(2002,
                                    data);
                        } else {
                            owner.navigate(
                                    2005, data);
                        }
                        owner.navigate(2003, null);
                        break;
                    case 7:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getCartPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);

                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(2002,
                                    data);
                        } else {
                            owner.navigate(
                                    2005, data);
                        }
                        owner.navigate(2003, null);
                        break;
                }
            } else if (MenuNavigator.getLoginState() == 1) { // 登录用户
                // The logged-in map has six trade entries at 3 to 8, cancel at 9, and the list and
                // cart jumps at 10 and 11.
                switch (pos) {
                    case 0: // 刷新
                        BaseFragment frag = FragmentHolder
                                .getInstance().findOrCreateFragment(owner.getFragmentManager(),
                                        owner.getDataType());
                        if (frag != null) {
                            frag.refreshOnShow();
                        }
                        break;
                    case 1: // 加入提醒
                        int idx = AppUtils.indexOfStock(owner.stockCode);
                        if (idx >= 0) {
                            data.putInt("screenId", 8002);
                            AppState.currentWarning = AppState.warnItems
                                    .get(idx);
                        } else {
                            data.putInt("screenId", 8001);
                        }

                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        owner.windowsManager.openScreenWithData(
                                AddWarningScreen.class, data);
                        break;
                    case 2:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getDetailPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);
                        data.putBoolean("has_bottom", false);
                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(
                                    2002, data);
                        } else {
                            owner.navigate(2005, data);
                        }
                        break;
                    case 3:
                        // Each logged-in trade entry passes its own function id to openMarginEntrust. In
                        // menu order the ids are 101, 102, 301, 304, 305, 302, which is not
                        // ascending, so moving a menu item means moving its id with it.
                        MenuNavigator.openMarginEntrust(owner.windowsManager,
                                101, owner.stockCode.substring(2));
                        break;
                    case 4:
                        MenuNavigator.openMarginEntrust(
                                owner.windowsManager, 102, owner.stockCode
                                        .substring(2));
                        break;
                    case 5:
                        MenuNavigator.openMarginEntrust(
                                owner.windowsManager, 301, owner.stockCode
                                        .substring(2));
                        break;
                    case 6:
                        MenuNavigator.openMarginEntrust(
                                owner.windowsManager, 304, owner.stockCode
                                        .substring(2));
                        break;
                    case 7:
                        MenuNavigator.openMarginEntrust(
                                owner.windowsManager, 305, owner.stockCode
                                        .substring(2));
                        break;
                    case 8:
                        MenuNavigator.openMarginEntrust(
                                owner.windowsManager, 302, owner.stockCode
                                        .substring(2));
                        break;
                    case 9: // 撤单
                        // This is the same cancel screen as in the guest map, moved to position 9.
                        owner.windowsManager
                                .openScreen(CancelTable.class);
                        break;
                    // Positions 10 and 11 build the same bundles as guest positions 6 and 7 and
                    // not-logged-in positions 4 and 5.
                    case 10:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getListPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);

                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(2002,
                                    data);
                        } else {
                            owner.navigate(
                                    2005, data);
                        }
                        owner.navigate(2003, null);
                        break;
                    case 11:
                        data.putString("name", owner.stockName);
                        data.putString("code", owner.stockCode);
                        data.putInt("type", owner.stockType);
                        data.putInt("page_index", FragmentHolder
                                .getInstance().getCartPage());
                        data.putBoolean("has_menu", false);
                        data.putBoolean("can_back", true);

                        if (page == 320
                                || page == 220
                                || page == 420) {
                            owner.navigate(2002,
                                    data);
                        } else {
                            owner.navigate(
                                    2005, data);
                        }
                        owner.navigate(2003, null);
                        break;
                }
            }

        } else if (owner.stockType == 7 || owner.stockType == 8 || owner.stockType == 17) {
            // Types 7, 8 and 17 have only refresh and, at position 1, the getCartPage jump; they
            // have no alert entry.
            switch (pos) {
                case 0: // 刷新
                    BaseFragment frag = FragmentHolder
                            .getInstance().findOrCreateFragment(owner.getFragmentManager(),
                                    owner.getDataType());
                    if (frag != null) {
                        frag.refreshOnShow();
                    }
                    break;
                case 1:
                    data.putString("name", owner.stockName);
                    data.putString("code", owner.stockCode);
                    data.putInt("type", owner.stockType);
                    // This uses getCartPage, the same target as the cart jumps in the type 1 and
                    // 16 maps.
                    data.putInt("page_index", FragmentHolder
                            .getInstance().getCartPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (page == 320
                            || page == 220
                            || page == 420) {
                        owner.navigate(2002,
                                data);
                    } else {
                        owner.navigate(2005,
                                data);
                    }
                    owner.navigate(2003, null);
                    break;
            }
        } else if (owner.stockType == 6 || owner.stockType == 3 || owner.stockType == 12
                || owner.stockType == 18 || owner.stockType == 15 || owner.stockType == 2
                || owner.stockType == 10 || owner.stockType == 11) {
            // These eight types have refresh, the getListPage jump at 1 and the getOrderPage jump
            // at 2; they have no alert entry.
            switch (pos) {
                case 0: // 刷新
                    BaseFragment frag = FragmentHolder
                            .getInstance().findOrCreateFragment(owner.getFragmentManager(),
                                    owner.getDataType());
                    if (frag != null) {
                        frag.refreshOnShow();
                    }
                    break;
                case 1:
                    data.putString("name", owner.stockName);
                    data.putString("code", owner.stockCode);
                    data.putInt("type", owner.stockType);
                    data.putInt("page_index", FragmentHolder
                            .getInstance().getListPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (page == 320
                            || page == 220
                            || page == 420) {
                        owner.navigate(2002,
                                data);
                    } else {
                        owner.navigate(
                                2005, data);
                    }
                    owner.navigate(2003, null);
                    break;
                case 2:
                    data.putString("name", owner.stockName);
                    data.putString("code", owner.stockCode);
                    data.putInt("type", owner.stockType);
                    // getOrderPage is requested only in this branch.
                    data.putInt("page_index", FragmentHolder
                            .getInstance().getOrderPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (page == 320
                            || page == 220
                            || page == 420) {
                        owner.navigate(2002,
                                data);
                    } else {
                        owner.navigate(
                                2005, data);
                    }
                    owner.navigate(2003, null);
                    break;
            }
        } else if (owner.stockType == 0
                && (market == 0 || market == 1)) {
            // Type 0 in market 0 or 1 offers alert, the list jump and the getSettingsPage jump
            // besides refresh; other type 0 codes fall to the final else.
            switch (pos) {
                case 0: // 刷新
                    BaseFragment frag = FragmentHolder
                            .getInstance().findOrCreateFragment(owner.getFragmentManager(),
                                    owner.getDataType());
                    if (frag != null) {
                        frag.refreshOnShow();
                    }
                    break;
                case 1: // 加入提醒
                    int idx = AppUtils.indexOfStock(owner.stockCode);
                    if (idx >= 0) {
                        data.putInt("screenId", 8002);
                        AppState.currentWarning = AppState.warnItems
                                .get(idx);
                    } else {
                        data.putInt("screenId", 8001);
                    }

                    data.putString("name", owner.stockName);
                    data.putString("code", owner.stockCode);
                    owner.windowsManager.openScreenWithData(
                            AddWarningScreen.class, data);
                    break;
                case 2:
                    data.putString("name", owner.stockName);
                    data.putString("code", owner.stockCode);
                    data.putInt("type", owner.stockType);
                    // Position 2 builds the same list-jump bundle as position 1 of the previous
                    // branch.
                    data.putInt("page_index", FragmentHolder
                            .getInstance().getListPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (page == 320
                            || page == 220
                            || page == 420) {
                        owner.navigate(2002,
                                data);
                    } else {
                        owner.navigate(
                                2005, data);
                    }
                    owner.navigate(2003, null);
                    break;
                case 3:
                    data.putString("name", owner.stockName);
                    data.putString("code", owner.stockCode);
                    data.putInt("type", owner.stockType);
                    // The contribution page (指数贡献) is reachable only from type 0 in market 0 or 1.
                    data.putInt("page_index", FragmentHolder
                            .getInstance().getSettingsPage());
                    data.putBoolean("has_menu", false);
                    data.putBoolean("can_back", true);
                    if (page == 320
                            || page == 220
                            || page == 420) {
                        owner.navigate(2002,
                                data);
                    } else {
                        owner.navigate(2005,
                                data);
                    }
                    owner.navigate(2003, null);
                    break;
            }
        } else {
            // Every code and type not matched above, including type 0 outside markets 0 and 1,
            // refreshes on any tap whatever the position.
            BaseFragment frag = FragmentHolder
                    .getInstance().findOrCreateFragment(owner.getFragmentManager(),owner.getDataType());
            if (frag != null) {
                frag.refreshOnShow();
            }
        }

    }
}
