/*
 * Builds the trading home screen for the account type held in the static TradeLogin.loginType (0,
 * 1 or 2), which nearly every method reads. onCreateView inflates rootView, then onActivityCreated
 * calls setup. setup fills the common-function grid from hard-coded ItemInfo lists, highlights a
 * tab, and binds a trade-type grid for type 0 only. Capital data arrives in handlePacket, which
 * turns each response row into a map keyed by field code in results and signals the ChartHandler.
 * refreshPages, buildPageIndicators and fillPage then build the pager pages, their indicator dots
 * and their tables. Static fields on TradeLogin and this class carry the login and switch state
 * between screens.
 */
package com.android.guangda.view.main;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.R.color;
import com.android.guangda.R.dimen;
import com.android.guangda.R.drawable;
import com.android.guangda.R.layout;
import com.android.guangda.R.string;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.CacheStore;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.CapitalViewPager;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeFragment extends BaseFragment implements HeaderCallback {
    private String tag = getClass().getSimpleName();
    /**
     * Volley request queue. setup creates it lazily and onDestroy stops it and sets it back to
     * null.
     */
    com.android.volley.RequestQueue presenter;
    private AlertDialog dialog;
    /**
     * Zero means no timeout is pending. onFirstShow treats a nonzero value more than 5000 ms old
     * as a timeout, and dismissProgress resets it to zero.
     */
    private long lastErrorTime;
    private final String timeoutMessage = "连接超时,请重试...";//加载超时提示信息
    private final int maxRetry = 5;
    private View rootView;
    private static boolean sLoaded = false;
    /**
     * Static, so it outlives this instance. confirmSwitchAccount sets it to true when an account
     * switch is requested.
     */
    public static boolean switching = false;

    private GridView tradeGrid = null; // 交易菜单表格
    private ListView productList = null; // 理财产品表格
    /**
     * Filled by exactly one of buildForeignMenu, buildStockMenu or buildCreditMenu, chosen by
     * loginType. It is cleared and reused on each load, not replaced.
     */
    private ArrayList<ItemInfo> cygnItems = null; // 常用功能列表
    private ArrayList<ItemInfo> tradeTypeItems = null; // 交易类型列表
    private ArrayList<ItemInfo> productItems = null; // 产品理财列表
    /**
     * Cached function lists keyed by category. Only the "cplc" entry is read here.
     */
    private HashMap<String, ArrayList<ItemInfo>> menuData;

    private LinearLayout afterLoginLayout;
    private LinearLayout loginTypeLayout;
    private Button tradeButton;
    private Button marginButton;
    private ImageView tradeIndicator;
    private ImageView marginIndicator;
    private int selectedTextColor;
    private int normalTextColor;
    private final String[][] accountTypes = {{"0", "资金帐户"}, {"1", "客户号"},
            {"3", "上海A股"}, {"5", "上海B股"}, {"2", "深圳A股"}, {"4", "深圳B股"},
            {"9", "A股特别转让"}, {"10", "B股特别转让"}};
    private CustomHeader header;
    /**
     * Adapter for the common-function grid. updateTabBadge does nothing until this, tradeAdapter
     * and productAdapter are all non-null.
     */
    private TradeGridAdapter gridAdapter;
    /**
     * Created by setupTradeGrid for every login type, but only attached to a grid when loginType
     * is 0.
     */
    private TradeGridAdapter tradeAdapter;
    private ProductListAdapter productAdapter;
    /**
     * Icon set chosen in loadMenus before any build method indexes into it. The highest index each
     * builder uses must fit its set: foreign reads up to 11 of normalIcons' 12, credit up to 8 of
     * creditIcons' 9, stock up to 5 of stockIcons' 6.
     */
    int[] currentIcons;
    /**
     * Also read directly by buildTradeTypes at indexes 0, 1, 4 and 5, whatever the login type.
     */
    private int[] normalIcons = {drawable.foreign_buy, drawable.foreign_sell, drawable.foreign_cancel, drawable.foreign_change, drawable.ht_izjgf, drawable.ht_idrwt, drawable.foreign_drcj, drawable.foreign_llwt, drawable.foreign_lscj, drawable.foreign_fundlist, drawable.yinzhengzhuanzhang, drawable.setting};
    private int[] stockIcons = {drawable.ht_imr, drawable.ht_imc, drawable.ht_icd, drawable.ht_izjgf, drawable.ht_idrwt, drawable.ht_idrjy};
    private int[] creditIcons = {drawable.danbaojiaoyi, drawable.xingyongjiaoyi, drawable.tradecancel, drawable.zonghechaxun, drawable.danbaohuazhuan, drawable.quanzhengxingquan, drawable.yinzhengzhuanzhang, drawable.setting, drawable.logout};
    int[] accountIcons = {drawable.ht_iptjy, drawable.ht_ikfjj, drawable.ht_icnjj, drawable.yinzhengzhuanzhang, drawable.setting, drawable.logout};

    public TradeFragment() {
    }

    public boolean ready = false;
    /**
     * One map per response row, mapping field code to value string. handlePacket rebuilds it, and
     * buildInfoRows reads the map at the page index.
     */
    List<Map<String, Object>> results = new ArrayList<>();
    private String accountCode = "";
    private String accountLabel = "";

    /**
     * Order matters here. showAfterLogin loads the menus and looks up the pager views, and
     * setupTradeGrid then uses the tradeTypeItems built there. rootView must already be inflated
     * by onCreateView().
     */
    private void setup() {
        // Created only once, so repeated setup calls reuse the same queue.
        if (presenter == null) {
            presenter = com.android.volley.toolbox.Volley.newRequestQueue(getActivity());
        }
        // Must run before bindTradeTabs and setupTradeGrid. It builds tradeTypeItems and
        // currentIcons and looks up the pager views that later methods use.
        showAfterLogin();
        bindTradeTabs();
        setupTradeGrid();
        // Registers this fragment with MenuNavigator as its screen callback.
        MenuNavigator.setScreenCallback(this);
    }

    private void bindTradeTabs() {
        loginTypeLayout = (LinearLayout) rootView
                .findViewById(R.id.tradefragment_loginType);

        // Type 2 has no stock and margin tabs, so the whole tab row is hidden.
        if (TradeLogin.loginType == 2) {
            loginTypeLayout.setVisibility(View.GONE);

        } else {
            loginTypeLayout.setVisibility(View.VISIBLE);
        }

        // The colours and views must be resolved before the select methods below run, because
        // those methods use them directly.
        selectedTextColor = getResources().getColor(
                color.sub_title_text_selected_color);
        normalTextColor = getResources().getColor(color.sub_title_text_color);
        tradeButton = (Button) rootView.findViewById(R.id.tradefragment_trade);
        marginButton = (Button) rootView.findViewById(R.id.tradefragment_margin);
        tradeIndicator = (ImageView) rootView
                .findViewById(R.id.tradefragment_trade_indicator);
        marginIndicator = (ImageView) rootView
                .findViewById(R.id.tradefragment_margin_indicator);
        // Each listener receives this fragment so it can act on it when its tab is tapped.
        tradeButton.setOnClickListener(new TradeTabClickListener(this));
        marginButton.setOnClickListener(new TradeTab1ClickListener(this));

        // Any loginType other than 0, 1 or 2 (such as -1) leaves both tabs as the layout defines
        // them and selectedTab unchanged.
        if (TradeLogin.loginType == 0) {
            selectTradeTab();
        } else if (TradeLogin.loginType == 1) {
            selectCreditTab();
        } else if (TradeLogin.loginType == 2) {
            showForeignTab();
        }
    }

    /**
     * Leaves both tabs unhighlighted and clickable, and records 2 as the selected tab.
     */
    private void showForeignTab() {
        tradeIndicator.setBackgroundColor(Color.WHITE);
        marginIndicator.setBackgroundColor(Color.WHITE);

        tradeButton.setTextColor(normalTextColor);
        tradeButton.setClickable(true);

        marginButton.setTextColor(normalTextColor);
        marginButton.setClickable(true);
        TradeLogin.selectedTab = 2;


    }

    /**
     * Makes the post-login container visible, then loads the menus into it.
     */
    private void showAfterLogin() {
        afterLoginLayout = (LinearLayout) rootView
                .findViewById(R.id.afterLogin);
        afterLoginLayout.setVisibility(View.VISIBLE);
        loadMenus();
    }

    private void loadMenus() {
        // The code below calls get on this map, so the loader must return a map rather than null.
        menuData = CacheStore.loadFunList(getActivity());

        // The icon set is chosen before the builder runs, because each builder indexes into
        // currentIcons.
        if (TradeLogin.loginType == 2) {
            currentIcons = normalIcons;
            buildForeignMenu();
        } else if (TradeLogin.loginType == 1) {
            currentIcons = creditIcons;
            buildCreditMenu();
        } else if (TradeLogin.loginType == 0) {
            currentIcons = stockIcons;
            buildStockMenu();
        }


        // buildTradeTypes always fills tradeTypeItems here. As a result, the trade-type section
        // below is shown only when loginType is 0.
        buildTradeTypes();
        productItems = menuData.get("cplc");


        LinearLayout ll_cygn = (LinearLayout) rootView
                .findViewById(R.id.ll_cygn);
        // cygnItems is still null only when loginType matched none of 0, 1 or 2 and no earlier
        // load had filled it.
        if (cygnItems == null) {
            ll_cygn.setVisibility(View.GONE);
        }
        LinearLayout ll_jylx = (LinearLayout) rootView
                .findViewById(R.id.ll_jylx);
        if (tradeTypeItems == null) {
            ll_jylx.setVisibility(View.GONE);
        } else {
            if (TradeLogin.loginType == 0) {
                ll_jylx.setVisibility(View.VISIBLE);
            } else {
                ll_jylx.setVisibility(View.GONE);
            }
        }
        LinearLayout ll_cplc = (LinearLayout) rootView
                .findViewById(R.id.ll_cplc);
        if (productItems == null) {
            ll_cplc.setVisibility(View.GONE);
        } else {
            ll_cplc.setVisibility(View.GONE);
        }


        // A new adapter is created on every load, so items from an earlier login type are not
        // carried over.
        tradeGrid = (GridView) rootView.findViewById(R.id.grid);
        gridAdapter = new TradeGridAdapter(this, getActivity());
        tradeGrid.setAdapter(gridAdapter); // 常用功能
        // The category key passed with the items tells the adapter which section the items belong
        // to.
        gridAdapter.setItemsForCategory(cygnItems, "cygn");


        productList = (ListView) rootView
                .findViewById(R.id.lv_product);
        productAdapter = new ProductListAdapter(
                this, rootView.getContext()); // 产品理财
        productList.setAdapter(productAdapter);
        productAdapter.setItemsForCategory(productItems, "cplc");


        // The pager views are looked up here, and pageViews is reset to an empty list.
        // refreshPages must therefore fill it before fillPage reads any page.
        currencyImage = (ImageView) rootView.findViewById(R.id.currencyImg);
        currencyName = (TextView) rootView.findViewById(R.id.curreny_name_text_view);
        capitalPager = (CapitalViewPager) rootView.findViewById(R.id.capitalPager);
        tipsGroup = (LinearLayout) rootView.findViewById(R.id.tipsGroup);
        pageViews = new ArrayList<>();
    }

    // 外盘交易
    private void buildForeignMenu() {
        if (cygnItems == null) {
            cygnItems = new ArrayList<>();
        } else {
            cygnItems.clear();
        }

        ItemInfo item1 = new ItemInfo();
        item1.setFunid(String.valueOf(23001));
        item1.setFunname("外盘买入");
        item1.setImgurl(String.valueOf(currentIcons[0]));
        item1.setNew(false);
        item1.setSgamer("");
        item1.setLinkurl("");
        cygnItems.add(item1);

        ItemInfo item2 = new ItemInfo();
        item2.setFunid(String.valueOf(23002));
        item2.setFunname("外盘卖出");
        item2.setImgurl(String.valueOf(currentIcons[1]));
        item2.setNew(false);
        item2.setSgamer("");
        item2.setLinkurl("");
        cygnItems.add(item2);

        ItemInfo item3 = new ItemInfo();
        item3.setFunid(String.valueOf(21003));
        item3.setFunname("撤单");
        item3.setImgurl(String.valueOf(drawable.foreign_change));
        item3.setNew(false);
        item3.setSgamer("");
        item3.setLinkurl("");
        cygnItems.add(item3);

        ItemInfo item4 = new ItemInfo();
        item4.setFunid(String.valueOf(21017));
        item4.setFunname("改单");
        item4.setImgurl(String.valueOf(drawable.foreign_sell));
        item4.setNew(false);
        item4.setSgamer("");
        item4.setLinkurl("");
        cygnItems.add(item4);

        ItemInfo item5 = new ItemInfo();
        item5.setFunid(String.valueOf(21018));
        item5.setFunname("资金股份");
        item5.setImgurl(String.valueOf(currentIcons[4]));
        item5.setNew(false);
        item5.setSgamer("");
        item5.setLinkurl("");
        cygnItems.add(item5);

        ItemInfo item6 = new ItemInfo();
        item6.setFunid(String.valueOf(21021));
        item6.setFunname("当日委托");
        item6.setImgurl(String.valueOf(currentIcons[5]));
        item6.setNew(false);
        item6.setSgamer("");
        item6.setLinkurl("");
        cygnItems.add(item6);

        ItemInfo item7 = new ItemInfo();
        item7.setFunid(String.valueOf(21005));
        item7.setFunname("当日成交");
        item7.setImgurl(String.valueOf(currentIcons[6]));
        item7.setNew(false);
        item7.setSgamer("");
        item7.setLinkurl("");
        cygnItems.add(item7);

        ItemInfo item8 = new ItemInfo();
        item8.setFunid(String.valueOf(21024));
        item8.setFunname("历史委托");
        item8.setImgurl(String.valueOf(currentIcons[7]));
        item8.setNew(false);
        item8.setSgamer("");
        item8.setLinkurl("");
        cygnItems.add(item8);

        ItemInfo item9 = new ItemInfo();
        item9.setFunid(String.valueOf(21023));
        item9.setFunname("历史成交");
        item9.setImgurl(String.valueOf(currentIcons[8]));
        item9.setNew(false);
        item9.setSgamer("");
        item9.setLinkurl("");
        cygnItems.add(item9);

        ItemInfo item10 = new ItemInfo();
        item10.setFunid(String.valueOf(21026));
        item10.setFunname("资金流水");
        item10.setImgurl(String.valueOf(currentIcons[9]));
        item10.setNew(false);
        item10.setSgamer("");
        item10.setLinkurl("");
        cygnItems.add(item10);

        ItemInfo item11 = new ItemInfo();
        item11.setFunid(String.valueOf(20006));
        item11.setFunname("银证转账");
        item11.setImgurl(String.valueOf(currentIcons[10]));
        item11.setNew(false);
        item11.setSgamer("");
        item11.setLinkurl("");
        cygnItems.add(item11);

        ItemInfo item12 = new ItemInfo();
        item12.setFunid(String.valueOf(20009));
        item12.setFunname("设置");
        item12.setImgurl(String.valueOf(currentIcons[11]));
        item12.setNew(false);
        item12.setSgamer("");
        item12.setLinkurl("");
        cygnItems.add(item12);

    }

    // 沪深交易
    private void buildStockMenu() {
        if (cygnItems == null) {
            cygnItems = new ArrayList<>();
        } else {
            cygnItems.clear();
        }

        ItemInfo item1 = new ItemInfo();
        item1.setFunid(String.valueOf(21001));
        item1.setFunname("沪深买入");
        item1.setImgurl(String.valueOf(drawable.foreign_buy));
        item1.setNew(false);
        item1.setSgamer("");
        item1.setLinkurl("");
        cygnItems.add(item1);

        ItemInfo item2 = new ItemInfo();
        item2.setFunid(String.valueOf(21002));
        item2.setFunname("沪深卖出");
        item2.setImgurl(String.valueOf(drawable.foreign_sell));
        item2.setNew(false);
        item2.setSgamer("");
        item2.setLinkurl("");
        cygnItems.add(item2);

        ItemInfo item3 = new ItemInfo();
        item3.setFunid(String.valueOf(21003));
        item3.setFunname("撤单");
        item3.setImgurl(String.valueOf(drawable.tradecancel));
        item3.setNew(false);
        item3.setSgamer("");
        item3.setLinkurl("");
        cygnItems.add(item3);

        ItemInfo item4 = new ItemInfo();
        item4.setFunid(String.valueOf(21004));
        item4.setFunname("资金股份");
        item4.setImgurl(String.valueOf(currentIcons[3]));
        item4.setNew(false);
        item4.setSgamer("");
        item4.setLinkurl("");
        cygnItems.add(item4);

        ItemInfo item5 = new ItemInfo();
        item5.setFunid(String.valueOf(21021));
        item5.setFunname("当日委托");
        item5.setImgurl(String.valueOf(currentIcons[4]));
        item5.setNew(false);
        item5.setSgamer("");
        item5.setLinkurl("");
        cygnItems.add(item5);

        ItemInfo item6 = new ItemInfo();
        item6.setFunid(String.valueOf(21005));
        item6.setFunname("当日成交");
        item6.setImgurl(String.valueOf(currentIcons[5]));
        item6.setNew(false);
        item6.setSgamer("");
        item6.setLinkurl("");
        cygnItems.add(item6);

    }

    // 融资融券
    private void buildCreditMenu() {
        if (cygnItems == null) {
            cygnItems = new ArrayList<>();
        } else {
            cygnItems.clear();
        }

        ItemInfo item1 = new ItemInfo();
        item1.setFunid(String.valueOf(21027));
        item1.setFunname("担保品交易");
        item1.setImgurl(String.valueOf(currentIcons[0]));
        item1.setNew(false);
        item1.setSgamer("");
        item1.setLinkurl("");
        cygnItems.add(item1);

        ItemInfo item2 = new ItemInfo();
        item2.setFunid(String.valueOf(21028));
        item2.setFunname("信用交易");
        item2.setImgurl(String.valueOf(currentIcons[1]));
        item2.setNew(false);
        item2.setSgamer("");
        item2.setLinkurl("");
        cygnItems.add(item2);

        ItemInfo item3 = new ItemInfo();
        item3.setFunid(String.valueOf(21017));
        item3.setFunname("委托撤单");
        item3.setImgurl(String.valueOf(currentIcons[2]));
        item3.setNew(false);
        item3.setSgamer("");
        item3.setLinkurl("");
        cygnItems.add(item3);

        ItemInfo item4 = new ItemInfo();
        item4.setFunid(String.valueOf(21029));
        item4.setFunname("综合查询");
        item4.setImgurl(String.valueOf(currentIcons[3]));
        item4.setNew(false);
        item4.setSgamer("");
        item4.setLinkurl("");
        cygnItems.add(item4);

        ItemInfo item5 = new ItemInfo();
        item5.setFunid(String.valueOf(21030));
        item5.setFunname("担保品划转");
        item5.setImgurl(String.valueOf(currentIcons[4]));
        item5.setNew(false);
        item5.setSgamer("");
        item5.setLinkurl("");
        cygnItems.add(item5);

        ItemInfo item6 = new ItemInfo();
        item6.setFunid(String.valueOf(21031));
        item6.setFunname("权证行权");
        item6.setImgurl(String.valueOf(currentIcons[5]));
        item6.setNew(false);
        item6.setSgamer("");
        item6.setLinkurl("");
        cygnItems.add(item6);

        ItemInfo item7 = new ItemInfo();
        item7.setFunid(String.valueOf(20006));
        item7.setFunname("银证转账");
        item7.setImgurl(String.valueOf(currentIcons[6]));
        item7.setNew(false);
        item7.setSgamer("");
        item7.setLinkurl("");
        cygnItems.add(item7);

        ItemInfo item8 = new ItemInfo();
        item8.setFunid(String.valueOf(20009));
        item8.setFunname("设置");
        item8.setImgurl(String.valueOf(currentIcons[7]));
        item8.setNew(false);
        item8.setSgamer("");
        item8.setLinkurl("");
        cygnItems.add(item8);

        ItemInfo item9 = new ItemInfo();
        item9.setFunid(String.valueOf(20011));
        item9.setFunname("注销账号");
        item9.setImgurl(String.valueOf(currentIcons[8]));
        item9.setNew(false);
        item9.setSgamer("");
        item9.setLinkurl("");
        cygnItems.add(item9);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 8 dp at density 2.0
     * gives 16.5, which becomes 16, and 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, which becomes
     * 8.
     */
    private int dpToPx(float dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    ImageView currencyImage;
    private ImageView[] pointImages;
    TextView currencyName;
    private CapitalViewPager capitalPager;
    private LinearLayout tipsGroup;
    ArrayList<View> pageViews;
    /**
     * Set from the response row count in handlePacket, only when that count is positive. It sizes
     * pageViews and the indicator dots.
     */
    int pageCount;

    /**
     * Built when the field is initialised, holding this fragment. refreshPages attaches it to
     * capitalPager after rebuilding pageViews.
     */
    private android.support.v4.view.PagerAdapter pageListener = new ChartPagerAdapter(this);

    /**
     * The selected tab is made unclickable so tapping it again does nothing, while the other tab
     * goes back to normal colour and stays clickable.
     */
    private void selectCreditTab() {
        marginButton.setClickable(false);
        marginButton.setTextColor(selectedTextColor);
        marginIndicator
                .setBackgroundResource(drawable.text_bg_selected_title);
        tradeIndicator.setBackgroundColor(Color.WHITE);
        tradeButton.setTextColor(normalTextColor);
        tradeButton.setClickable(true);
        TradeLogin.selectedTab = 1;
    }

    /**
     * Mirror of selectCreditTab for the stock tab, recording 0 as the selected tab.
     */
    private void selectTradeTab() {
        tradeButton.setClickable(false);
        tradeButton.setTextColor(selectedTextColor);
        tradeIndicator
                .setBackgroundResource(drawable.text_bg_selected_title);
        marginIndicator.setBackgroundColor(Color.WHITE);
        marginButton.setTextColor(normalTextColor);
        marginButton.setClickable(true);
        TradeLogin.selectedTab = 0;

    }

    /**
     * Sets stub 2 on the host to true if any of the three adapters reports a new item, and to
     * false otherwise. If the host is not a NewMainScreen, the cast throws, and the catch only
     * prints the trace.
     */
    final void updateTabBadge() {
        if (gridAdapter == null || productAdapter == null || tradeAdapter == null) {
            return;
        }
        if (this == null) {
            return;
        }
        try {
            if (gridAdapter.hasNewItem() || tradeAdapter.hasNewItem()
                    || productAdapter.hasNewItem()) {
                ((NewMainScreen) getActivity()).setStubState(2, true);
            } else {
                ((NewMainScreen) getActivity()).setStubState(2, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog if it is visible and clears lastErrorTime, so onFirstShow no
     * longer reports a timeout.
     */
    private void dismissProgress() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        lastErrorTime = 0;
    }

    /**
     * This local variable hides the tradeGrid field. The adapter is created for every type so
     * updateTabBadge's null check can pass, but items are bound only for type 0.
     */
    private void setupTradeGrid() {
        GridView tradeGrid = (GridView) rootView.findViewById(R.id.grid_trade);
        tradeAdapter = new TradeGridAdapter(
                this, getActivity());
        if (TradeLogin.loginType == 0) {
            tradeGrid.setAdapter(tradeAdapter); // 交易类型
            // Relies on buildTradeTypes having run earlier inside setup's call to showAfterLogin.
            tradeAdapter.setItemsForCategory(tradeTypeItems, "jylx");
        }
    }

    // 交易类型
    private void buildTradeTypes() {
        if (tradeTypeItems == null) {
            tradeTypeItems = new ArrayList<>();
        } else {
            tradeTypeItems.clear();
        }

        ItemInfo item1 = new ItemInfo();
        item1.setFunid(String.valueOf(20001));
        item1.setFunname("普通交易");
        item1.setImgurl(String.valueOf(normalIcons[0]));
        item1.setNew(false);
        item1.setSgamer("");
        item1.setLinkurl("");
        tradeTypeItems.add(item1);

        ItemInfo item2 = new ItemInfo();
        item2.setFunid(String.valueOf(20003));
        item2.setFunname("开放基金");
        item2.setImgurl(String.valueOf(normalIcons[1]));
        item2.setNew(false);
        item2.setSgamer("");
        item2.setLinkurl("");
        tradeTypeItems.add(item2);

        ItemInfo item3 = new ItemInfo();
        item3.setFunid(String.valueOf(20010));
        item3.setFunname("场内基金");
        item3.setImgurl(String.valueOf(drawable.tradecancel));
        item3.setNew(false);
        item3.setSgamer("");
        item3.setLinkurl("");
        tradeTypeItems.add(item3);

        ItemInfo item4 = new ItemInfo();
        item4.setFunid(String.valueOf(20006));
        item4.setFunname("银证转账");
        item4.setImgurl(String.valueOf(normalIcons[4]));
        item4.setNew(false);
        item4.setSgamer("");
        item4.setLinkurl("");
        tradeTypeItems.add(item4);

        ItemInfo item5 = new ItemInfo();
        item5.setFunid(String.valueOf(20009));
        item5.setFunname("设置");
        item5.setImgurl(String.valueOf(normalIcons[5]));
        item5.setNew(false);
        item5.setSgamer("");
        item5.setLinkurl("");
        tradeTypeItems.add(item5);

        ItemInfo item6 = new ItemInfo();
        item6.setFunid(String.valueOf(20011));
        item6.setFunname("注销账号");
        item6.setImgurl(String.valueOf(drawable.logout));
        item6.setNew(false);
        item6.setSgamer("");
        item6.setLinkurl("");
        tradeTypeItems.add(item6);

    }

    /**
     * Needs pointImages, which buildPageIndicators creates only when there are at least two pages.
     * The dot at the selected index gets the selected background and every other dot the normal
     * one.
     */
    void selectPoint(int selected) {

        for (int i = 0; i < this.pointImages.length; i++) {
            if (i == selected) {
                this.pointImages[i].setBackgroundResource(drawable.point_select);
            } else {
                this.pointImages[i].setBackgroundResource(drawable.point_normal);
            }
        }
    }

    // 切换账户
    void confirmSwitchAccount(int type) {
        String fromAccount = accountName(TradeLogin.loginType);
        String toAccount = accountName(type);

        TradeLogin.switchMode = 2;
        switching = true;
        if (fromAccount != null && toAccount != null) {
            MenuNavigator.showConfirmDialog("您已登录" + fromAccount + "账户，是否切换退出",
                    type + 1, ((WindowsManager) getActivity()));
        }
    }

    // 账户类型
    private String accountName(int type) {
        String name = null;
        if (type == 0) {
            name = "普通交易";
        } else if (type == 1) {
            name = "融资融券";
        } else if (type == 2) {
            name = "外盘交易";
        }
        return name;
    }

    /**
     * Receives message 1 after handlePacket has rebuilt results, and message 2 with the page index
     * in arg1 after fillPage has filled that page.
     */
    private Handler handler = new ChartHandler(this);

    /**
     * The names and codes arrays are chosen by loginType and left null for other types, in which
     * case buildInfoRows returns null and nothing changes.
     */
    void fillPage(int item) {

        String[] names = null;
        String[] codes = null;

        if (TradeLogin.loginType == 2) {
            names = TradeLogin.titles15053;
            codes = TradeLogin.ids15053;
        } else if (TradeLogin.loginType == 0) {

            names = TradeLogin.titles11105;
            codes = TradeLogin.ids11105;
        } else if (TradeLogin.loginType == 1) {
            names = TradeLogin.titles12133;
            codes = TradeLogin.ids12133;
        }
        // Skips out-of-range pages and an empty result. For example, with pageCount 3, item 3 or
        // -1 is ignored.
        if ((item < pageCount) && item >= 0 && results != null && results.size() > 0) {
            TableLayout tableLayout = (TableLayout) pageViews.get(item)
                    .findViewById(R.id.tradeNormal_auto_table);

            TableRow[] rows = buildInfoRows(names, codes, item);

            if (rows != null) {
                // Old rows are removed first, so refilling a page replaces its table instead of
                // appending to it.
                tableLayout.removeAllViews();
                for (int i = 0; i < rows.length; i++) {
                    tableLayout.addView(rows[i]);
                }
                Message message = new Message();
                message.what = 2;
                message.arg1 = item;
                handler.sendMessage(message);
            }

        }
    }

    /**
     * Builds pageCount new, unattached page views and sets the adapter again, so the pager picks
     * up the new page list.
     */
    final void refreshPages() {
        if (this.pageViews.size() != 0) {
            this.pageViews.clear();
        }
        for (int i = 0; i < pageCount; i++) {
            this.pageViews.add(newPageView());
        }

        capitalPager.setAdapter(this.pageListener);

    }

    /**
     * Removes the old dots first. No dots are built when the field arrays for the login type are
     * missing or when there is one page or none, and in that case pointImages is not rebuilt.
     */
    final void buildPageIndicators() {
        tipsGroup.removeAllViews();
        String[] names = null;
        String[] codes = null;

        if (TradeLogin.loginType == 2) {
            names = TradeLogin.titles15053;
            codes = TradeLogin.ids15053;
        } else if (TradeLogin.loginType == 0) {
            names = TradeLogin.titles11105;
            codes = TradeLogin.ids11105;
        } else if (TradeLogin.loginType == 1) {
            names = TradeLogin.titles12133;
            codes = TradeLogin.ids12133;
        }
        if (names == null || codes == null) {
            return;
        }
        if (pageCount <= 1) {
            return;
        }
        this.pointImages = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getActivity());
            // The 8 dp size set here is replaced by the 10 dp LayoutParams passed to addView
            // below.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(8), dpToPx(8)));
            this.pointImages[i] = imageView;
            // Page 0 starts selected, matching the pager's initial page.
            if (i == 0) {
                this.pointImages[i].setBackgroundResource(drawable.point_select);
            } else {
                this.pointImages[i].setBackgroundResource(drawable.point_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(dpToPx(10), dpToPx(10)));
            params.leftMargin = dpToPx(5);
            params.rightMargin = dpToPx(5);
            tipsGroup.addView(imageView, params);
        }

    }

    /**
     * Inflated without a parent. The pager adapter attaches the view later.
     */
    private View newPageView() {
        return View
                .inflate(
                        getActivity(),
                        R.layout.tradefragment_mycapital_tradenormal,
                        null);
    }

    /**
     * The confirm button has no listener, so it only closes the dialog.
     */
    void showWarning(String message) {
        new AlertDialog.Builder(getActivity()).setTitle(
                string.warn)
                .setMessage(message).setPositiveButton(
                string.confirm,
                null).show();
    }

    /**
     * Builds two-column rows of field label and value for the page's result map, leaving out the
     * field with code "1028". codesX and namesX are sized length - 1, so codes must contain "1028"
     * exactly once.
     */
    private TableRow[] buildInfoRows(String[] names, String[] codes, int item) {
        if (names == null || codes == null) {
            return null;
        }
        int length = codes.length;
        int zjkyIndex = -1;
        String[] codesX = new String[(length - 1)];
        String[] namesX = new String[(length - 1)];
        int index = 0;
        for (int i = 0; i < length; i++) {
            if ("1028".equals(codes[i])) {
                zjkyIndex = i;
            } else {
                codesX[index] = codes[i];
                namesX[index] = names[i];
                index++;
            }
        }
        // length then counts only the fields that are shown, matching the filled size of codesX
        // and namesX.
        if (zjkyIndex != -1) {
            length--;
        }
        TextView[] nameView = new TextView[length];
        TextView[] valueView = new TextView[length];
        for (int i = 0; i < length; i++) {
            TextView name = new TextView(getActivity());
            name.setTextColor(getActivity().getBaseContext().getResources()
                    .getColor(color.black));
            name.setTextSize(getActivity().getBaseContext().getResources()
                    .getDimension(dimen.font_mini));
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            name.setPadding(10, 5, 10, 5);
            nameView[i] = name;

            TextView value = new TextView(getActivity());
            value.setTextColor(getActivity().getBaseContext().getResources()
                    .getColor(color.black));
            value.setTextSize(getActivity().getBaseContext().getResources()
                    .getDimension(dimen.font_mini));
            value.setGravity(Gravity.CENTER_HORIZONTAL);
            value.setPadding(10, 5, 10, 5);
            valueView[i] = value;
        }
        int rowNum;
        // This is the ceiling of length / 2. For example, 6 fields give 3 full rows, and 5 fields
        // give 3 rows with one pair in the last row.
        if (length % 2 == 0) {
            rowNum = length / 2;
        } else {
            rowNum = length / 2 + 1;
        }
        TableRow[] rows = new TableRow[rowNum];
        for (int row = 0; row < rows.length; row++) {
            rows[row] = new TableRow(getActivity());
            // The second condition stops the last row after a single pair when length is odd.
            for (int column = 0; column < 2
                    && (row * 2 + column < length); column++) {
                TextView name = nameView[row * 2 + column];
                TextView value = valueView[row * 2 + column];
                if (name != null) {
                    rows[row].addView(name);
                    name.setText(new StringBuilder(String
                            .valueOf(namesX[row * 2 + column])).append(":")
                            .toString());
                    // A fixed size of 14 replaces the dimension-based size set when the view was
                    // created.
                    name.setTextSize(14);
                }
                if (value != null) {
                    rows[row].addView(value);
                    // Reads the map for page item and shows "---" when the field has no value.
                    if (results.get(item).get(codesX[row * 2 + column]) != null) {
                        value.setText(results.get(item)
                                .get(codesX[row * 2 + column]).toString());
                    } else {
                        value.setText("---");
                    }
                    // A value longer than 12 characters drops to size 12 so it fits its column
                    // better; shorter values use 14.
                    if (valueView[row * 2 + column].getText().toString()
                            .length() > 12) {
                        value.setTextSize(12);
                    } else {
                        value.setTextSize(14);
                    }
                }
            }
        }
        return rows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                layout.trade_fragment, null);
        return rootView;
    }

    @Override
    public void onFirstShow() {
        if (header != null) {
            header.bindHeader(getActivity(), this, true);
        }
        if (lastErrorTime != 0) {

            if (System.currentTimeMillis() - 5000 > lastErrorTime) {
                dismissProgress();
                showToast(timeoutMessage);
            }
        }
    }

    @Override
    public void prepareReload() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindHeader(Context context, HeaderConfig hdConfig) {

        // loginType -1 gets its own header flag set. It is also the state in which onResume() finishes
        // the host activity.
        if (TradeLogin.loginType != -1) {
            hdConfig.style = 33313;

        } else {
            hdConfig.style = 4641;
        }
        if (TradeLogin.loginType == 2) {
            hdConfig.title = "外盘交易";
        } else {
            hdConfig.title = "沪深交易";
        }

    }

    @Override
    public void handlePacket(ResponsePacket n) {
        TradePacket[] recs = n.getRecords();
        if (n.getSessionKey() == -1369) {
            return;
        }
        if (recs == null) {
            return;
        }
        if (n.getSessionKey() == 7) {
            TradeResponse response = TradeResponse.parse(recs[0].getData());
            // A failed response shows the server's error text and leaves results and pageCount
            // unchanged.
            if (!response.isSuccess()) {

                showWarning(response.getErrorMessage());
                return;
            }
            // This local variable hides the field. The field changes only when rows exist, so a
            // zero-row response clears results but keeps the old pageCount, and fillPage then
            // finds results empty.
            int pageCount = response.getRowCount();
            results.clear();
            if (pageCount > 0) {
                this.pageCount = pageCount;
                String[] codes = null;
                // Every type other than 2 and 0 falls through to the credit field codes.
                if (TradeLogin.loginType == 2) {
                    codes = TradeLogin.ids15053;
                } else if (TradeLogin.loginType == 0) {
                    codes = TradeLogin.ids11105;
                } else {
                    codes = TradeLogin.ids12133;
                }
                int codesLength = codes.length;

                // Each response row becomes one map holding the value of every code in the chosen
                // field list.
                for (int iPageCount = 0; iPageCount < pageCount; iPageCount++) {

                    Map<String, Object> map = new HashMap<String, Object>();
                    for (int iCodesLength = 0; iCodesLength < codesLength; iCodesLength++) {

                        String string = response.getValue(iPageCount, codes[iCodesLength]);

                        map.put(codes[iCodesLength], string);
                    }

                    results.add(map);

                }

                // For type 2, rows are reordered by their "1028" value so that "2", "1" and "0"
                // move toward positions 0, 1 and 2. Starting from values 0, 1, 2, the order
                // becomes 1, 2, 0 after m = 0 and 2, 1, 0 after m = 1. Each row must have a "1028"
                // value.
                if (TradeLogin.loginType == 2) {
                    for (int m = 0; m < results.size(); m++) {
                        if (results.get(m).get("1028").equals("2")) {
                            // Adding the row at the front shifts the original one to index m + 1,
                            // which is why that index is removed.
                            results.add(0, results.get(m));
                            results.remove(m + 1);
                        } else if (results.get(m).get("1028").equals("1")) {
                            if (m > 1) {
                                results.add(1, results.get(m));
                                results.remove(m + 1);
                            } else if (m < 1) {
                                // For a row at m = 0, the copy is inserted before the removal at
                                // index 0, so it ends one place lower. Math.min keeps the insert
                                // index within the list.
                                results.add(Math.min(2, results.size()), results.get(m));
                                results.remove(m);
                            }

                        } else if (results.get(m).get("1028").equals("0")) {
                            if (m > 2) {
                                results.add(2, results.get(m));
                                results.remove(m + 1);
                            } else if (m < 1) {
                                results.add(Math.min(3, results.size()), results.get(m));
                                results.remove(m);
                            }
                        }
                    }
                }
                // Tells the handler that results is ready for the pages to be rebuilt.
                handler.sendEmptyMessage(1);
            } else {
                showWarning("没有资金显示");
            }
        }
    }

    @Override
    public void onHeaderBound(CustomHeader header) {
        this.header = header;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (header != null) {
                header.bindHeader(getActivity(), this, true);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A loginType of -1 at resume closes the host activity.
        if (TradeLogin.loginType == -1) {
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i].recycle();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
        super.onDestroy();
    }

    private Bitmap[] bitmaps;

}
