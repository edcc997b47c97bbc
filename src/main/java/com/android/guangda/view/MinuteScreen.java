/*
 * Hosts a stock chart page as a fragment under a custom header and a bottom bar, for the code,
 * name and type passed in the launching Intent. Pages register through onScreenAttached and
 * deregister through onScreenDetached. The screen forwards their requests through onSendRequest
 * and routes each response packet back to the matching pages in handleResponse. The stock type
 * decides the header's popup menu in bindHeader and is refreshed from quote payloads, after which
 * the menu is rebuilt. showFragment and hideFragment keep currentFragment in step with the
 * fragment manager, and key events reach that fragment first.
 */
package com.android.guangda.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.DialogHelper;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.base.FragmentCallback;
import com.android.guangda.view.base.ScreenListener;
import com.android.guangda.view.main.DisplayMode;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.view.screen.ScreenEventTarget;
import com.android.guangda.widget.BottomBarBinder;
import com.android.guangda.widget.CustomBottomLayout;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.util.ArrayList;

/**
 * 分时K线页面
 */
public class MinuteScreen extends WindowsManager implements FragmentCallback, ScreenListener, HeaderCallback {

    /**
     * Icon sets for the header popup. bindHeader pairs each set with one string array and picks
     * the set by code and security type.
     */
    private static final int[] popMenuIconsFull = { R.drawable.popmenu_refresh, R.drawable.popmenu_warning,
            R.drawable.popmenu_refresh, R.drawable.popmenu_buy, R.drawable.popmenu_sell, R.drawable.popmenu_repeal,
            R.drawable.popmenu_pankou, R.drawable.popmenu_sell, R.drawable.popmenu_f10 };

    /**
     * Used for index codes, which bindHeader checks before any stock type.
     */
    private static final int[] popMenuIconsNoBuy = { R.drawable.popmenu_refresh, R.drawable.popmenu_warning,
            R.drawable.popmenu_addstock };

    private static final int[] popMenuIconsShort = { R.drawable.popmenu_refresh, R.drawable.popmenu_addstock };

    private static final int[] popMenuIconsRefresh = { R.drawable.popmenu_refresh, R.drawable.popmenu_addstock };

    private static final int[] popMenuIconsOnly = { R.drawable.popmenu_refresh };

    private static final int[] popMenuIconsWarn = { R.drawable.popmenu_refresh, R.drawable.popmenu_warning };

    /**
     * Set in initViews. showFragment and hideFragment find fragments in it using the class's
     * simple name as the tag.
     */
    private FragmentManager fragmentManager;

    private CustomHeader header;

    private CustomBottomLayout bottomLayout;

    /**
     * The fragment now shown in the chart area, or null. showFragment sets it and hideFragment
     * clears it. It receives key events and header requests.
     */
    Fragment currentFragment;

    /**
     * Attached pages in attach order. loadData and handleResponse walk this list and cast each
     * entry to BaseFragment, so every attached target must be one.
     */
    private ArrayList<ScreenEventTarget> screens = new ArrayList<ScreenEventTarget>();

    private DisplayMode marketType = DisplayMode.MINUTE;

    /**
     * Comes from the Intent's isStock extra, is overridden by a saved type, and is replaced by the
     * type byte in each quote payload; bindHeader picks the popup menu from it.
     */
    int stockType = 0;

    private int pageIndex = 0;

    private int currentMode;

    private int position = 0;

    private boolean dirty = false;

    private int[] popMenuIconsAll = { R.drawable.popmenu_addstock, R.drawable.popmenu_warning,
            R.drawable.popmenu_refresh, R.drawable.popmenu_message, R.drawable.popmenu_minute, R.drawable.popmenu_buy,
            R.drawable.popmenu_sell, R.drawable.popmenu_repeal };

    private HeaderListener headerListener = new MinuteScreenTopBarListener(this);

    private AdapterView.OnItemClickListener pageChangeListener = new MinuteScreenMenuItemClickListener(this);

    private AdapterView.OnItemClickListener popupItemListener = new MinuteScreenActionClickListener(this);

    private KlineScreen klineScreen = null;

    private boolean navigated = false;

    private String[] popListNames = null;

    @Override
    public void initViews() {
        // Pending packets keyed by this screenId are removed by getFirstFragment before the screen
        // finishes.
        screenId = 2105;

        popListNames = getResources().getStringArray(R.array.minute_poplist_array);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            titleText = b.getString("code");
            subTitle = b.getString("name");
            stockType = b.getInt("isStock");
        }

        // A saved type takes precedence over the Intent's isStock value.
        if (savedState != null && savedState.containsKey("type")) {
            stockType = savedState.getInt("type");
        }

        setContentView(R.layout.stock_chart_main);

        header = (CustomHeader) this.findViewById(R.id.stock_chart_title);
        // titleText, subTitle and stockType are all set above before the header is bound, because
        // bindHeader reads all three.
        header.bindHeader(this, this);
        header.setClickListener(headerListener);

        fragmentManager = this.getSupportFragmentManager();
        // StockChartPage gets the same extras as its arguments. currentFragment is still null
        // here, so the page is either created or found by its tag, and then shown.
        showFragment(StockChartPage.class, this.getIntent().getExtras());

        bottomLayout = (CustomBottomLayout) this.findViewById(R.id.minute_button);
        bottomLayout.setSelectedIndex(2);
        bottomLayout.setButtonClickListener(new BottomBarBinder(bottomLayout));
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void loadData() {
        // Each attached page gets onFirstShow once per loadData call, in attach order.
        for (int i = 0; i < screens.size(); i++) {
            ((BaseFragment) screens.get(i)).onFirstShow();
        }
    }

    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        config.style = 8744;

        // A blank name leaves only the code as the title. Otherwise the name and code sit on two
        // lines: name ABC and code 600001 give ABC, a line break, then 600001.
        if (subTitle.trim().equals("")) {
            config.title = titleText;
        } else {
            config.title = subTitle + "\n" + titleText;
        }

        config.listener = headerListener;
        // Branches are tested in order and the first match wins. An index code gets the three-item
        // menu even when stockType is 1, and the HK, HH, NY and NS prefixes are checked only when
        // stockType is not 1. For example, stockType 7 with code HK00001 gets the warn menu, not
        // the short one. Any type with no branch goes to DialogHelper.setupHeader with the title
        // computed above.
        if (AppUtils.isIndexCode(titleText)) {
            config.gridAdapter = new PopupGridAdapter(context, null, popMenuIconsNoBuy,
                    getResources().getStringArray(R.array.stock_popwin_array2_1));
        } else if (stockType == 1) {
            config.gridAdapter = new PopupGridAdapter(context, null, popMenuIconsFull,
                    getResources().getStringArray(R.array.stock_popwin_array));
        } else if (titleText.startsWith("HK") || titleText.startsWith("HH") || titleText.startsWith("NY")
                || titleText.startsWith("NS")) {
            config.gridAdapter = new PopupGridAdapter(context, null, popMenuIconsWarn,
                    getResources().getStringArray(R.array.stock_popwin_array5));
        } else if ((stockType == 7) || (stockType == 8) || (stockType == 17)) {
            config.gridAdapter = new PopupGridAdapter(context, null, popMenuIconsShort,
                    getResources().getStringArray(R.array.stock_popwin_array3));
        } else if ((stockType == 6) || (stockType == 3)) {
            config.gridAdapter = new PopupGridAdapter(context, null, popMenuIconsRefresh,
                    getResources().getStringArray(R.array.stock_popwin_array4));
        } else {
            DialogHelper.setupHeader(context, config, config.title);
        }

        // The item listener is set in every branch, including the DialogHelper one.
        config.gridItemListener = popupItemListener;
    }

    @Override
    public void handleResponse(ResponsePacket packet) {
        // A page gets the packet if its window type equals the chunk index, or else if its data
        // type equals the count. The else keeps a page that matches both from handling the same
        // packet twice.
        for (int i = 0; i < screens.size(); i++) {
            BaseFragment scr = (BaseFragment) screens.get(i);
            if (scr.getWindowType() == packet.getChunkIndex()) {
                scr.handlePacket(packet);
            } else if (scr.getDataType() == packet.getCount()) {
                scr.handlePacket(packet);
            }
        }
        // The quote tells the stock's type, which picks this screen's menu and what its items do: the
        // chart has just put its own menu in the header, so the screen's goes back.
        byte[] quote = packet.getPayload(2939);
        if (quote != null) {
            PacketReader2 reader = new PacketReader2(quote);
            // The two strings are read only to reach the type byte that follows them.
            reader.readString();
            reader.readString();
            stockType = reader.readByte();
            HeaderConfig config = new HeaderConfig();
            // A fresh HeaderConfig is filled by bindHeader, and only its grid adapter and item
            // listener are passed on. The title and style it computes are not applied here.
            bindHeader(this, config);
            header.setGridData(config.gridAdapter, config.gridItemListener);
        }

    }

    @Override
    public void handleError(Exception ex) {

    }

    @Override
    public void onOptionItemSelected(int itemId) {

    }

    /**
     * Closes this screen. When it is the only screen on the stack, the main screen is opened
     * first. If the entry just below the top is a StockMineListScreen, that screen is told to
     * reload. Pending packets for screenId are then dropped from the shared socket holder before
     * finish.
     */
    public void getFirstFragment() {
        if (AppState.screenStack.size() <= 1) {
            openScreen(MainScreen.class);
        }
        int size = AppState.screenStack.size();
        if (size > 1) {
            WindowsManager top = AppState.screenStack.get(size - 2);
            if (top != null && top instanceof StockMineListScreen) {
                ((StockMineListScreen) top).setReloadFlag(true);
            }
        }

        BaseThreadManager socket = BaseThreadManager.getInstance();
        socket.getHolder().removePacket(screenId);
        this.finish();
    }

    public void markDirty() {
        dirty = true;
    }

    public int getPosition() {
        return position;
    }

    public static void attachManager(WindowsManager manager) {

    }

    public void markNavigated() {
        navigated = true;
    }

    @Override
    public void onScreenAttached(ScreenEventTarget screen) {
        // Pages register here to receive loadData calls and response packets. A page attached
        // twice is added twice, and so it handles each matching packet twice.
        if (screens == null) {
            screens = new ArrayList<ScreenEventTarget>();
        }
        screens.add(screen);
    }

    @Override
    public void onScreenDetached(ScreenEventTarget screen) {
        // ArrayList.remove drops only the first equal entry.
        if (screens != null) {
            screens.remove(screen);
        }
    }

    @Override
    public void onOpenPage(int index, Bundle params) {
        switch (index) {
        case 1:
            // Case 1 retitles the header as the name above the code, so params must be non-null
            // for this index.
            String name = params.getString("name");
            String code = params.getString("code");
            header.setTitle(String.format("%s\n%s", name, code));
            break;
        case 2006:
            // A page asks for the header: this screen's, which the page's chart retitles once its quote is in.
            ((HeaderCallback) currentFragment).onHeaderBound(header);
            break;

        default:
            break;
        }
    }

    public void setVisibleFlag(boolean isVisible) {

    }

    /**
     * Looks the fragment up by the simple-name tag that showFragment uses. The transaction is
     * committed only when a fragment is found. currentFragment is cleared when it was the removed
     * fragment, so the next showFragment of that class is not skipped.
     */
    public void hideFragment(Class<? extends Fragment> fragmentClass) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
        FragmentTransaction trans = fragmentManager.beginTransaction();

        if (fragment != null) {
            trans.remove(fragment);
            trans.commit();
            if (fragment == currentFragment) {
                currentFragment = null;
            }
        }
    }

    public void showFragment(Class<? extends Fragment> fragmentClass, Bundle params) {
        // Asking to show the class already shown does nothing, and its params are ignored.
        if (currentFragment != null && currentFragment.getClass() == fragmentClass) {
            return;
        }

        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);

        if (currentFragment != null) {
            trans.hide(currentFragment);
        }

        // Only a newly created fragment gets params; a fragment found by tag keeps its earlier
        // arguments.
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentClass.getName());
            ((BaseFragment) fragment).updateArguments(params);
        }

        if (!fragment.isAdded()) {
            // The tag is the simple class name, which both lookups rely on, so every class shown
            // here needs a distinct simple name.
            trans.add(R.id.stock_chart_page, fragment, fragmentClass.getSimpleName());
        }

        trans.show(fragment);
        trans.commit();

        // The previous fragment was hidden, not removed, so it can be found by its tag and shown
        // again later.
        currentFragment = fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        Fragment fragment = currentFragment;
        // The current fragment gets the key first when it implements KeyListener; the superclass
        // sees the key only if the fragment returns false.
        if (fragment instanceof KeyListener) {
            processed = ((KeyListener) fragment).onKey(keyCode, event);
        }

        if (processed) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setKlineScreen(KlineScreen screen) {
        this.klineScreen = screen;
    }

    public void onStateChanged(int state) {

    }

    @Override
    public void release() {
    }

    @Override
    public void onSendRequest(RequestPacket request, boolean isSelect) {
        // Page requests are queued through enqueueRequestQuiet with their isSelect flag passed on
        // unchanged.
        enqueueRequestQuiet(request, isSelect);
    }

    @Override
    public void onHeaderBound(CustomHeader header) {

    }

    public void setCurrentMode(int mode) {
        this.currentMode = mode;
    }

    public void onScrollChanged(int y) {

    }
}
