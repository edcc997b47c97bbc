/*
 * Hosts the main tabbed area: a header, a bottom tab bar and a container where switchPage swaps in
 * page fragments obtained from FragmentHolder. Start-up in onActivityCreated, tab presses in
 * onClick and the header back button in onIntercept all request pages through navigate(2002,
 * bundle), and each bundle is recorded in FragmentHolder's per-tab history so back steps can pop
 * it. Incoming packets and header refreshes are passed on to currentPage, which is replaced under
 * lock. A Handler posts refreshTask after an interval chosen per page type; the post is removed in
 * onPause and restarted in onResume. A broadcast receiver sets backPending when the trading
 * account changes, which redirects the next trade-tab press.
 */
package com.android.guangda.view.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MyCapitalTradeLogin;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.market.MarketCategoryFragment;
import com.android.guangda.view.market.StockTableFragment;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.widget.CustomBottomLayout;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderListener;

public class MainStubFragment extends BaseFragment implements View.OnClickListener,
        HeaderListener {
    CustomBottomLayout bottomLayout;
    FragmentManager fragmentManager;
    /**
     * Page now shown; written under lock in switchPage and read under lock by the header and menu
     * helpers.
     */
    public BaseFragment currentPage;
    /**
     * Taken from the "has_menu" extra of the last switch; decides whether the header back button
     * opens the slide menu or pops history.
     */
    boolean hasMenu;
    CustomHeader header;
    /**
     * Tab index of the last navigation made from the bottom bar.
     */
    private int currentIndex = 0;
    Handler handler = new Handler();
    /**
     * Delay in milliseconds before refreshTask runs; 5000 until the first page switch recomputes
     * it.
     */
    int refreshInterval = 5000;
    PeriodicRefreshTask refreshTask = new PeriodicRefreshTask(this);
    /**
     * Guards reads and writes of currentPage.
     */
    Object lock = new Object();
    /**
     * Set by ChangeLoginBroadCast and consumed by the next trade-tab press in onClick.
     */
    boolean backPending = false;
    private ChangeLoginBroadCast receiver;
    boolean reloadPending = false;

    /**
     * Times in AppState are in seconds, with 0 meaning unset and replaced by a default; example:
     * minuteRefreshTime 5 gives 5000 ms. Pages not listed refresh every 30 s.
     */
    private void updateRefreshInterval() {
        if (currentPage instanceof HomeFragment) {
            if (AppState.mainRefreshTime == 0) {
                AppState.mainRefreshTime = 15;
            }
            refreshInterval = AppState.mainRefreshTime * 1000;
        } else if (currentPage instanceof StockChartPage) {
            if (AppState.minuteRefreshTime == 0) {
                AppState.minuteRefreshTime = 5;
            }
            refreshInterval = AppState.minuteRefreshTime * 1000;
        } else if (currentPage instanceof StockTableFragment
                || currentPage instanceof StockMineScreen
                || currentPage instanceof MarketHsListFragment
                || currentPage instanceof UsStockFragment || currentPage instanceof QuoteDetailScreen
                || currentPage instanceof MarketCategoryFragment) {
            if (AppState.rankRefreshTime == 0) {
                AppState.rankRefreshTime = 15;
            }
            refreshInterval = AppState.rankRefreshTime * 1000;
        } else {
            refreshInterval = 30000;
        }
        // Dropping any pending post first makes the new interval start now instead of leaving an
        // older timer queued as well.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, refreshInterval);
    }

    @Override
    public void loadData() {

    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    public void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        header.setVisibility(View.GONE);
    }

    public void showHeader() {
        header.setVisibility(View.VISIBLE);
    }

    /**
     * Header is only set after onCreateView, hence the null check here and in pauseHeader.
     */
    public void resumeHeader() {
        if (header != null) {
            header.showProgress();
        }
    }

    public void pauseHeader() {
        if (header != null) {
            header.hideProgress();
        }
    }

    /**
     * Only acts when the current page is a MessageWarnFragment, refreshing its list; other pages
     * are left alone.
     */
    public void hideCurrentMenu() {
        synchronized (lock) {
            if (currentPage instanceof MessageWarnFragment) {
                ((MessageWarnFragment)currentPage).refreshList();
            }
        }
    }

    /**
     * Lets the current page configure the header, only when the page implements HeaderCallback and
     * the fragment is attached.
     */
    public void bindHeaderToPage() {
        synchronized (lock) {
            if (header != null && getActivity() != null) {
                if (currentPage instanceof HeaderCallback) {
                    header.bindHeader(getActivity(), (HeaderCallback) currentPage);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_stub, container, false);
        header = (CustomHeader) v.findViewById(R.id.main_title);
        bottomLayout = (CustomBottomLayout) v
                .findViewById(R.id.main_menu_bar);
        // A zero flag hides that tab item and any other value shows it.
        for (int i = 0; i < CustomBottomLayout.itemVisibleFlags.length; i++) {
            if (CustomBottomLayout.itemVisibleFlags[i] == 0) {
                bottomLayout.setItemVisible(i, false);
            } else {
                bottomLayout.setItemVisible(i, true);
            }
        }

        header.setClickListener(this);
        bottomLayout.setButtonClickListener(this);
        return v;
    }

    @Override
    public void prepareReload() {
    }

    public void setBottomItemVisible(int index, boolean visible) {
        bottomLayout.setItemVisible(index, visible);
    }

    @Override
    public void handlePacket(ResponsePacket vo) {
        // Every packet goes to the current page, so currentPage must be set by a switch before
        // packets arrive.
        currentPage.handlePacket(vo);
    }

    /**
     * A null page from FragmentHolder leaves everything unchanged; otherwise currentPage is set
     * first because the orientation and refresh steps test its type.
     */
    public void switchPage(int dataType, Bundle extras) {
        final FragmentHolder fh = FragmentHolder.getInstance();
        BaseFragment page = fh.findOrCreateFragment(fragmentManager, dataType);
        if (page != null) {
            synchronized (lock) {
                currentPage = page;
            }

            // Only the chart page may rotate; every other page is locked to portrait.
            if (currentPage instanceof StockChartPage) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            updateRefreshInterval();

            page.updateArguments(extras);
            final FragmentTransaction ft = fragmentManager.beginTransaction();

            bottomLayout.getSelectedIndex();
            // Tabs are numbered from 1 in FragmentHolder and from 0 in the bar, so tabOf returning
            // 1 selects bar index 0; "has_bottom" defaults to showing the bar.
            final int pageIndex = fh.tabOf(dataType) - 1;
            boolean visible = extras.getBoolean("has_bottom", true);
            if (visible) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            bottomLayout.setSelectedIndex(pageIndex);
            boolean isBack = extras.getBoolean("is_back", false);
            // The outgoing page is looked up before setCurrentPage records the new dataType, then
            // told it is leaving and hidden.
            BaseFragment up = FragmentHolder.getInstance().getFragment(
                    fragmentManager);

            FragmentHolder.getInstance().setCurrentPage(dataType);
            if (up != null) {
                up.onLeave();
                ft.hide(up);
            }
            // A new page is added under its dataType as tag and is only shown explicitly when
            // loginType is 2; an already added page is shown.
            if (!page.isAdded()) {
                ft.add(R.id.main_page, page,
                        String.valueOf(page.getDataType()));

                if (TradeLogin.loginType == 2) {
                    ft.show(page);
                }
            } else {
                ft.show(page);
            }

            // With "can_back" the bundle stacks onto that tab's history; without it the tab's
            // history is cleared first so this page becomes its root.
            if (extras.getBoolean("can_back", false)) {
                fh.pushBundle(dataType, extras);
            } else {
                fh.clearTab(dataType);
                fh.pushBundle(dataType, extras);
            }

            ft.commit();
            hasMenu = extras.getBoolean("has_menu", false);
        }
    }

    @Override
    public boolean onIntercept(View v) {
        // Tag 0 is back: with a menu it slides to position 0, else it pops the last bundle, marks
        // it as a back step and navigates, doing nothing when there is no history.
        switch ((Integer) v.getTag()) {
            case 0:
                if (hasMenu) {
                    ((NewMainScreen) getActivity()).setSlidePosition(0);
                } else {
                    FragmentHolder fh = FragmentHolder.getInstance();
                    if (fh.canGoBack()) {
                        Bundle bundle = fh.popBundle();
                        bundle.putBoolean("is_back", true);
                        navigate(2002, bundle);
                    }
                }
                break;

            case 3:
                Intent intent = new Intent(getActivity(),
                        SearchStockScreen.class);
                startActivity(intent);
                break;

            // Asks the current page to refresh, under lock so a concurrent switch cannot swap it
            // mid-call.
            case 2:
                synchronized (lock) {
                    currentPage.refreshOnShow();
                }

                break;
            // The logout dialog depends on TradeLogin.loginType: 0 asks about the ordinary trading
            // account, 1 about the margin account, any other value shows nothing.
            case 5:
                int flag1 = TradeLogin.loginType;
                if (flag1 == 0) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.warn)
                            .setMessage("是否退出当前普通交易账号")
                            .setPositiveButton(R.string.confirm,
                                    new LogoutConfirmListener(this))
                            .setNegativeButton(R.string.cancel,
                                    new CancelLogoutListener(this)).show();
                } else if (flag1 == 1) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.warn)
                            .setMessage("是否退出当前融资融券账号")
                            .setPositiveButton(R.string.confirm,
                                    new ClearTradeConfirmListener(this))
                            .setNegativeButton(R.string.cancel,
                                    new DialogClickListener(this)).show();
                }
                break;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Refresh times are loaded in seconds; a stored 0 is replaced by a default later in
        // updateRefreshInterval.
        RmsAdapter adapter = RmsAdapter.getInstance();
        AppState.mainRefreshTime = adapter.getInt("TIME_MAIN");
        adapter.commit();

        AppState.minuteRefreshTime = adapter.getInt("TIME_MINUTE");
        adapter.commit();

        AppState.rankRefreshTime = adapter.getInt("TIME_RANK");
        adapter.commit();

        // fragmentManager must be set before the first navigation because switchPage builds its
        // transaction from it.
        fragmentManager = getFragmentManager();
        Intent intent = getActivity().getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        // Without intent extras the start page comes from a default bundle with page_index 100.
        if (extras == null) {
            extras = new Bundle();
            extras.putInt("page_index", 100);
        }
        navigate(2002, extras);
    }

    /**
     * Pressing another tab takes that tab's saved bundle with takeBundle(index + 1) and marks it
     * not a back step; pressing the selected tab again pops its history with is_back left true, or
     * does nothing when empty. Example: on index 1, button 4 gives takeBundle(4), index 3, is_back
     * false.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        int index = bottomLayout.getSelectedIndex();
        boolean isBack = true;

        TradeLogin.loginFlag = false;
        switch (v.getId()) {
            case R.id.bottom_menu_button1:
                if (index != 0) {
                    // Switching to the first tab while FragmentHolder is ready clears the flag and
                    // finishes the activity, then still takes the tab's bundle.
                    if (FragmentHolder.getInstance().isReady()) {
                        FragmentHolder.getInstance().setReady(false);
                        getActivity().finish();
                    }
                    bundle = FragmentHolder.getInstance().takeBundle(1);
                    index = 0;
                    isBack = false;
                } else {
                    if (FragmentHolder.getInstance().canGoBack()) {
                        bundle = FragmentHolder.getInstance().popBundle();
                        break;
                    }
                    isBack = false;
                    bundle = null;
                }
                break;

            case R.id.bottom_menu_button2:
                if (index != 1) {
                    bundle = FragmentHolder.getInstance().takeBundle(2);
                    index = 1;
                    isBack = false;
                } else {
                    if (FragmentHolder.getInstance().canGoBack()) {
                        bundle = FragmentHolder.getInstance().popBundle();
                        break;
                    }
                    isBack = false;
                    bundle = null;
                }
                break;

            case R.id.bottom_menu_button3:
                if (index != 2) {
                    // after an account change the trade tab reopens the main screen
                    if (backPending && TradeLogin.loginType != -1) {
                        index = 2;
                        isBack = false;
                        Intent intent = new Intent(getActivity(), NewMainScreen.class);
                        bundle = new Bundle();
                        bundle.putInt("page_index", 300);
                        bundle.putBoolean("is_back", false);

                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        break;
                    }
                    // Without a login the login screen opens and the method returns with no
                    // navigation.
                    if (TradeLogin.loginType == -1) {
                        TradeLogin.loginFlag = false;
                        Intent it = null;
                        if (TradeLogin.useCapitalLogin) {
                            it = new Intent(getActivity(), MyCapitalTradeLogin.class);
                        } else {
                            Bundle ss = new Bundle();
                            ss.putInt("login_state", 0);
                            it = new Intent(getActivity(), TradeLogin.class);
                            it.putExtras(ss);
                        }
                        getActivity().startActivity(it);
                        return;
                    }
                    bundle = FragmentHolder.getInstance().takeBundle(3);
                    index = 2;
                    isBack = false;
                } else {
                    if (FragmentHolder.getInstance().canGoBack()) {
                        bundle = FragmentHolder.getInstance().popBundle();
                        break;
                    }
                    isBack = false;
                    bundle = null;
                }
                break;

            case R.id.bottom_menu_button4:
                if (index != 3) {
                    bundle = FragmentHolder.getInstance().takeBundle(4);
                    index = 3;
                    isBack = false;
                } else {
                    if (FragmentHolder.getInstance().canGoBack()) {
                        bundle = FragmentHolder.getInstance().popBundle();
                        break;
                    }
                    isBack = false;
                    bundle = null;
                }
                break;
        }
        // Navigation, and the update of currentIndex, happen only when a bundle was chosen.
        if (bundle != null) {
            if (backPending && index == 2) {
                backPending = false;
            } else {
                currentIndex = index;
                bundle.putBoolean("is_back", isBack);
                navigate(2002, bundle);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh timer that onPause() removed.
        handler.postDelayed(refreshTask, refreshInterval);
    }

    @Override
    public void onPause() {
        super.onPause();
        // No refresh runs while paused; onResume posts it again.
        handler.removeCallbacks(refreshTask);

        // A receiver is registered here when none is held and unregistered in onStop(); the two calls must
        // stay paired.
        if (receiver == null) {
            receiver = new ChangeLoginBroadCast(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("changingLoginAccount");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the field lets the next onPause register a new receiver.
        getActivity().unregisterReceiver(receiver);
        receiver = null;
    }

    /** Notes a change of the logged-in trading account. */
    public static class ChangeLoginBroadCast extends BroadcastReceiver {
        public ChangeLoginBroadCast(MainStubFragment fragment) {
            super();
            owner = fragment;
        }
        /**
         * Fragment whose backPending flag the broadcast sets.
         */
        final MainStubFragment owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; its effect comes on the next trade-tab press in onClick.
            owner.backPending = true;
        }
    }
}
