/*
 * Shows one fund's detail screen: initViews reads the code, name, header values and currency flag
 * from the intent extras, wires the header, title strip, tab menu and minute chart, and puts an
 * overview fragment into the frame. Fragments register through onScreenAttached and get every
 * response packet from handleResponse, while their requests go out through onSendRequest. The
 * header is filled by this class's bindHeader and hands back a sub-header through onHeaderBound,
 * which must run before initViews uses subHeader. Static AppState holds the fund list and cursor
 * that switchFund steps through, and the flags that pick the decision screen.
 */
package com.android.guangda.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.base.FragmentCallback;
import com.android.guangda.view.base.ScreenListener;
import com.android.guangda.view.fragment.FragmentHost;
import com.android.guangda.view.screen.ScreenEventTarget;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.FundTitle;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.MenuItemView;
import com.android.guangda.widget.MinuteDetailCtrl;

import java.util.ArrayList;
import java.util.Arrays;

public class FundScreen extends WindowsManager implements FragmentHost, FragmentCallback, ScreenListener, HeaderCallback, HeaderListener {
    private MenuItemView menu;
    private FundTitle title;
    private CustomHeader header;
    private MinuteDetailCtrl detailCtrl;
    /**
     * The fragment added by the last successful showFragment; refreshLayout and header action 2
     * both reach it.
     */
    private BaseFragment contentFragment;
    String fundName;
    String fundCode;
    /**
     * Header figures shown by the title strip; switchFund builds them from elements 1 to 4 of a
     * fund row.
     */
    private String[] fundValues;
    boolean currency;
    /**
     * Assigned only in onHeaderBound, so it stays null until the header has called back.
     */
    private CustomHeader subHeader;
    /**
     * Every target in this list gets each response packet; entries are added on attach and removed
     * on detach.
     */
    private ArrayList<ScreenEventTarget> listeners = new ArrayList();

    @Override
    public void initViews() {
        Bundle data = this.getIntent().getExtras();
        // The extras must be present, and "name" must be non-null because bindHeader trims it.
        this.fundCode = data.getString("code");
        this.fundName = data.getString("name");
        this.fundValues = data.getStringArray("values");
        this.currency = data.getBoolean("is_currency");
        this.screenId = 2600;
        this.setContentView(R.layout.fund_layout);
        this.setMainView(this.findViewById(R.id.fund_frame));
        this.header = (CustomHeader) this.findViewById(R.id.fund_header);
        this.title = (FundTitle) this.findViewById(R.id.fund_title);
        this.menu = (MenuItemView) this.findViewById(R.id.fund_menu);
        this.detailCtrl = (MinuteDetailCtrl) this.findViewById(R.id.funddetail);
        // The currency flag sets both the detail mode here and, below, menu layout 14: two tabs
        // (overview and profile) instead of the five of a stock fund.
        if (this.currency) {
            this.detailCtrl.setMode(2);
            this.title.setCurrencyMode(true);
        } else {
            this.detailCtrl.setMode(1);
        }

        // This screen serves as both the callback that fills the header config and the listener
        // for its clicks.
        this.header.bindHeader(this, this);
        if (this.currency) {
            this.menu.setLayoutType(14);
        }

        // This dereferences subHeader, so it depends on onHeaderBound having run during the
        // bindHeader call above.
        this.subHeader.setClickListener(this);
        this.title.setValues(this.fundValues);
        this.title.setPageListener(new FundPageListener(this));
        this.menu.setItemListener(new FundTabListener(this));
        // The overview fragment gets the same extras bundle that this screen was started with.
        this.showFragment(OverviewFragment.class, data);
    }

    @Override
    public void refreshLayout() {
        // There is no null check here, unlike header action 2 in onIntercept.
        this.contentFragment.refreshOnShow();
    }

    @Override
    public void release() {
    }

    @Override
    public void onScreenChanged(final int position) {
        Bundle bundle;
        // Every handled position except 5 closes the other screens with 1000 before opening its
        // target. Position 5 does both only when checkPageAccess(1, ...) returns true. Position 4
        // and any unlisted value do nothing.
        switch (position) {
            case 0:
                this.finishOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                this.openScreenWithData(StockListScreen.class, bundle);
                break;
            case 1:
                // bit 13 of the flag bits enables the second decision option
                AppState.flagBit13Enabled = false;
                // This reads bit 13 of permissionFlags: for 0x2000, (0x2000 >>> 13) & 1 is 1, so
                // the flag is set.
                if ((int) (AppState.permissionFlags >>> 13 & 1L) == 1) {
                    AppState.flagBit13Enabled = true;
                }

                bundle = new Bundle();
                // The four combinations of the two flags give four screen ids: both set 1001, only
                // bit 13 set 1003, only decision set 1004, neither set 1002.
                if (AppState.decisionEnabled && AppState.flagBit13Enabled) {
                    bundle.putInt("screenId", 1001);
                } else if (!AppState.decisionEnabled && AppState.flagBit13Enabled) {
                    bundle.putInt("screenId", 1003);
                } else if (AppState.decisionEnabled && !AppState.flagBit13Enabled) {
                    bundle.putInt("screenId", 1004);
                } else {
                    bundle.putInt("screenId", 1002);
                }

                this.finishOtherScreens(1000);
                this.openScreenWithData(DecisionSystem.class, bundle);
                break;
            case 2:
                this.finishOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                this.openScreenWithData(FiveMinuteListScreen.class, bundle);
                break;
            case 3:
                this.finishOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                bundle.putInt("datakey", 3001);
                this.openScreenWithData(MyFutruesScreen.class, bundle);
                break;
            case 5:
                if (AppUtils.checkPageAccess(1, this)) {
                    this.finishOtherScreens(1000);
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    this.openScreenWithData(WorldMarketScreen.class, bundle);
                }
                break;
            case 6:
                this.finishOtherScreens(1000);
                this.openScreen(HKMarketScreen.class);
                break;
            case 7:
                this.finishOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                this.openScreenWithData(BondScreen.class, bundle);
        }

    }

    /**
     * Opens the next fund of the list (next == 0) or the previous one, wrapping around.
     */
    public void switchFund(int next) {
        // With no list or an empty one, nothing happens and this screen stays open.
        if (AppState.fundRows != null && AppState.fundRows.size() != 0) {
            int codeIndex;
            if (next == 0) {
                // The cursor wraps in both directions. With 5 rows, moving forward from index 4
                // gives 0. Moving back from 0 gives (0 + 5 - 1) % 5 = 4, and adding the size
                // before subtracting keeps the sum from going negative.
                AppState.fundIndex = (AppState.fundIndex + 1) % AppState.fundRows.size();
            } else {
                AppState.fundIndex = (AppState.fundIndex + AppState.fundRows.size() - 1) % AppState.fundRows.size();
            }

            String[] curValues = AppState.fundRows.elementAt(AppState.fundIndex);
            // Each row holds the name first and the code last. arraycopy takes four values
            // starting at index 1, so a row needs at least five elements or it throws.
            codeIndex = curValues.length - 1;
            String code = curValues[codeIndex];
            String name = curValues[0];
            String[] header = new String[4];
            Arrays.fill(header, "");
            int len = header.length;
            System.arraycopy(curValues, 1, header, 0, len);
            Bundle data = new Bundle();
            data.putString("code", code);
            data.putString("name", name);
            data.putStringArray("values", header);
            data.putBoolean("is_currency", this.currency);
            // The next fund opens as a new screen with this screen's currency flag. Finishing this
            // one keeps repeated switches from piling up screens.
            this.openScreenWithData(FundScreen.class, data);
            this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key 4 is the Android back key. When this is the only screen on the stack, MainScreen
            // is opened first so that going back leads there. The screen is then removed from the
            // stack and closed.
            case 4:
                if (AppState.screenStack.size() <= 1) {
                    this.openScreen(MainScreen.class);
                }

                AppState.screenStack.removeElement(this);
                this.finish();
                break;
            // Key 84 is the search key; it opens the stock search screen without closing this one.
            case 84:
                this.openScreen(SearchStockScreen.class);
        }

        // The method returns false even for the keys it handles.
        return false;
    }

    @Override
    public void showMinuteDetail(final ArrayList<String> timesList, ArrayList<Integer> pricesList) {
        // A null time list hides the chart; the price list itself is not checked.
        if (timesList != null) {
            this.detailCtrl.setData(timesList, pricesList);
            this.detailCtrl.setVisibility(View.VISIBLE);
            this.detailCtrl.postInvalidate();
        } else {
            this.detailCtrl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScreenAttached(ScreenEventTarget listener) {
        // The list is recreated if it is null, so attaching works in any state.
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }

        this.listeners.add(listener);
    }

    @Override
    public void onScreenDetached(ScreenEventTarget listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }

    }

    @Override
    public void handleResponse(ResponsePacket packet) {
        // Packets are delivered in attach order. Each target gets every packet, whether or not it
        // sent the request.
        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).handlePacket(packet);
        }

    }

    @Override
    public void onHeaderBound(CustomHeader header) {
        this.subHeader = header;
    }

    void showFragment(Class<? extends BaseFragment> cls, Bundle args) {
        try {
            // contentFragment is assigned before the transaction, so refreshLayout and header action 2
            // reach the new instance. If instantiation fails, the exception is only printed and
            // the previous fragment is kept.
            this.contentFragment = cls.newInstance();
            this.contentFragment.updateArguments(args);
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            // Whatever fragment sits in the frame is removed in the same transaction as the add,
            // so the frame holds one fragment at a time.
            BaseFragment fragment = (BaseFragment) this.getSupportFragmentManager().findFragmentById(R.id.fund_frame);
            if (fragment != null) {
                ft.remove(fragment);
            }
            ft.add(R.id.fund_frame, this.contentFragment);
            ft.commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSendRequest(RequestPacket request, boolean isHighPriority) {
        // Fragment requests go through the base class's quiet enqueue, which keeps the fragment's
        // priority flag.
        this.enqueueRequestQuiet(request, isHighPriority);
    }

    @Override
    public void handleError(Exception ex) {
    }

    @Override
    public boolean onIntercept(View v) {
        // The view's tag must be an Integer. Tag 0 closes the screen, 2 refreshes the current
        // fragment, 3 starts the search screen, and 1 or any other value does nothing. True is
        // returned in every case.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                this.finish();
                break;
            case 1:
            default:
                break;
            case 2:
                if (this.contentFragment != null) {
                    this.contentFragment.refresh();
                }
                break;
            case 3:
                Intent intent = new Intent(this, SearchStockScreen.class);
                this.startActivity(intent);
        }

        return true;
    }

    @Override
    public void bindHeader(Context context, HeaderConfig data) {
        data.style = 8744;
        data.listener = this;
        // A blank name falls back to the code alone. Otherwise the name and code are shown on two
        // lines: name "Alpha" with code "000001" gives "Alpha\n000001".
        if (this.fundName.trim().equals("")) {
            data.title = this.fundCode;
        } else {
            data.title = (new StringBuilder()).append(this.fundName).append("\n").append(this.fundCode).toString();
        }

    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onOptionItemSelected(int command) {
    }

    @Override
    public void loadData() {
    }
}
