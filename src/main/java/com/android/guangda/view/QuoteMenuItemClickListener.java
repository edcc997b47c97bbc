/*
 * Carries out the quote page's menu actions for the instrument shown in a Level2Fragment. The
 * actions are refreshing its data fragment, opening the price-warning screen, switching to another
 * page of the same instrument, or opening trade screens. Page switches fill a bundle with name,
 * code, type and a page index from FragmentHolder. They then call holder.navigate with an id
 * chosen from FragmentHolder's current page.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;

/**
 * Maps a menu position to an action. The same position means different things depending on the
 * holder's code prefix and type, so menu layout and these branches must change together.
 */
class QuoteMenuItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment whose code, name, type and marketType select the branch, and whose
     * windowsManager and navigate calls carry out the action.
     */
    final Level2Fragment holder;

    QuoteMenuItemClickListener(Level2Fragment x) {
        holder = x;
    }

    /**
     * In every branch, a position with no matching case does nothing beyond creating an unused
     * bundle.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position,
            long id) {
        // One bundle is built per tap and filled only by the case that runs; refresh cases leave
        // it unused.
        Bundle bundle = new Bundle();
        // This is read once per tap. Every page-switching case compares it with 320, 220 and 420
        // to choose between navigate ids 2002 and 2005.
        int currentPage = FragmentHolder.getInstance().getCurrentPage();
        // These four prefixes are tested first, so such codes always get this two-item menu
        // whatever their type is.
        if (this.holder.code.startsWith("HK") || this.holder.code.startsWith("HH") || this.holder.code.startsWith("NY") || this.holder.code.startsWith("NS")) {
            // Only positions 0 and 1 act here.
            switch (position) {
            // Case 0 of each switch refreshes the fragment that FragmentHolder finds or creates
            // for the holder's data type. A null result makes the tap do nothing.
            case 0:
                BaseFragment fragment = FragmentHolder.getInstance().findOrCreateFragment(
                        this.holder.getFragmentManager(), this.holder.getDataType());
                if (fragment != null) {
                    fragment.refresh();
                }
                break;
            case 1: // 报警
                // i is used directly as an index into AppState.warnItems. When it is
                // non-negative, that warning is published in AppState.currentWarning and screenId
                // 8002 is sent; otherwise 8001 is sent and currentWarning is left as it was.
                int i = AppUtils.indexOfStock(this.holder.code);
                if (i >= 0) {
                    bundle.putInt("screenId", 8002);
                    AppState.currentWarning = AppState.warnItems.get(i);
                } else {
                    bundle.putInt("screenId", 8001);
                }
                // Name and code are passed with either screenId.
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                // The warning screen is opened through the holder's windowsManager rather than
                // through navigate.
                this.holder.windowsManager.openScreenWithData(AddWarningScreen.class, bundle);
                break;
            default:
                break;
            }
        } else if (this.holder.type == 0
                && (this.holder.marketType == 0 || this.holder.marketType == 1)) {
            switch (position) {
            case 0:
                BaseFragment fragment = FragmentHolder.getInstance().findOrCreateFragment(
                        this.holder.getFragmentManager(), this.holder.getDataType());
                if (fragment != null) {
                    fragment.refresh();
                }
                break;
            case 1: // 报警
                // This matches the warning case of the prefixed-code branch.
                int i = AppUtils.indexOfStock(this.holder.code);
                if (i >= 0) {
                    bundle.putInt("screenId", 8002);
                    AppState.currentWarning = AppState.warnItems.get(i);
                } else {
                    bundle.putInt("screenId", 8001);
                }
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                this.holder.windowsManager.openScreenWithData(AddWarningScreen.class, bundle);
                break;
            // Switches to FragmentHolder's list page for the same instrument, with has_menu false
            // and can_back true.
            case 2:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                bundle.putInt("page_index", FragmentHolder.getInstance().getListPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                // navigate(2002) is used when the current page is 320, 220 or 420, and
                // navigate(2005) otherwise.
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                // navigate(2003, null) follows either call, with no bundle.
                this.holder.navigate(2003, null);
                break;
            // Same as case 2, but page_index is FragmentHolder's settings page.
            case 3:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                bundle.putInt("page_index", FragmentHolder.getInstance().getSettingsPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                this.holder.navigate(2003, null);
                break;
            default:
                break;
            }
        } else if (this.holder.type == 1 || this.holder.type == 16) {
            switch (position) {
            case 0:
                BaseFragment fragment = FragmentHolder.getInstance().findOrCreateFragment(
                        this.holder.getFragmentManager(), this.holder.getDataType());
                if (fragment != null) {
                    fragment.refresh();
                }
                break;
            case 1: // 报警
                int i = AppUtils.indexOfStock(this.holder.code);
                if (i >= 0) {
                    bundle.putInt("screenId", 8002);
                    AppState.currentWarning = AppState.warnItems.get(i);
                } else {
                    bundle.putInt("screenId", 8001);
                }
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                this.holder.windowsManager.openScreenWithData(AddWarningScreen.class, bundle);
                break;
            // Switches to FragmentHolder's detail page. Unlike the other page switches, it also
            // sets has_bottom to false and makes no navigate(2003) call afterwards.
            case 2:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                bundle.putInt("page_index", FragmentHolder.getInstance().getDetailPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                bundle.putBoolean("has_bottom", false);
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                break;
            case 3:
                // Trade actions need a trade session. Without one, the trade login screen opens
                // and the instrument is not passed on.
                if (!TradeCodes.hasSession()) {
                    this.holder.windowsManager.openScreen(TradeLogin.class);
                } else {
                    bundle.putInt("screenId", 0);
                    // scode drops the first two characters of the code, so a code such as XX123456
                    // becomes 123456. The code must therefore have at least two characters here.
                    bundle.putString("scode", this.holder.code.substring(2));
                    this.holder.windowsManager.openScreenWithData(EntrustNew.class, bundle);
                }
                break;
            case 4:
                if (!TradeCodes.hasSession()) {
                    this.holder.windowsManager.openScreen(TradeLogin.class);
                } else {
                    // Same as case 3, except that screenId is 1 instead of 0.
                    bundle.putInt("screenId", 1);
                    bundle.putString("scode", this.holder.code.substring(2));
                    this.holder.windowsManager.openScreenWithData(EntrustNew.class, bundle);
                }
                break;
            // Opens CancelTable after the same session check, without passing the instrument.
            case 5:
                if (!TradeCodes.hasSession()) {
                    this.holder.windowsManager.openScreen(TradeLogin.class);
                } else {
                    this.holder.windowsManager.openScreen(CancelTable.class);
                }
                break;
            // Cases 6, 7 and 8 switch to the list, cart and order pages respectively, using the
            // same navigate pattern as the type 0 menu.
            case 6:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                bundle.putInt("page_index", FragmentHolder.getInstance().getListPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                this.holder.navigate(2003, null);
                break;
            case 7:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                bundle.putInt("page_index", FragmentHolder.getInstance().getCartPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                this.holder.navigate(2003, null);
                break;
            case 8:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                bundle.putInt("page_index", FragmentHolder.getInstance().getOrderPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                this.holder.navigate(2003, null);
                break;
            default:
                break;
            }
        } else if (this.holder.type == 7 || this.holder.type == 8 || this.holder.type == 17) {
            switch (position) {
            case 0:
                BaseFragment fragment = FragmentHolder.getInstance().findOrCreateFragment(
                        this.holder.getFragmentManager(), this.holder.getDataType());
                if (fragment != null) {
                    fragment.refresh();
                }
                break;
            case 1:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                // This is the same order page that types 1 and 16 reach at position 8.
                bundle.putInt("page_index", FragmentHolder.getInstance().getOrderPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                this.holder.navigate(2003, null);
                break;
            default:
                break;
            }
        } else if (this.holder.type == 6 || this.holder.type == 3 || this.holder.type == 12
                || this.holder.type == 18 || this.holder.type == 15 || this.holder.type == 2
                || this.holder.type == 10 || this.holder.type == 11) {
            switch (position) {
            case 0:
                BaseFragment fragment = FragmentHolder.getInstance().findOrCreateFragment(
                        this.holder.getFragmentManager(), this.holder.getDataType());
                if (fragment != null) {
                    fragment.refresh();
                }
                break;
            case 1:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                bundle.putInt("page_index", FragmentHolder.getInstance().getListPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                this.holder.navigate(2003, null);
                break;
            case 2:
                bundle.putString("name", this.holder.name);
                bundle.putString("code", this.holder.code);
                bundle.putInt("type", this.holder.type);
                bundle.putInt("page_index", FragmentHolder.getInstance().getCartPage());
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                if (currentPage == 320 || currentPage == 220 || currentPage == 420) {
                    this.holder.navigate(2002, bundle);
                } else {
                    this.holder.navigate(2005, bundle);
                }
                this.holder.navigate(2003, null);
                break;
            default:
                break;
            }
        } else {
            BaseFragment fragment = FragmentHolder.getInstance().findOrCreateFragment(
                    this.holder.getFragmentManager(), this.holder.getDataType());
            if (fragment != null) {
                fragment.refresh();
            }
        }
    }
}
