/*
 * Drives the candlestick chart page for one stock. It reads the stock from the fragment arguments,
 * builds a KlineController inside a scroll view, sends batched RequestPacket2 requests through
 * sendRequest, and hands each reply's payloads to the controller, the title bar and the tab
 * layouts in handlePacket. Call order matters: onCreate measures the display area and loads shared
 * bitmaps into AppState; onActivityCreated runs initViews, which creates the controller through
 * switchMode(0), and registers the watchlist receiver; onDestroy unregisters that receiver. The
 * period, ex-right and indicator menus all rebuild their requests from the shared fields period,
 * position, exRightMode and stockCode. A KlineUpdaterThread is started in initViews, and the
 * fragment calls notifyAll on its own monitor whenever its visibility or activity flags change.
 */
package com.android.guangda.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.ctrl.KlineBasicLay;
import com.android.guangda.ctrl.KlineController;
import com.android.guangda.ctrl.KlineDataLay;
import com.android.guangda.ctrl.KlineTechnicalLay;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.KLineBasicLayVo;
import com.android.guangda.vo.KLineDataLayVo;
import com.android.guangda.widget.MenuItemView;
import com.android.guangda.widget.PartScrollView;
import com.android.guangda.widget.TlineTitle;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * The fields dataType, reqPkg and the methods getArgs, sendRequest and navigate are not declared
 * here and come from BaseFragment. The fields this class declares itself are spread through the
 * body, many near the end.
 */
public class KlineFragment extends BaseFragment {

    /**
     * Touch point recorded before the page is shown. onFirstShow acts only when both coordinates
     * are positive, so a value of 0 means no touch is pending.
     */
    public int touchX;
    public int touchY;
    private TlineTitle tlineTitle;
    private Button backButton;
    private Button klineButton;
    private PartScrollView scrollView;
    private FrameLayout chartContainer;
    private LinearLayout addStockLayout;
    private ImageView addStockImage;
    private TextView addStockText;
    /**
     * Created by switchMode(0) or switchMode(3), and replaced when isReleased() reports true. Most
     * methods use it without a null check, so they may only run after initViews has called
     * switchMode(0).
     */
    KlineController klineController;
    /**
     * Start offset written into the 2944 request and into the trigger-0 2933 request.
     * requestKlineData stores every offset it sends, and setKlinePeriod resets it to 0.
     */
    private int position;
    /**
     * Raised by setUserVisibleHint when the page becomes visible before it has an activity;
     * cleared again in onActivityCreated.
     */
    private boolean pendingResume = false;
    /**
     * Root view inflated in onCreateView and kept so onActivityCreated can pass it to initViews
     * once the activity exists.
     */
    private View fragmentView;

    /**
     * Maps the inherited dataType to the page index put into the next stock's arguments in
     * switchToAdjacentStock. 328 gives 320, 428 gives 420, and every other value, including 0,
     * gives 220.
     */
    private int getPageIndex() {
        switch (dataType) {
            case 328:
                return 320;
            case 428:
                return 420;
            default:
                return 220;
        }
    }

    /**
     * Builds a three-part path from the trimmed stockCode: the first two characters, then the last
     * two, then everything after the first two. Example: " SZ123456 " trims to SZ123456 and gives
     * SZ/56/123456. A code shorter than two characters makes substring throw, so callers need at
     * least two characters.
     */
    private String buildStockPath() {
        String trimmedCode = stockCode.trim();
        String marketLabel = trimmedCode.substring(0, 2);
        StringBuilder pathBuilder = new StringBuilder(marketLabel).append("/")
                .append(trimmedCode.substring(trimmedCode.length() - 2)).append("/");
        return pathBuilder.append(trimmedCode.substring(2)).toString();
    }

    /**
     * Picks the minute menu's strings and click listener from orientation and isKlineSupported.
     * Portrait uses the four-item array with PopupIndexItemListener. Landscape uses
     * PopupFullIndexItemListener with the landscape array for supported stocks and the four-item
     * array for the rest. It reads the orientation field, so onConfigurationChanged must update
     * that field first, and minuteMenuGrid must already exist from initPopups.
     */
    private void initMinuteMenu() {
        if (orientation == 1) {
            ArrayAdapter<String> portraitMenuAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.pup_item_ui, R.id.pupLsttv, getResources().getStringArray(
                            R.array.minutekline_menu_array_4));
            minuteMenuGrid.setAdapter(portraitMenuAdapter);
            minuteMenuGrid.setOnItemClickListener(new PopupIndexItemListener(this));
        } else if (isKlineSupported()) {
            ArrayAdapter<String> landscapeMenuAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.pup_item_ui, R.id.pupLsttv,
                    getResources().getStringArray(R.array.minutekline_menu_array_4_landscape));
            minuteMenuGrid.setAdapter(landscapeMenuAdapter);
            minuteMenuGrid.setOnItemClickListener(new PopupFullIndexItemListener(this));
        } else {
            ArrayAdapter<String> fallbackMenuAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.pup_item_ui, R.id.pupLsttv, getResources().getStringArray(
                            R.array.minutekline_menu_array_4));
            minuteMenuGrid.setAdapter(fallbackMenuAdapter);
            minuteMenuGrid.setOnItemClickListener(new PopupFullIndexItemListener(this));
        }
    }

    /**
     * Keeps the toolbar icon and label in step with the watchlist. A stock already in it shows the
     * delete icon and text, any other stock shows the add icon. Called after each watchlist change
     * and whenever a stock is loaded.
     */
    final void updateAddStockButton() {
        if (AppUtils.containsStock(stockCode)) {
            addStockImage.setImageResource(R.drawable.icon_del);
            addStockText.setText(R.string.delstock);
        } else {
            addStockImage.setImageResource(R.drawable.icon_addstock);
            addStockText.setText(R.string.addstock);
        }
    }

    /**
     * Returns true for exactly the type and market combinations for which prepareReload and
     * initViews enable landscape mode and show the tab and menu bars, so the three tests must
     * change together. Example: stockType 1 with market 11 gives false, as does stockType 0, 7, 8
     * or 17, or any stock in market 2 or 13. The market comes from AppUtils.marketType(stockCode),
     * not from the marketType field.
     */
    private boolean isKlineSupported() {
        int currentMarketType = AppUtils.marketType(stockCode);
        return stockType != 0 && stockType != 7 && stockType != 8 && stockType != 17
                && (stockType != 1 || (currentMarketType != 11 && currentMarketType != 12))
                && (stockType != 2 || (currentMarketType != 0 && currentMarketType != 1))
                && stockType != 10 && stockType != 11 && stockType != 6 && stockType != 3
                && stockType != 15 && stockType != 12 && stockType != 18
                && currentMarketType != 2 && currentMarketType != 13;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. View lookup and wiring wait for initViews, which runs from
        // onActivityCreated.
        fragmentView = inflater.inflate(R.layout.kline_fragment_layout, null);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // orientation must be read before computeDisplayArea, because that method subtracts the
        // title and bottom-bar heights only in portrait.
        orientation = getResources().getConfiguration().orientation;
        computeDisplayArea(orientation);
        // Runs after computeDisplayArea because the operate-hint bitmap is sized against
        // AppState.screenBounds.width.
        loadChartBitmaps();
    }

    /**
     * loadData, setUserVisibleHint and onResume read this pager under the fragment's monitor. They
     * call notifyAll only while its current item is 1, so without a pager they never wake waiters.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Reloads the page for the stock now in the arguments. The precedence is the same as in
     * initViews: a stock_vo parcel wins over the separate code, name and type extras. The chart,
     * period, ex-right mode and popups are then reset, and the landscape and menu state is chosen
     * again.
     */
    @Override
    public void prepareReload() {
        Bundle args = getArgs();
        if (args != null) {
            fromWeb = args.getBoolean("webtobs");
            StockVo stock = (StockVo) args.getParcelable("stock_vo");
            // Without a parcel the plain extras are used, and getInt makes the type 1 when none is
            // given.
            if (stock == null) {
                stockCode = args.getString("code");
                stockName = args.getString("name");
                stockType = args.getInt("type", 1);
            } else {
                stockCode = stock.getCode();
                stockName = stock.getName();
                stockType = stock.getType();
            }
        }
        tlineTitle.reset();
        scrollView.requestLayout();
        // Period 7 pairs with period-button code 5, the same pairing setKlinePeriod uses in case
        // 5.
        period = 7;
        klineController.setPeriodText(5);
        exRightMode = 0;
        klineController.setLeftPadding(0);
        klineController.setChartType(0);
        klineController.setMenuText(0);
        // reset and resetAndRefresh are called as a pair here and everywhere the chart must drop
        // bars from a previous stock or period.
        klineController.reset();
        klineController.resetAndRefresh();
        // The popups are rebuilt because the period popup's items and column count depend on the
        // stockCode prefix.
        initPopups();

        // Mirrors isKlineSupported. Only the final else enables landscape mode and shows the tab
        // and menu bars; every other path hides them.
        int currentMarketType = AppUtils.marketType(stockCode);
        if (stockType != 0 && stockType != 7 && stockType != 8 && stockType != 17) {
            if (stockType == 1 && (currentMarketType == 11 || currentMarketType == 12)) {
                klineController.setLandscape(false);
                tabMenu.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
            } else if (stockType == 2 && (currentMarketType == 0 || currentMarketType == 1)) {
                klineController.setLandscape(false);
                tabMenu.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
            } else if (stockType == 10 || stockType == 11 || stockType == 6 || stockType == 3
                    || stockType == 15 || stockType == 12 || stockType == 18
                    || currentMarketType == 2 || currentMarketType == 13) {
                klineController.setLandscape(false);
                tabMenu.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
            } else {
                klineController.setLandscape(true);
                tabMenu.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            klineController.setLandscape(false);
            tabMenu.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        }
        updateAddStockButton();
        klineController.invalidate();
    }

    /**
     * Fetches a JSON document under the path from buildStockPath with message id 918, which
     * handlePacket decodes into the basic tab. No loading indicator is shown.
     */
    private void requestF10Basic() {
        requestUrlPacket("http://mnews.example//wap/data/ipad/stock/" + buildStockPath()
                + "/f10/F10_Jbm.json", 918, false);
        AppUtils.recordCode(stockCode, 1139);
    }

    /**
     * Same as requestF10Basic, with message id 919. handlePacket passes that reply to the data tab
     * together with this fragment.
     */
    private void requestF10Finance() {
        requestUrlPacket("http://mnews.example//wap/data/ipad/stock/" + buildStockPath()
                + "/f10/F10_Sjm.json", 919, false);
        AppUtils.recordCode(stockCode, 1140);
    }

    /**
     * Sends the main chart batch. Slots 0–2 are always history (2944), 2939 and 2940. Period 7
     * adds 2958 in slot 3, and for a fromWeb stock bit 9 of AppState.permissionFlags adds 2933 in the
     * last slot. Example: period 7 with the bit gives five slots, with 2933 in slot 4. Period 1
     * with the bit gives four, with 2933 in slot 3. Period 1 without it gives three.
     */
    private void requestKlineData(int period, int position, boolean showLoading) {
        RequestPacket2[] requests;
        // Kept so that requestIndicatorE(0) requests 2933 from the same offset the chart was last
        // loaded from.
        this.position = position;
        AppUtils.logDebug("position = " + this.position);
        // Asks the shared holder to remove the packet kept under 2105 before the new batch is
        // built and sent.
        BaseThreadManager.getInstance().getHolder().removePacket(2105);
        klineController.setPeriod(period);
        // Example: permissionFlags 0x200 gives (0x200 >>> 9) & 1 = 1. The test below must stay
        // identical to this one, so the extra slot is both allocated and filled.
        if (fromWeb && ((AppState.permissionFlags >>> 9) & 1L) != 0) {
            requests = period == 7 ? new RequestPacket2[5] : new RequestPacket2[4];
        } else {
            requests = period == 7 ? new RequestPacket2[4] : new RequestPacket2[3];
        }
        requests[0] = new RequestPacket2(2944);
        requests[0].writeString(stockCode);
        requests[0].writeShort(period);
        requests[0].writeInt(position);
        // Slot 0 carries, in this order, stockCode, the period as a short, the start offset as an
        // int and the controller's default size as a byte. The other slots carry the code and at
        // most one extra field.
        requests[0].writeByte(klineController.getDefaultSize());
        requests[1] = new RequestPacket2(2939);
        requests[1].writeString(stockCode);
        requests[2] = new RequestPacket2(2940);
        requests[2].writeString(stockCode);
        if (period == 7) {
            requests[3] = new RequestPacket2(2958);
            requests[3].writeString(stockCode);
            // exRightMode 2 is sent as 1, and modes 0 and 1 are sent as 0. reloadWithExRight and
            // requestExRightData use the same mapping.
            requests[3].writeShort(exRightMode == 2 ? 1 : 0);
        }
        if (fromWeb && ((AppState.permissionFlags >>> 9) & 1L) != 0) {
            // the extra request always takes the last slot
            int lastIndex = requests.length - 1;
            requests[lastIndex] = new RequestPacket2(2933);
            requests[lastIndex].writeString(stockCode);
            requests[lastIndex].writeInt(position);
            requests[lastIndex].writeByte(klineController.getDefaultSize());
        }
        // All slots go out as one RequestPacket tagged with sectionIndex. handlePacket reads each
        // reply by its id through getPayload, not by slot.
        sendRequest(new RequestPacket(requests, sectionIndex), showLoading);
    }

    /**
     * Sends a single 2973 request with a leading byte 15 before the code. handlePacket passes its
     * reply to technicalLay.setTechData.
     */
    private void requestStockInfo() {
        RequestPacket2[] requests = {new RequestPacket2(2973)};
        requests[0].writeByte(15);
        requests[0].writeString(stockCode);
        sendRequest(new RequestPacket(requests, sectionIndex), false);
    }

    /**
     * Resends only 2939 and 2940. In handlePacket their replies refresh the title bar, the scale
     * mode and the price fields without touching the chart's history. The caller decides whether a
     * loading indicator shows.
     */
    void requestQuotes(boolean showLoading) {
        RequestPacket2[] requests = new RequestPacket2[2];
        requests[0] = new RequestPacket2(2939);
        requests[0].writeString(stockCode);
        requests[1] = new RequestPacket2(2940);
        requests[1].writeString(stockCode);

        sendRequest(new RequestPacket(requests, sectionIndex), showLoading);
    }

    /**
     * Requests the 2918 payload, which handlePacket passes to setPriceData. With trigger 0 only
     * 2939 and 2918 are sent, so the bars already loaded stay. Any other trigger clears the chart
     * and also resends 2944 from offset 0 for the current period, so the bars and the indicator
     * arrive in the same reply.
     */
    private void requestIndicatorA(int trigger) {
        // The controller's period is forced to 7, while the period field stays as it is. The
        // nonzero-trigger path writes that field into 2944.
        klineController.setPeriod(7);
        RequestPacket2[] requests;

        if (trigger == 0) {
            requests = new RequestPacket2[2];
            requests[0] = new RequestPacket2(2939);
            requests[0].writeString(stockCode);
            requests[1] = new RequestPacket2(2918);
            requests[1].writeString(stockCode);
            requests[1].writeInt(0);
            requests[1].writeByte(klineController.getDefaultSize());
        } else {
            klineController.reset();
            klineController.resetAndRefresh();
            klineController.setShowText(false);
            requests = new RequestPacket2[3];
            requests[0] = new RequestPacket2(2944);
            requests[0].writeString(stockCode);
            requests[0].writeShort(period);
            requests[0].writeInt(0);
            requests[0].writeByte(klineController.getDefaultSize());
            requests[1] = new RequestPacket2(2939);
            requests[1].writeString(stockCode);
            requests[2] = new RequestPacket2(2918);
            requests[2].writeString(stockCode);
            requests[2].writeInt(0);
            requests[2].writeByte(klineController.getDefaultSize());
        }

        sendRequest(new RequestPacket(requests, sectionIndex), false);
    }

    /**
     * Same structure as requestIndicatorA, with payload 2919, which handlePacket passes to
     * setVolumeData. selectIndicator calls this with trigger 0 when getBollData holds nothing.
     */
    private void requestIndicatorB(int trigger) {
        klineController.setPeriod(7);
        RequestPacket2[] requests;

        if (trigger == 0) {
            requests = new RequestPacket2[2];
            requests[0] = new RequestPacket2(2939);
            requests[0].writeString(stockCode);
            requests[1] = new RequestPacket2(2919);
            requests[1].writeString(stockCode);
            requests[1].writeInt(0);
            requests[1].writeByte(klineController.getDefaultSize());
        } else {
            klineController.reset();
            klineController.resetAndRefresh();
            klineController.setShowText(false);
            requests = new RequestPacket2[3];
            requests[0] = new RequestPacket2(2944);
            requests[0].writeString(stockCode);
            requests[0].writeShort(period);
            requests[0].writeInt(0);
            requests[0].writeByte(klineController.getDefaultSize());
            requests[1] = new RequestPacket2(2939);
            requests[1].writeString(stockCode);
            requests[2] = new RequestPacket2(2919);
            requests[2].writeString(stockCode);
            requests[2].writeInt(0);
            requests[2].writeByte(klineController.getDefaultSize());
        }

        sendRequest(new RequestPacket(requests, sectionIndex), false);
    }

    /**
     * Same structure with payload 2920, which handlePacket passes to setDayData. selectIndicator
     * calls this with trigger 0 when getEmaData holds nothing.
     */
    private void requestIndicatorC(int trigger) {
        klineController.setPeriod(7);
        RequestPacket2[] requests;

        if (trigger == 0) {
            requests = new RequestPacket2[2];
            requests[0] = new RequestPacket2(2939);
            requests[0].writeString(stockCode);
            requests[1] = new RequestPacket2(2920);
            requests[1].writeString(stockCode);
            requests[1].writeInt(0);
            requests[1].writeByte(klineController.getDefaultSize());
        } else {
            klineController.reset();
            klineController.resetAndRefresh();
            klineController.setShowText(false);
            requests = new RequestPacket2[3];
            requests[0] = new RequestPacket2(2944);
            requests[0].writeString(stockCode);
            requests[0].writeShort(period);
            requests[0].writeInt(0);
            requests[0].writeByte(klineController.getDefaultSize());
            requests[1] = new RequestPacket2(2939);
            requests[1].writeString(stockCode);
            requests[2] = new RequestPacket2(2920);
            requests[2].writeString(stockCode);
            requests[2].writeInt(0);
            requests[2].writeByte(klineController.getDefaultSize());
        }

        sendRequest(new RequestPacket(requests, sectionIndex), false);
    }

    /**
     * Same structure with payload 2928, which handlePacket passes to setSupplyData.
     * selectIndicator calls this with trigger 0 when getSupplyData is null or empty.
     */
    private void requestIndicatorD(int trigger) {
        klineController.setPeriod(7);
        RequestPacket2[] requests;

        if (trigger == 0) {
            requests = new RequestPacket2[2];
            requests[0] = new RequestPacket2(2939);
            requests[0].writeString(stockCode);
            requests[1] = new RequestPacket2(2928);
            requests[1].writeString(stockCode);
            requests[1].writeInt(0);
            requests[1].writeByte(klineController.getDefaultSize());
        } else {
            klineController.reset();
            klineController.resetAndRefresh();
            klineController.setShowText(false);
            requests = new RequestPacket2[3];
            requests[0] = new RequestPacket2(2944);
            requests[0].writeString(stockCode);
            requests[0].writeShort(period);
            requests[0].writeInt(0);
            requests[0].writeByte(klineController.getDefaultSize());
            requests[1] = new RequestPacket2(2939);
            requests[1].writeString(stockCode);
            requests[2] = new RequestPacket2(2928);
            requests[2].writeString(stockCode);
            requests[2].writeInt(0);
            requests[2].writeByte(klineController.getDefaultSize());
        }

        sendRequest(new RequestPacket(requests, sectionIndex), false);
    }

    /**
     * Same structure with payload 2933, which handlePacket passes to setFlagData. Unlike the other
     * four, trigger 0 writes the stored position instead of 0, so the request starts where the
     * last requestKlineData started. The nonzero-trigger path writes 0, like the others.
     */
    private void requestIndicatorE(int trigger) {
        klineController.setPeriod(7);
        RequestPacket2[] requests;

        if (trigger == 0) {
            requests = new RequestPacket2[2];
            requests[0] = new RequestPacket2(2939);
            requests[0].writeString(stockCode);
            requests[1] = new RequestPacket2(2933);
            requests[1].writeString(stockCode);
            requests[1].writeInt(position);
            requests[1].writeByte(klineController.getDefaultSize());
        } else {
            klineController.reset();
            klineController.resetAndRefresh();
            klineController.setShowText(false);
            requests = new RequestPacket2[3];
            requests[0] = new RequestPacket2(2944);
            requests[0].writeString(stockCode);
            requests[0].writeShort(period);
            requests[0].writeInt(0);
            requests[0].writeByte(klineController.getDefaultSize());
            requests[1] = new RequestPacket2(2939);
            requests[1].writeString(stockCode);
            requests[2] = new RequestPacket2(2933);
            requests[2].writeString(stockCode);
            requests[2].writeInt(0);
            requests[2].writeByte(klineController.getDefaultSize());
        }

        sendRequest(new RequestPacket(requests, sectionIndex), false);
    }

    /**
     * Used when the ex-right mode changes while the period is not 7. It switches back to period 7,
     * clears the chart, and requests history from offset 0, 2939 and the 2958 table in one batch.
     * onExRightSelected sets needsRefresh to false first, because handlePacket parses the new
     * history with the new exRightMode anyway.
     */
    private void reloadWithExRight(int mode) {
        ((WindowsManager) getActivity()).postRequest(lastRequest);
        exRightMode = mode;
        period = 7;
        klineController.setPeriod(period);
        klineController.reset();
        klineController.resetAndRefresh();
        klineController.setShowText(false);

        RequestPacket2[] requests = new RequestPacket2[3];
        requests[0] = new RequestPacket2(2944);
        requests[0].writeString(stockCode);
        requests[0].writeShort(period);
        requests[0].writeInt(0);
        requests[0].writeByte(klineController.getDefaultSize());
        requests[1] = new RequestPacket2(2939);
        requests[1].writeString(stockCode);
        // Example: mode 2 gives query 1, and modes 0 and 1 both give 0.
        int queryMode = mode == 2 ? 1 : 0;
        requests[2] = new RequestPacket2(2958);
        requests[2].writeString(stockCode);
        requests[2].writeShort(queryMode);
        sendRequest(new RequestPacket(requests, sectionIndex), false);
    }

    /**
     * Used while the period is already 7, so only the 2958 table is fetched again.
     * onExRightSelected sets needsRefresh to true first, so handlePacket then calls
     * klineController.loadData(exRightMode) to rework the bars already held.
     */
    private void requestExRightData(int mode) {
        ((WindowsManager) getActivity()).postRequest(lastRequest);
        exRightMode = mode;
        int queryMode = mode == 2 ? 1 : 0;
        RequestPacket2 exRightRequest = new RequestPacket2(2958);
        exRightRequest.writeString(stockCode);
        exRightRequest.writeShort(queryMode);
        sendRequest(new RequestPacket(exRightRequest, sectionIndex), false);
    }

    /**
     * Fires the full initial load: history from offset 0 with a loading indicator, both F10
     * documents, all five indicator payloads with trigger 0, and the 2973 request. It then marks
     * the page active and wakes waiting threads when the page is visible and the pager shows item
     * 1.
     */
    @Override
    public void loadData() {
        requestKlineData(period, 0, true);
        requestF10Basic();
        requestF10Finance();
        requestIndicatorA(0);
        requestIndicatorB(0);
        requestIndicatorC(0);
        requestIndicatorD(0);
        requestIndicatorE(0);
        requestStockInfo();

        isActive = true;
        // notifyAll may only be called while holding the monitor of this, or Java throws
        // IllegalMonitorStateException. The flags it depends on are read inside the same block.
        synchronized (this) {
            if (isVisible && viewPager != null && viewPager.getCurrentItem() == 1) {
                notifyAll();
            }
        }
        // Re-enables switchToAdjacentStock. That method clears the flag after navigating, so a
        // second switch cannot start before the next load.
        canSwitchStock = true;
    }

    /**
     * The last setUserVisibleHint value, written and read under this fragment's monitor.
     */
    boolean isVisible = false;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy. The receiver is built with
     * this fragment.
     */
    private IntentFilter stockChangedFilter = new IntentFilter("com.android.guangda.action.MY_STOCK_CHANGED");
    private BroadcastReceiver stockChangedReceiver = new KlineStockChangeReceiver(this);

    /**
     * True from loadData or onResume until onLeave or onPause. Combined with isVisible to decide
     * when to call notifyAll.
     */
    boolean isActive = true;

    private boolean canSwitchStock = true;

    /**
     * Redraws the title and the chart through postInvalidate, then replays a touch point recorded
     * before the page showed. A point inside the controller's zoomOutArea scrolls by step 6 and
     * one inside zoomInArea by step 5. A point outside both areas, or a coordinate of 0 or less,
     * does nothing.
     */
    @Override
    public void onFirstShow() {
        if (tlineTitle != null)
            tlineTitle.postInvalidate();
        if (klineController != null)
            klineController.postInvalidate();
        if (touchX > 0 && touchY > 0) {
            if (klineController.zoomOutArea.isOverlapping(touchX, touchY)) {
                klineController.scrollByStep(6);
            } else if (klineController.zoomInArea.isOverlapping(touchX, touchY)) {
                klineController.scrollByStep(5);
            }
        }
    }

    /**
     * Only clears isActive. The refresh thread keeps running until onStop.
     */
    @Override
    public void onLeave() {
        isActive = false;
    }

    /**
     * The bitmaps are rebuilt on every call and stored in shared AppState fields. The drawables
     * from panelBackground onward are loaded only once and kept for later fragments.
     * menuIcons must hold at least 21 entries.
     */
    public void loadChartBitmaps() {
        // Most bitmaps take iconSize / density as both scale arguments. larrow and the
        // operate-hint bitmap are loaded at 1.0.
        AppState.minuteArrowBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(),
                R.drawable.minute_arrow, AppState.iconSize / AppState.density, AppState.iconSize
                / AppState.density);
        AppState.minuteArrowDownBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(),
                R.drawable.minute_arrow_down, AppState.iconSize / AppState.density,
                AppState.iconSize / AppState.density);
        AppState.larrowBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.larrow, 1.0F,
                1.0F);
        // The rotated copy is made from the bitmap loaded just above, so these two lines must stay
        // in this order.
        AppState.larrowRotatedBitmap = GraphicsUtil.rotateBitmap(AppState.larrowBitmap, 180);
        AppState.signalStartIcon = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.b,
                AppState.iconSize / AppState.density, AppState.iconSize
                / AppState.density);
        AppState.signalEndIcon = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.s,
                AppState.iconSize / AppState.density, AppState.iconSize
                / AppState.density);
        AppState.leftArrowBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.leftarrow,
                AppState.iconSize / AppState.density, AppState.iconSize / AppState.density);
        AppState.rightArrowBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.rightarrow,
                AppState.iconSize / AppState.density, AppState.iconSize / AppState.density);
        // Slots 11 to 20 of menuIcons are scaled by iconSize / 1.5 instead of by iconSize /
        // density.
        AppState.menuIcons[11] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.fs,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);
        AppState.menuIcons[12] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.zjlx,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);
        AppState.menuIcons[13] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.kline,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);
        AppState.menuIcons[14] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.zx,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);
        AppState.menuIcons[15] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.cx,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);
        AppState.menuIcons[16] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.jl,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);
        AppState.menuIcons[17] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.fx,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);
        AppState.menuIcons[18] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.yj,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);
        AppState.menuIcons[19] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.icon_new_fs,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);

        AppState.menuIcons[20] = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.icon_new_kx,
                AppState.iconSize / 1.5F, AppState.iconSize / 1.5F);

        AppState.upperMenuBarBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.upermenubar,
                AppState.iconSize / AppState.density, AppState.iconSize / AppState.density);
        AppState.upMenuDownBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(), R.drawable.upmenu_down,
                AppState.iconSize / AppState.density, AppState.iconSize / AppState.density);
        AppState.klineOperateHintBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(),
                R.drawable.kline_operate_hint, 1.0F, 1.0F);
        // Example: screenBounds.width 720 and NumberFormatter.scale 2 give 720 - 8 - 4 = 708. A
        // hint 800 pixels wide is then reloaded at (708 - 4) / 800 = 0.88 on both axes, about 704
        // pixels wide. Both ratios read the width of the bitmap loaded at 1.0, because Java
        // evaluates the arguments before the field is reassigned.
        int boundsWidth = AppState.screenBounds.width - NumberFormatter.scale * 4 - 4;
        if (boundsWidth < AppState.klineOperateHintBitmap.getWidth()) {
            AppState.klineOperateHintBitmap = GraphicsUtil.loadScaledBitmap(this.getResources(),
                    R.drawable.kline_operate_hint,
                    (boundsWidth - 4) * 1.0F / AppState.klineOperateHintBitmap.getWidth(), (boundsWidth - 4) * 1.0F
                    / AppState.klineOperateHintBitmap.getWidth());
        }
        AppState.popupGridFrontDrawable = GraphicsUtil.loadDrawable(this.getResources(),
                R.drawable.bg_popup_grid_front);

        if (AppState.panelBackground == null) {
            AppState.panelBackground = GraphicsUtil.loadDrawable(this.getResources(),
                    R.drawable.tlineprice_bg);
        }

        if (AppState.shape04Drawable == null) {
            AppState.shape04Drawable = GraphicsUtil.loadDrawable(this.getResources(),
                    R.drawable.shape04);

        }

        if (AppState.shape05Drawable == null) {

            AppState.shape05Drawable = GraphicsUtil.loadDrawable(this.getResources(),
                    R.drawable.shape05);
        }

        if (AppState.shape06Drawable == null) {
            AppState.shape06Drawable = GraphicsUtil.loadDrawable(this.getResources(),
                    R.drawable.shape06);
        }

        if (AppState.tabBackground == null) {
            AppState.tabBackground = GraphicsUtil.loadDrawable(this.getResources(),
                    R.drawable.kline_button);
        }

        if (AppState.titleBackground == null) {
            AppState.titleBackground = GraphicsUtil.loadDrawable(this.getResources(),
                    R.drawable.tline_bg);
        }
    }

    public void onNewsRefresh() {
    }

    /**
     * Clears the container first. A view can have only one parent, and adding the controller while
     * it is still attached would throw IllegalStateException. The view is sized to
     * AppState.screenBounds, so after an orientation change computeDisplayArea must run before
     * this.
     */
    public void attachKlineView() {
        chartContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AppState.screenBounds.width, AppState.screenBounds.height);
        chartContainer.addView(klineController, params);
    }

    @Override
    public void onPageReady() {
    }

    /**
     * One PopupWindow shared by the ex-right, period and minute menus. Each show method swaps in
     * its own content view and size before showing; hidePopups and onConfigurationChanged dismiss
     * it.
     */
    PopupWindow popupWindow;
    private View popupView;
    private ListView popupList;

    private View exRightView;
    private GridView exRightGrid;

    private View klinePopupView;
    private GridView klinePopupGrid;

    private LinearLayout minutePopupLayout;
    private GridView minuteMenuGrid;

    /**
     * Inflates the contents of all three popups and creates a new PopupWindow on each call. It
     * reads stockCode to choose the period items, so the arguments must be read first, and it
     * reads orientation through initMinuteMenu.
     */
    public void initPopups() {
        popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.sub_poplayout, null);
        popupWindow = new PopupWindow(popupView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupList = (ListView) popupView.findViewById(R.id.pupList);
        popupList
                .setOnItemClickListener(new DismissPopupItemListener(this));

        exRightView = LayoutInflater.from(getActivity()).inflate(
                R.layout.ui_popup_exright, null);
        exRightGrid = (GridView) exRightView.findViewById(R.id.ex_right_popup);

        // The item order must match onExRightSelected. Index 0 sets the exrightprevious label and
        // mode 1, index 1 sets exrightnext and mode 2, and index 2 sets exright and mode 0.
        ArrayAdapter<String> exRightAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.pup_item_ui, R.id.pupLsttv, new String[]{
                getString(R.string.exrightprevious), getString(R.string.exrightnext),
                getString(R.string.exright)});
        exRightGrid.setAdapter(exRightAdapter);
        exRightGrid.setOnItemClickListener(new PopupSelectItemListener(this));

        klinePopupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.ui_popup_kline, null);
        klinePopupGrid = (GridView) klinePopupView
                .findViewById(R.id.kline_popup);

        ArrayAdapter<String> klineAdapter;
        // Codes starting with HK, HH, NY or NS get a three-column grid from the _hk array; all
        // other codes get four columns. showKlinePopup sizes the popup to the same column count.
        if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY")
                || stockCode.startsWith("NS")) {
            klinePopupGrid.setNumColumns(3);
            klineAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.pup_item_ui, R.id.pupLsttv,
                    getResources().getStringArray(R.array.minutekline_menu_array_5_hk));
        } else {
            klinePopupGrid.setNumColumns(4);
            klineAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.pup_item_ui, R.id.pupLsttv,
                    getResources().getStringArray(R.array.minutekline_menu_array_5));
        }
        klinePopupGrid.setAdapter(klineAdapter);
        klinePopupGrid.setOnItemClickListener(new PopupPeriodItemListener(this));

        minutePopupLayout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.ui_popup_kline, null);
        // The minute menu reuses the period popup layout but is aligned left, to match the
        // left-side anchor used in showMinutePopup.
        minutePopupLayout.setGravity(Gravity.LEFT);
        minuteMenuGrid = (GridView) minutePopupLayout
                .findViewById(R.id.kline_popup);
        initMinuteMenu();
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Shown only for period 7, and not for type 0 or type 1 in market 11; marketType is 0 until
     * the first 2939 reply. Example: dip30 = 60 px, dip65 = 130 px and screenWidth 720 give a popup
     * 120 px high and 390 + 14 = 404 px wide.
     */
    public void showExRightPopup() {
        if (period != 7 || stockType == 0
                || (stockType == 1 && marketType == 11)) {
            return;
        }
        int itemHeight = (int) getResources().getDimension(R.dimen.dip30);
        int popupHeight = itemHeight * 2;
        int popupWidth = (int) getResources().getDimension(R.dimen.dip65) * 3
                + AppState.screenWidth * 2 / 100;

        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setFocusable(true);

        int anchorTop, anchorLeft;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Controller coordinates become window coordinates by adding the title height and
            // subtracting the scroll offset. The popup is right-aligned to screenWidth.
            anchorTop = (int) getResources().getDimension(R.dimen.title_height)
                    + klineController.parameterArea.top + klineController.parameterArea.height * 2
                    - scrollView.getScrollY();
            ImageView upArrow = (ImageView) exRightView.findViewById(R.id.gv_arrow);
            ImageView downArrow = (ImageView) exRightView.findViewById(R.id.down_arrow);
            downArrow.setVisibility(View.INVISIBLE);
            upArrow.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) upArrow.getLayoutParams();
            // Sets the arrow's right margin to half the parameter area's width, measured from the
            // popup's right edge. The landscape branch does the same for the down arrow.
            params.rightMargin = klineController.parameterArea.width / 2;
            exRightView.requestLayout();
            popupWindow.setContentView(exRightView);
            popupWindow.showAtLocation(klineController, Gravity.TOP | Gravity.LEFT,
                    AppState.screenWidth - popupWidth, anchorTop);
            // update() applies the size and focus set above to the window now shown.
            popupWindow.update();
        } else {
            // In landscape the popup is anchored at the parameter area's left edge and raised by
            // 1.5 × dip30. Example: dip30 = 60 px and an area top of 500 place it at y 410.
            anchorTop = klineController.parameterArea.top;
            anchorLeft = klineController.parameterArea.left;
            ImageView upArrow = (ImageView) exRightView.findViewById(R.id.gv_arrow);
            ImageView downArrow = (ImageView) exRightView.findViewById(R.id.down_arrow);
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) downArrow.getLayoutParams();
            params.rightMargin = klineController.parameterArea.width / 2;
            anchorTop = (int) (anchorTop - getResources().getDimension(R.dimen.dip30) * 1.5);
            exRightView.requestLayout();
            popupWindow.setContentView(exRightView);
            popupWindow.showAtLocation(klineController, Gravity.TOP | Gravity.LEFT, anchorLeft,
                    anchorTop);
            popupWindow.update();
        }
    }

    /**
     * Sized for four columns and 3.5 rows, or for three columns and 2.5 rows with the HK, HH, NY
     * and NS prefixes; the width adds 3% of screenWidth. Example: dip30 = 60 and dip65 = 130 with
     * screenWidth 720 give 210 × 541 px, or 150 × 411 px for prefixed codes.
     */
    public void showKlinePopup() {
        int popupHeight = (int) (getResources().getDimension(R.dimen.dip30) * 3.5);
        int popupWidth = (int) getResources().getDimension(R.dimen.dip65)
                * 4 + AppState.screenWidth * 3 / 100;
        if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY")
                || stockCode.startsWith("NS")) {
            popupHeight = (int) (getResources().getDimension(R.dimen.dip30) * 2.5);
            popupWidth = (int) getResources().getDimension(R.dimen.dip65)
                    * 3 + AppState.screenWidth * 3 / 100;
        }

        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setFocusable(true);

        int titleHeight = (int) getResources().getDimension(R.dimen.title_height);
        int anchorTop;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            anchorTop = titleHeight + klineController.rightLabelArea.top
                    + klineController.rightLabelArea.height / 2 - scrollView.getScrollY();

            ImageView upArrow = (ImageView) klinePopupView.findViewById(R.id.up_arrow);
            ImageView downArrow = (ImageView) klinePopupView.findViewById(R.id.down_arrow);

            // In the upper half of screenHeight the popup opens below with the up pointer. In the
            // lower half it opens above with the down pointer, except that prefixed codes keep the
            // unadjusted anchor.
            if (anchorTop < AppState.screenHeight / 2) {
                downArrow.setVisibility(View.INVISIBLE);
                upArrow.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) upArrow
                        .getLayoutParams();
                arrowParams.rightMargin = klineController.rightLabelArea.width / 2;
                // Example: titleHeight 96, rightLabelArea top 400 and height 40 with no scroll
                // give anchorTop 516, which is in the upper half of a 1280-pixel screen. With
                // popupHeight 210 and an arrow 20 high the anchor becomes 210 - 20 + 516 = 706.
                anchorTop = popupHeight - arrowParams.height + anchorTop;
            } else {
                downArrow.setVisibility(View.VISIBLE);
                upArrow.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) downArrow
                        .getLayoutParams();
                arrowParams.rightMargin = klineController.rightLabelArea.width / 2;
                if (!stockCode.startsWith("HK") && !stockCode.startsWith("HH") && !stockCode.startsWith("NY")
                        && !stockCode.startsWith("NS")) {
                    anchorTop = anchorTop - klineController.rightLabelArea.height - arrowParams.height;
                }
            }
            klinePopupView.requestLayout();
            popupWindow.setContentView(klinePopupView);
            // anchorTop included titleHeight so it could be compared with screenHeight. The title
            // height is taken off again for the show position, so the example above is shown at y
            // 706 - 96 = 610.
            popupWindow.showAtLocation(klineController,
                    Gravity.TOP | Gravity.LEFT, AppState.screenWidth - popupWidth,
                    anchorTop - titleHeight);
            popupWindow.update();
        } else {
            anchorTop = klineController.rightLabelArea.top;
            ImageView upArrow = (ImageView) klinePopupView.findViewById(R.id.up_arrow);
            ImageView downArrow = (ImageView) klinePopupView.findViewById(R.id.down_arrow);
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) downArrow.getLayoutParams();
            // Landscape always opens upward at x 0. The arrow margin and the lift follow the grid
            // size: 2.5 × dip65 and 1.5 × dip30 for three columns, and 3.5 × dip65 and 2.5 × dip30
            // for four.
            if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY")
                    || stockCode.startsWith("NS")) {
                arrowParams.rightMargin = (int) (getResources().getDimension(R.dimen.dip65) * 2.5);
                anchorTop = (int) (anchorTop - getResources().getDimension(R.dimen.dip30) * 1.5);
            } else {
                arrowParams.rightMargin = (int) (getResources().getDimension(R.dimen.dip65) * 3.5);
                anchorTop = (int) (anchorTop - getResources().getDimension(R.dimen.dip30) * 2.5);
            }

            klinePopupView.requestLayout();
            popupWindow.setContentView(klinePopupView);
            popupWindow.showAtLocation(klineController, Gravity.TOP | Gravity.LEFT, 0, anchorTop);
            popupWindow.update();
        }
    }

    /**
     * Opens the minute menu from the left label area: at x 0 in portrait, and at the label's left
     * edge in landscape. The popup is 4.5 × dip30 high, or 7 × dip30 in landscape for supported
     * stocks, whose menu uses the longer landscape array. With dip30 = 60 px that is 270 or 420
     * px.
     */
    public void showMinutePopup() {
        int anchorTop, anchorLeft;
        int popupHeight = (int) (getResources().getDimension(R.dimen.dip30) * 4.5);
        int popupWidth = (int) getResources().getDimension(R.dimen.dip65) * 3
                + AppState.screenWidth * 2 / 100;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && isKlineSupported()) {
            popupHeight = getResources().getDimensionPixelSize(R.dimen.dip30) * 7;
        }

        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setFocusable(true);

        ImageView upArrow = (ImageView) minutePopupLayout.findViewById(R.id.up_arrow);
        ImageView downArrow = (ImageView) minutePopupLayout.findViewById(R.id.down_arrow);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            anchorTop = (int) getResources().getDimension(R.dimen.title_height)
                    + klineController.leftLabelArea.top + klineController.leftLabelArea.height / 2
                    - scrollView.getScrollY();
            // Example with dip30 = 60 px and a label 40 high: in the upper half the anchor moves
            // down 40 × 3 / 2 = 60 px; in the lower half it moves up 60 × 4.5 = 270 px, the full
            // portrait popup height.
            if (anchorTop < AppState.screenHeight / 2) {
                downArrow.setVisibility(View.INVISIBLE);
                upArrow.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) upArrow.getLayoutParams();
                params.leftMargin = klineController.leftLabelArea.width / 2;
                anchorTop = anchorTop + klineController.leftLabelArea.height * 3 / 2;
            } else {
                downArrow.setVisibility(View.VISIBLE);
                upArrow.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) downArrow.getLayoutParams();
                params.leftMargin = klineController.leftLabelArea.width / 2;
                anchorTop = (int) (anchorTop - (int) getResources().getDimension(R.dimen.dip30)
                        * 4.5);
            }
            anchorLeft = 0;
        } else {
            anchorTop = klineController.leftLabelArea.top;
            anchorLeft = klineController.leftLabelArea.left;
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) downArrow.getLayoutParams();
            params.leftMargin = klineController.leftLabelArea.width / 2;
            // Supported stocks, whose popup is 7 × dip30 tall, are lifted by 4.7 × dip30; other
            // stocks by 2.2 × dip30. Both are then lifted further by the label height and the
            // arrow's layout height.
            if (isKlineSupported()) {
                anchorTop = (int) (anchorTop - getResources().getDimensionPixelSize(R.dimen.dip30)
                        * 4.7);
            } else {
                anchorTop = (int) (anchorTop - getResources().getDimensionPixelSize(R.dimen.dip30)
                        * 2.2);
            }
            anchorTop = anchorTop - klineController.leftLabelArea.height - params.height;
        }

        minutePopupLayout.requestLayout();
        popupWindow.setContentView(minutePopupLayout);
        popupWindow.showAtLocation(klineController, Gravity.TOP | Gravity.LEFT, anchorLeft,
                anchorTop);
        popupWindow.update();
    }

    public void hidePopups() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Removes the stock when it is in the watchlist and adds it otherwise. sendSubscribeRequest
     * gets flag 1 for a removal and 0 for an addition. When addStockIfAbsent returns false nothing
     * changes, and the button is not refreshed.
     */
    public void toggleWatchlist() {
        WindowsManager manager = (WindowsManager) getActivity();
        if (AppUtils.containsStock(stockCode)) {
            AppUtils.removeStock(stockCode);
            Vector<String> codes = new Vector<>();
            codes.add(stockCode);
            manager.sendSubscribeRequest(stockCode, 1);
            updateAddStockButton();
        } else if (AppUtils.addStockIfAbsent(stockCode)) {
            AppUtils.saveMyStocks();
            Vector<String> codes = new Vector<>();
            codes.add(stockCode);
            manager.sendSubscribeRequest(stockCode, 0);
            updateAddStockButton();
        }
    }

    /**
     * Built by switchMode cases 1 and 2, then either handed to AppUtils.handleUrlScheme or kept
     * for onNewsRefresh.
     */
    private String newsUrl = "";

    /**
     * Reloaded from the watchlist every time a 2939 reply for the current code is parsed.
     */
    private boolean inWatchlist = false;
    private String stockName;
    String stockCode;
    private RelativeLayout menuLayout;
    /**
     * Period code used in history requests. setKlinePeriod maps button codes 0 to 7 onto 1, 2, 3,
     * 4, 5, 7, 8 and 9. Several paths depend on 7: the ex-right popup returns without it,
     * reloadWithExRight forces it, and indicator positions 0 to 4 stop without it.
     */
    private int period = 7;

    /**
     * Starts at 0, is set from the arguments, and is then overwritten by the type byte of each
     * accepted 2939 reply.
     */
    private int stockType = 0;
    /**
     * Copy of stockType taken when a 2939 reply is parsed, and 0 until then. The news URLs in
     * switchMode and the access test in selectIndicator both check it.
     */
    private int stockCategory = 0;
    ViewPager viewPager;

    /**
     * Wires the views in an order that matters. The arguments are read first because initPopups
     * and switchMode use stockCode. scrollView is found before switchMode(0) sets its rect.
     * switchMode(0) runs before the landscape block because it creates klineController. The method
     * ends by starting a new KlineUpdaterThread with refreshRunning already true.
     */
    public void initViews(View rootView) {
        // Set before switchMode(0), whose requests are built with this screen id.
        sectionIndex = 2106;
        Bundle args = getArgs();
        exRightMode = 0;
        if (args != null) {
            StockVo stock = (StockVo) args.getParcelable("stock_vo");
            if (stock == null) {
                stockCode = args.getString("code");
                stockName = args.getString("name");
                stockType = args.getInt("type", 1);
            } else {
                stockCode = stock.getCode();
                stockName = stock.getName();
                stockType = stock.getType();
            }
            // fromWeb decides whether requestKlineData adds the 2933 slot, so it is set before
            // switchMode(0) sends the first batch.
            fromWeb = args.getBoolean("webtobs");
        }

        chartContainer = (FrameLayout) rootView
                .findViewById(R.id.kline_framelayout01);
        scrollView = (PartScrollView) rootView.findViewById(R.id.kling_scrollview);
        scrollView.setTouchEnabled(true);
        scrollView.setScrollListener(new ChartRefreshCallbackListener(this));
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.kline_title);
        tabMenu = (MenuItemView) rootView.findViewById(R.id.klineTabMenu);
        technicalLay = (KlineTechnicalLay) rootView.findViewById(R.id.klineTechTab);
        basicLay = (KlineBasicLay) rootView.findViewById(R.id.klineBasicTab);
        dataLay = (KlineDataLay) rootView.findViewById(R.id.klineDataTab);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.klinelay_layout);

        tabMenu.setItemListener(new TabVisibilityListener(this));
        initPopups();
        switchMode(0);

        tlineTitle = (TlineTitle) rootView.findViewById(R.id.tlinetitle);
        tlineTitle.setListener(new IndexSelectCallbackListener(this));
        addStockLayout = (LinearLayout) rootView.findViewById(R.id.addstock);
        backButton = (Button) rootView.findViewById(R.id.btn_back);
        backButton.setVisibility(View.GONE);
        klineButton = (Button) rootView.findViewById(R.id.btn_kline);
        klineButton.setText(R.string.minutetrend);
        addStockImage = (ImageView) rootView.findViewById(R.id.addstockimg);
        addStockText = (TextView) rootView.findViewById(R.id.addstocktext);
        addStockLayout.setOnClickListener(new ToolbarRefreshClickListener(this));
        klineButton.setOnClickListener(new ChartTypeClickListener(this));
        updateAddStockButton();

        // Same type and market test as in prepareReload and isKlineSupported.
        int currentMarketType = AppUtils.marketType(stockCode);
        if (stockType != 0 && stockType != 7 && stockType != 8 && stockType != 17) {
            if (stockType == 1 && (currentMarketType == 11 || currentMarketType == 12)) {
                klineController.setLandscape(false);
                tabMenu.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
            } else if (stockType == 2 && (currentMarketType == 0 || currentMarketType == 1)) {
                klineController.setLandscape(false);
                tabMenu.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
            } else if (stockType == 10 || stockType == 11 || stockType == 6 || stockType == 3
                    || stockType == 15 || stockType == 12 || stockType == 18
                    || currentMarketType == 2 || currentMarketType == 13) {
                klineController.setLandscape(false);
                tabMenu.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
            } else {
                klineController.setLandscape(true);
                tabMenu.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            klineController.setLandscape(false);
            tabMenu.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        }

        // Orientation then overrides the block above. Landscape always turns landscape mode off
        // and hides both bars, while portrait keeps what the type test chose.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // navigate is called with 2004 and 2008 in portrait and with 2003 and 2007 in
            // landscape; onConfigurationChanged sends the same pairs.
            navigate(2004, null);
            navigate(2008, null);
            tlineTitle.setAltLayout(0);
            addStockLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            klineButton.setVisibility(View.GONE);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.ht_white_bg));

        } else {
            navigate(2003, null);
            navigate(2007, null);
            klineController.setLandscape(false);
            menuLayout.setVisibility(View.GONE);
            tabMenu.setVisibility(View.GONE);
            tlineTitle.setAltLayout(1);
            addStockLayout.setVisibility(View.INVISIBLE);
            klineButton.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundResource(R.drawable.ht_title_bg);
        }

        tlineTitle.reset();
        tlineTitle.setTopBottomTexts(stockName, stockCode);
        AppUtils.recordCode(stockCode, 1053);
        // Set before start so the new thread reads true. onStop clears it, and onStart relies on
        // that to restart the thread.
        refreshRunning = true;
        refreshThread = new KlineUpdaterThread(this);
        refreshThread.start();
    }

    /**
     * Dispatches on message id. Ids 918 and 919 carry the F10 JSON sent by requestUrlPacket. Every
     * other reply may hold any of the binary payloads 2939, 2940, 2944, 2958, 2918, 2919, 2920,
     * 2928, 2933 and 2973, and each is parsed only when present. 2939 is handled first because it
     * sets stockType, subType and the scale mode that later payloads in the same reply use. An
     * exception clears the controller's dataLoading flag and skips the payloads after the failing
     * one.
     */
    @Override
    public void handlePacket(ResponsePacket responsePacket) {
        if (responsePacket != null) {
            if (responsePacket.getMsgId() == 918) {
                // Only the last chunk is decoded as UTF-8 text. A null chunk leaves the basic tab
                // as it was.
                byte[] buffer = responsePacket.getLastChunk();
                if (buffer != null) {
                    KLineBasicLayVo basicLayVo = new KLineBasicLayVo();
                    try {
                        // Every Java platform must support UTF-8, so the
                        // UnsupportedEncodingException catch below is not expected to run.
                        basicLayVo.decode(new String(buffer, "UTF-8"));
                        basicLay.setData(basicLayVo);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else if (responsePacket.getMsgId() == 919) {
                byte[] buffer = responsePacket.getLastChunk();
                if (buffer != null) {
                    KLineDataLayVo dataVo = new KLineDataLayVo();
                    try {
                        dataVo.decode(new String(buffer, "UTF-8"));
                        dataLay.setData(dataVo, this);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else {
                try {
                    byte[] klineBuffer = responsePacket
                            .getPayload(2939);
                    if (klineBuffer != null) {
                        PacketReader2 reader = new PacketReader2(klineBuffer);
                        String receivedCode = reader.readString();
                        String receivedName = reader.readString();
                        // A reply whose code differs from stockCode is dropped whole, including
                        // its other payloads, so an answer meant for a previous stock cannot
                        // overwrite the current one.
                        if (!receivedCode.equals(stockCode)) {
                            return;
                        }
                        stockCode = receivedCode;
                        stockName = receivedName;
                        tlineTitle.setTopBottomTexts(stockName, stockCode);
                        inWatchlist = AppUtils.containsStock(stockCode);
                        klineController.setTitles(stockCode, stockName);
                        // These reads must keep their exact order and count. The unused readShort
                        // and readInt calls move the reader past fields this screen ignores, and
                        // dropping one would shift every later value.
                        stockType = reader.readByte();
                        subType = reader.readByte();
                        reader.readShort();
                        int priceDecimals = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        long baseCost = NumberFormatter
                                .unpackLong(reader.readInt());
                        int costDecimals = reader.readInt();
                        stockCategory = stockType;
                        // Example: category 7 with priceDecimals 2 and costDecimals 3 scales by 3.
                        // The same stock with costDecimals 0 falls back to 2, and every category
                        // other than 7, 8 and 17 always uses priceDecimals.
                        if (stockCategory == 7 || stockCategory == 8 || stockCategory == 17) {
                            if (costDecimals == 0) {
                                klineController.setScaleMode(priceDecimals);
                                // latestPrice receives the chosen decimal count, and
                                // tlineTitle.setData gets it when a 2940 reply is parsed.
                                latestPrice = priceDecimals;
                            } else {
                                klineController.setScaleMode(costDecimals);
                                latestPrice = costDecimals;
                            }
                        } else {
                            klineController.setScaleMode(priceDecimals);
                            latestPrice = priceDecimals;
                        }
                        // Refreshed from the accepted code. showExRightPopup and the title layout
                        // choice below read this field.
                        marketType = AppUtils.marketType(stockCode);
                        AppUtils.addRecentStock(stockCode, stockType);
                        AppUtils.isMarketCode(stockCategory, stockCode);

                        klineController.setBaseCost(baseCost);
                        klineController.setStockType(stockCategory);
                    }
                    byte[] priceBuffer = responsePacket
                            .getPayload(2940);
                    if (priceBuffer != null) {
                        PacketReader2 snapshot = new PacketReader2(priceBuffer);
                        // The leading byte sets the layout: the value 1 inserts three extra ints
                        // before the trailing short. Reading them keeps percentValue aligned.
                        int extraFlag = snapshot.readByte();
                        int latestValue = snapshot.readInt();
                        snapshot.readInt();
                        int highPrice = snapshot.readInt();
                        int lowPrice = snapshot.readInt();
                        int priceChange = snapshot.readInt();
                        snapshot.readInt();
                        snapshot.readInt();
                        int referenceValue = snapshot.readInt();
                        Log.e("KlineCtrl", "最新价:" + latestValue + "最高价:" + highPrice
                                + "最低价:" + lowPrice);
                        snapshot.readInt();
                        if (extraFlag == 1) {
                            snapshot.readInt();
                            snapshot.readInt();
                            snapshot.readInt();
                        }
                        int percentValue = snapshot.readShort();
                        long baseValue = klineController.getLastUpdate();
                        // The change text is built from priceChange plus the controller's
                        // last-update value, measured against that value. A leading + is stripped
                        // before display.
                        String changeText = NumberFormatter.formatChangePercent(priceChange + baseValue, baseValue);
                        if (changeText.startsWith("+")) {
                            changeText = changeText.substring(1);
                        }

                        String percentText = NumberFormatter.formatPrice(percentValue, 2);
                        klineController.setVolumeMode(latestValue);
                        klineController.setOffset(highPrice, lowPrice);
                        klineController.setVolumes(NumberFormatter.unpackLong(
                                priceChange), NumberFormatter.unpackLong(referenceValue));
                        tlineTitle.setData(stockCode, stockCategory, latestPrice,
                                subType);
                        tlineTitle.setCurrentValue(latestValue);
                        if (stockType != 0 && stockType != 7 && stockType != 8
                                && stockType != 17) {
                            NumberFormatter.unpackLong(referenceValue);
                            NumberFormatter.unpackLong(
                                            priceChange);
                        } else {
                            NumberFormatter.formatPrice(highPrice, subType);
                            NumberFormatter.formatPrice(lowPrice, subType);
                        }
                        // Type 0, or any market outside 0, 1, 11 and 12, shows the high and low
                        // pair. Every other stock shows the change and percent texts.
                        if (stockType == 0
                                || (marketType != 0 && marketType != 1
                                && marketType != 11 && marketType != 12)) {
                            tlineTitle.setPairValues(highPrice, lowPrice);
                        } else {
                            tlineTitle.setExtraTexts(changeText, percentText);
                        }

                    }
                    byte[] historyBuffer = responsePacket
                            .getPayload(2944);
                    if (historyBuffer != null) {
                        // History is parsed with the current exRightMode and with the subType from
                        // the 2939 payload, which is why 2939 is read first.
                        klineController.setData(historyBuffer, subType, exRightMode);
                        technicalLay.setStatistics(klineController.getStatistics());
                        // This is the same prefix test used by initPopups and showKlinePopup.
                        // Codes without these prefixes register a one-bar auto-refresh request for
                        // the current period. The others post reqPkg and pass the activity's screen
                        // id to the holder's removePacket.
                        if (!stockCode.startsWith("HK")
                                && !stockCode.startsWith("HH")
                                && !stockCode.startsWith("NY")
                                && !stockCode.startsWith("NS")) {
                            requestKlinePeriod(period, true);
                        } else {
                            ((WindowsManager) getActivity())
                                    .postRequest(reqPkg);
                            BaseThreadManager
                                    .getInstance()
                                    .getHolder()
                                    .removePacket(
                                            ((WindowsManager) getActivity())
                                                    .getScreenId());
                        }
                    }
                    byte[] refBuffer = responsePacket
                            .getPayload(2958);
                    if (refBuffer != null) {
                        PacketReader2 stkPrice = new PacketReader2(refBuffer);
                        // The count is read first, then an int and two shorts per entry into three
                        // parallel arrays. A count of 3 fills three entries in each array, and 0
                        // passes empty arrays to the controller.
                        int entryCount = stkPrice.readShort();
                        int[] gifts = new int[entryCount];
                        int[] bonuses = new int[entryCount];
                        int[] allotments = new int[entryCount];
                        for (int i = 0; i < entryCount; i++) {
                            gifts[i] = stkPrice.readInt();
                            bonuses[i] = stkPrice.readShort();
                            allotments[i] = stkPrice.readShort();
                        }
                        klineController.setData(exRightMode, gifts, bonuses, allotments);
                        // needsRefresh is true only when onExRightSelected fetched this table
                        // alone at period 7. loadData then applies the mode to the bars already
                        // held, since no new history reply will arrive to do it.
                        if (needsRefresh) {
                            klineController.loadData(exRightMode);
                        }
                    }
                    byte[] klineLineBuffer = responsePacket
                            .getPayload(2918);
                    if (klineLineBuffer != null) {
                        klineController.setPriceData(klineLineBuffer, subType);
                    }
                    byte[] capitalBuffer = responsePacket
                            .getPayload(2919);
                    if (capitalBuffer != null) {
                        klineController.setVolumeData(capitalBuffer, subType);
                    }
                    byte[] stockDArray = responsePacket
                            .getPayload(2920);
                    if (stockDArray != null) {
                        klineController.setDayData(stockDArray, subType);
                    }
                    byte[] stkBAR = responsePacket
                            .getPayload(2928);
                    if (stkBAR != null) {
                        klineController.setSupplyData(stkBAR, subType);
                    }
                    byte[] refStkPrice = responsePacket
                            .getPayload(2933);
                    if (refStkPrice != null) {
                        klineController.setFlagData(refStkPrice, subType);
                    }
                    byte[] refStkBAR = responsePacket
                            .getPayload(2973);
                    if (refStkBAR != null) {
                        technicalLay.setTechData(refStkBAR);
                    }
                    // Reached only when parsing got this far: a code mismatch returns earlier, and
                    // an exception skips this.
                    if (klineController.frozen) {
                        klineController.frozen = false;
                    }
                } catch (Exception e) {
                    // On any parsing failure, dataLoading is set to false through
                    // setControllerFlag.
                    setControllerFlag(false);
                }
            }
            Log.e("klineScreel", "screen:" + sectionIndex);
        }
    }

    /**
     * 0, 1 or 2 as set by onExRightSelected. Only 2 is sent as 1 in 2958 requests, while the full
     * value goes to setData and loadData. It goes back to 0 on each period change, on
     * prepareReload and in initViews.
     */
    private int exRightMode = 0;
    /**
     * Set by onExRightSelected to choose whether a 2958 reply also reloads the chart through
     * loadData.
     */
    private boolean needsRefresh;

    /**
     * Builds a 2944 request from offset 0 with a size byte of 1, plus a 2940 request. With
     * autoRefresh the packet is queued on the activity and kept in reqPkg; otherwise it is sent
     * once with no loading indicator.
     */
    public void requestKlinePeriod(int period, boolean autoRefresh) {
        RequestPacket2[] requests = new RequestPacket2[2];
        requests[0] = new RequestPacket2(2944);
        requests[0].writeString(stockCode);
        requests[0].writeShort(period);
        requests[0].writeInt(0);
        requests[0].writeByte(1);
        requests[1] = new RequestPacket2(2940);
        requests[1].writeString(stockCode);
        RequestPacket packet = new RequestPacket(requests, sectionIndex);
        if (autoRefresh) {
            // kept so it can be withdrawn later
            ((WindowsManager) getActivity()).enqueueRequest(packet);
            reqPkg = packet;
        } else {
            sendRequest(packet, false);
        }
    }

    /**
     * Maps grid index 0, 1 and 2 to modes 1, 2 and 0 and does nothing when that mode is already
     * set, except that index 2 rewrites the label anyway. Off period 7 the whole chart is reloaded
     * at period 7 with needsRefresh false. At period 7 only the 2958 table is fetched, and
     * needsRefresh true makes handlePacket run loadData again.
     */
    public void onExRightSelected(String code, int idx) {
        switch (idx) {
            case 0:
                if (exRightMode != 1) {
                    exRightMode = 1;
                    klineController.setLabel(getString(R.string.exrightprevious));
                    if (period != 7) {
                        needsRefresh = false;
                        reloadWithExRight(exRightMode);
                    } else {
                        needsRefresh = true;
                        requestExRightData(exRightMode);
                    }
                }
                break;
            case 1:
                if (exRightMode != 2) {
                    exRightMode = 2;
                    klineController.setLabel(getString(R.string.exrightnext));
                    if (period != 7) {
                        needsRefresh = false;
                        reloadWithExRight(exRightMode);
                    } else {
                        needsRefresh = true;
                        requestExRightData(exRightMode);
                    }
                }
                break;
            case 2:
                klineController.setLabel(getString(R.string.exright));
                if (exRightMode != 0) {
                    exRightMode = 0;
                    if (period != 7) {
                        needsRefresh = false;
                        reloadWithExRight(exRightMode);
                    } else {
                        needsRefresh = true;
                        requestExRightData(exRightMode);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores null and any URL shorter than 5 characters. Otherwise the URL is sent under msgId so
     * handlePacket can route the reply; the F10 requests use 918 and 919.
     */
    public void requestUrlPacket(String url, int msgId, boolean showLoading) {
        if (url != null && url.length() >= 5) {
            sendRequest(new RequestPacket(url, msgId, sectionIndex), showLoading);
        }
    }

    /**
     * The null check lets this run before switchMode has created a controller.
     */
    public void setControllerFlag(boolean flag) {
        if (klineController != null) {
            klineController.dataLoading = flag;
        }
    }

    /**
     * Unregisters the receiver registered in onActivityCreated. Unregistering a receiver that was
     * never registered throws IllegalArgumentException, so the two calls must stay paired.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(stockChangedReceiver);
    }

    /**
     * Stores the chart area in AppState.screenBounds. The width is the full display width. The
     * height is the display height minus the content view's top and, on Flyme builds, the gap
     * below the visible frame; portrait also subtracts the title and bottom-button heights.
     * Example: heightPixels 1280, content top 50, title 96 and bottom bar 100 give 1280 - 50 - 96
     * - 100 = 1034 in portrait and 1230 in landscape.
     */
    public void computeDisplayArea(int orientation) {
        int titleModuleHeight = (int) getResources().getDimension(
                R.dimen.title_height);
        int navigationBarHeight = (int) getResources().getDimension(
                R.dimen.bottombutton_height);
        getActivity().getWindow().findViewById(
                android.R.id.content);
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // When the visible frame reports a top of 0, the status bar height falls back to the
        // status_bar_height dimension, looked up by reflection on the internal resource class. Any
        // failure leaves it at 0.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = getActivity().getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
            }
        }
        int contentTop = getActivity().getWindow().findViewById(android.R.id.content).getTop();
        // A content top of 0 is replaced by the status bar height, so the bounds still leave that
        // strip out.
        if (contentTop == 0) {
            contentTop = statusBarHeight;
        }
        int dispositionTop = 0;
        // dispositionTop is the part of the display below the visible frame. It is measured only
        // on builds whose incremental version mentions Flyme and stays 0 everywhere else.
        if (Build.VERSION.INCREMENTAL.contains("Flyme")) {
            Display d = ((WindowManager) getActivity().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            dispositionTop = d.getHeight() - frame.bottom;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels - contentTop - dispositionTop;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppState.screenBounds = new Bounds(0, 0, displayWidth, displayHeight
                    - titleModuleHeight - navigationBarHeight);
        } else {
            AppState.screenBounds = new Bounds(0, 0, displayWidth, displayHeight);
        }
    }

    /**
     * Switches what the chart container shows. Modes 0 and 3 create a controller when there is
     * none or it was released, request history at once, and reattach it; mode 0 also sends the
     * F10, indicator and 2973 requests on every call, and mode 3 picks chart type 13. Modes 1 and
     * 2 build newsUrl, then show the controller with chart type 100 or pass the URL to
     * AppUtils.handleUrlScheme, depending on the activity's orientation field.
     */
    public void switchMode(int viewMode) {
        this.viewMode = viewMode;
        switch (viewMode) {
            case 0:
                if (klineController == null || klineController.isReleased()) {
                    klineController = new KlineController(getActivity());
                    klineController.setListener(this);
                    klineController.setMode(orientation);
                    klineController.setBounds(AppState.screenBounds);
                    klineController.setTitles(stockCode, stockName);
                    // The scroll view takes the controller's mainArea as its rect, so scrollView
                    // must already have been found, as it is in initViews.
                    scrollView.setRect(klineController.mainArea.left, klineController.mainArea.top,
                            klineController.mainArea.width, klineController.mainArea.height);
                    // Mode 0 requests without a loading indicator and mode 3 with one. Both start
                    // from the stored position.
                    requestKlineData(period, position, false);
                } else {
                    klineController.setMode(orientation);
                    klineController.setBounds(AppState.screenBounds);
                }
                klineController.selected = true;
                attachKlineView();

                requestF10Basic();
                requestF10Finance();
                requestIndicatorA(0);
                requestIndicatorB(0);
                requestIndicatorC(0);
                requestIndicatorD(0);
                requestIndicatorE(0);
                requestStockInfo();
                break;
            case 1:
                String newsPath = stockCode.toUpperCase();
                // Categories 7, 8 and 17 use the upper-cased whole code. Other stocks split the
                // code after two characters, for example SZ123456 into SZ and 123456, and
                // AppState.newsMode picks one of two page paths.
                if (stockCategory == 7 || stockCategory == 8
                        || stockCategory == 17) {
                    newsUrl = "http://mnews.example/wap/html/1/spsc/" + newsPath
                            + "/1.html";
                } else if (stockCategory == 0) {
                    newsUrl = "http://mnews.example/wap/news/news/gaoduan/index.html";
                } else {
                    if (AppState.newsMode == 0) {
                        newsUrl = "http://mnews.example/wap/news/stock/"
                                + stockCode.substring(0, 2) + "/"
                                + stockCode.substring(2, stockCode.length())
                                + "/trader-index.html";
                    } else {
                        newsUrl = "http://mnews.example/wap/html/1/stock/"
                                + stockCode.substring(0, 2) + "/"
                                + stockCode.substring(2, stockCode.length())
                                + "/index.html";
                    }
                    onNewsRefresh();
                }
                if (((WindowsManager) getActivity()).orientation == 0) {
                    chartContainer.removeAllViews();
                    if (klineController != null) {
                        klineController.setBounds(AppState.screenBounds);
                        klineController.setChartType(100);
                    }
                    chartContainer.addView(klineController);
                } else {
                    AppUtils.handleUrlScheme((WindowsManager) getActivity(), null,
                            newsUrl, null);
                }
                break;
            case 2:
                // Case 2 tests stockType where case 1 tests stockCategory. Before the first 2939
                // reply sets the category, the two cases can choose differently for the same
                // stock.
                if (stockType == 7 || stockType == 8 || stockType == 17) {
                    newsUrl = "http://mnews.example/wap/html/1//market/indexqhtouch.html";
                } else if (stockCategory == 0) {
                    newsUrl = "http://mnews.example/wap/news/news/gaoduan/index.html";
                } else {
                    newsUrl = "http://mnews.example/wap/news/stock/"
                            + stockCode.substring(0, 2) + "/"
                            + stockCode.substring(2, stockCode.length())
                            + "/index_gaoduan.html";
                }
                if (((WindowsManager) getActivity()).orientation == 0) {
                    if (klineController != null) {
                        klineController.setBounds(AppState.screenBounds);
                        klineController.setChartType(100);
                    }
                    chartContainer.removeAllViews();
                    chartContainer.addView(klineController);
                } else {
                    AppUtils.handleUrlScheme((WindowsManager) getActivity(), null,
                            newsUrl, null);
                }
                break;
            case 3:
                if (klineController == null || klineController.isReleased()) {
                    klineController = new KlineController(getActivity());
                    klineController.setListener(this);
                    klineController.setMode(orientation);
                    klineController.setBounds(AppState.screenBounds);
                    klineController.setTitles(stockCode, stockName);
                    requestKlineData(period, position, true);
                } else {
                    klineController.setMode(orientation);
                    klineController.setBounds(AppState.screenBounds);
                }
                klineController.selected = true;
                if (webView != null) {
                    webView.setVisibility(View.INVISIBLE);
                }
                attachKlineView();
                klineController.setChartType(13);
                break;
            default:
                break;
        }
    }

    /**
     * initViews runs here, once the activity exists, because it reads resources, arguments and
     * activity state. The receiver registered next is removed in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(fragmentView);
        getActivity().registerReceiver(stockChangedReceiver, stockChangedFilter);
        canSwitchStock = true;
        if (pendingResume) {
            pendingResume = false;
        }
    }

    /**
     * Moves to the next stock (direction 0) or the previous one (any other value) in the shared
     * list for this tab, wrapping at both ends, and navigates with 2005 and fresh arguments. It
     * acts only while canSwitchStock is true, the arguments hold a stock_vo, the list is not
     * empty, and the list's current entry has the same name as the stock shown.
     */
    public void switchToAdjacentStock(int direction) {
        if (canSwitchStock) {
            Bundle args = getArgs();
            StockVo currentStock = (StockVo) args.getParcelable("stock_vo");
            if (currentStock != null) {
                int sectionId = FragmentHolder.getInstance().tabOf(getDataType());
                int currentIndex = StockListManager.getInstance().getCurrentIndex(sectionId);
                Vector<StockVo> stockList = StockListManager.getInstance().getStocks(
                        sectionId);
                if (stockList != null && stockList.size() != 0
                        && stockList.get(currentIndex).getName().equals(currentStock.getName())) {
                    if (direction == 0) {
                        // Example with 5 stocks: index 4 forward gives (4 + 1) % 5 = 0, and index
                        // 0 backward gives (5 + 0 - 1) % 5 = 4. Adding the size first keeps the
                        // backward result from going negative.
                        currentIndex = (currentIndex + 1) % stockList.size();
                    } else {
                        currentIndex = (stockList.size() + currentIndex - 1) % stockList.size();
                    }
                    StockListManager.getInstance().setIndex(sectionId, currentIndex);
                    // Cleared before navigating so another call is ignored until loadData or
                    // onActivityCreated sets it again.
                    canSwitchStock = false;
                    StockVo newStock = stockList.get(currentIndex);
                    Bundle newArgs = new Bundle();
                    newArgs.putInt("page_index", getPageIndex());
                    newArgs.putBoolean("has_menu", false);
                    newArgs.putBoolean("can_back", true);
                    newArgs.putInt("index_type", 1);
                    newArgs.putParcelable("stock_vo", newStock);
                    navigate(2005, newArgs);
                }
            }
        }
    }

    /**
     * Stores the new visibility under the monitor and wakes waiting threads when the page is
     * visible, active and on pager item 1. If the page becomes visible while featureEnabled is set
     * and there is no activity yet, pendingResume is raised.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        synchronized (this) {
            isVisible = isVisibleToUser;
            if (isVisible && isActive && viewPager != null && viewPager.getCurrentItem() == 1) {
                notifyAll();
            }
        }
        if (isVisibleToUser && AppState.featureEnabled && getActivity() == null) {
            pendingResume = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Acts only for symbol 5 when at least one date is selected. It reloads history from the first
     * selected entry with a loading indicator, then sets the chart back to type 0 and unfreezes
     * it. Any other symbol, or an empty selection, does nothing.
     */
    public void applySelectedIndex(int symbol) {
        if (klineController != null) {
            Vector<Integer> indicator = klineController.getSelectedDates();
            int viewType = indicator.size();
            if (symbol != 4
                    && symbol == 5
                    && viewType > 0) {
                int selectedPosition = indicator.elementAt(0).intValue();
                // requestKlineData stores this offset as position, so a later requestIndicatorE(0)
                // requests from the same point.
                requestKlineData(period, selectedPosition, true);
                klineController.setChartType(0);
                klineController.frozen = false;
            }
        }
    }

    /**
     * Maps button codes 0 to 7 onto periods 1, 2, 3, 4, 5, 7, 8 and 9, clears the chart and
     * requests history from offset 0. Codes 0 to 4 turn text on and 5 to 7 turn it off, matching
     * the period < 7 test in onConfigurationChanged. An unknown code sends nothing but still goes
     * to setPeriodText.
     */
    public void setKlinePeriod(int buttonCode) {
        // position is reset before switchMode(0), so a controller created there also requests from
        // offset 0.
        position = 0;
        if (viewMode != 0) {
            switchMode(0);
        }
        exRightMode = 0;
        switch (buttonCode) {
            case 0:
                klineController.reset();
                klineController.resetAndRefresh();
                klineController.setShowText(true);
                period = 1;
                requestKlineData(period, position, false);
                break;
            case 1:
                klineController.reset();
                klineController.resetAndRefresh();
                klineController.setShowText(true);
                period = 2;
                requestKlineData(period, position, false);
                break;
            case 2:
                klineController.reset();
                klineController.resetAndRefresh();
                klineController.setShowText(true);
                period = 3;
                requestKlineData(period, position, false);
                break;
            case 3:
                klineController.reset();
                klineController.resetAndRefresh();
                klineController.setShowText(true);
                period = 4;
                requestKlineData(period, position, false);
                break;
            case 4:
                klineController.reset();
                klineController.resetAndRefresh();
                klineController.setShowText(true);
                period = 5;
                requestKlineData(period, position, false);
                break;
            case 5:
                klineController.reset();
                klineController.resetAndRefresh();
                klineController.setShowText(false);
                period = 7;
                requestKlineData(period, position, false);
                break;
            case 6:
                klineController.reset();
                klineController.resetAndRefresh();
                klineController.setShowText(false);
                period = 8;
                requestKlineData(period, position, false);
                break;
            case 7:
                klineController.reset();
                klineController.resetAndRefresh();
                klineController.setShowText(false);
                period = 9;
                requestKlineData(period, position, false);
                break;
            default:
                break;
        }
        klineController.setPeriodText(buttonCode);
        AppUtils.recordCode(stockCode, 1060);

    }

    /**
     * Indexes 0 to 4 choose an indicator: each applies value 9 to 13 to the padding, and in
     * landscape to the chart type, and requests its payload through requestIndicatorA to E when
     * the controller holds none. Indexes 5 to 13 set chart types 0 to 8 and, except for 7, reset
     * the landscape padding. By Java precedence the guard reads position >= 5 || ((category
     * nonzero or index code) && access check). Example: position 2 for category 0 that is not an
     * index code is ignored without any check. Position 4 checks page 9; positions 0 to 3 check
     * page 12.
     */
    public void selectIndicator(int position) {
        if (viewMode != 0) {
            switchMode(0);
        }
        // indicators below 5 need an access check first
        if (position >= 5 || (stockCategory != 0 || AppUtils.isIndexCode(stockCode))
                && (position < 4
                ? AppUtils.checkPageAccess(12, (WindowsManager) getActivity())
                : AppUtils.checkPageAccess(9, (WindowsManager) getActivity()))) {
            if (position == 0) {
                // Portrait ignores a repeat of the current indicator and any period other than 7.
                // Landscape sets the chart type first, then records 1061 and stops when the period
                // is not 7.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (klineController.getIndicator() == 9 || period != 7) {
                        return;
                    }
                    klineController.setLeftPadding(9);
                } else {
                    klineController.setChartType(9);
                    if (period != 7) {
                        AppUtils.recordCode(stockCode, 1061);
                        return;
                    }
                    klineController.setLeftPadding(9);
                }
                // The request goes out only when the matching array is null or its first row is
                // empty, so reselecting an indicator keeps the data already loaded.
                if (period == 7
                        && (klineController.getMaData() == null
                        || klineController.getMaData()[0].length == 0)) {
                    requestIndicatorA(0);
                }
                if (stockType == 0) {
                    AppUtils.recordCode(stockCode, 1081);
                } else {
                    AppUtils.recordCode(stockCode, 1055);
                }
            } else if (position == 1) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (klineController.getIndicator() == 10
                            || period != 7) {
                        return;
                    }
                    klineController.setLeftPadding(10);
                } else {
                    klineController.setChartType(10);
                    if (period != 7) {
                        AppUtils.recordCode(stockCode, 1061);
                        return;
                    }
                    klineController.setLeftPadding(10);
                }
                if (period == 7
                        && (klineController.getBollData() == null
                        || klineController.getBollData()[0].length == 0)) {
                    requestIndicatorB(0);
                }
                if (stockType == 0) {
                    AppUtils.recordCode(stockCode, 1082);
                } else {
                    AppUtils.recordCode(stockCode, 1056);
                }
            } else if (position == 2) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (klineController.getIndicator() == 11
                            || period != 7) {
                        return;
                    }
                    klineController.setLeftPadding(11);
                } else {
                    klineController.setChartType(11);
                    if (period != 7) {
                        AppUtils.recordCode(stockCode, 1061);
                        return;
                    }
                    klineController.setLeftPadding(11);
                }
                if (period == 7
                        && (klineController.getEmaData() == null
                        || klineController.getEmaData()[0].length == 0)) {
                    requestIndicatorC(0);
                }
                if (stockType == 0) {
                    AppUtils.recordCode(stockCode, 1083);
                } else {
                    AppUtils.recordCode(stockCode, 1057);
                }
            } else if (position == 3) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (klineController.getIndicator() == 12
                            || period != 7) {
                        return;
                    }
                    klineController.setLeftPadding(12);
                } else {
                    klineController.setChartType(12);
                    if (period != 7) {
                        AppUtils.recordCode(stockCode, 1061);
                        return;
                    }
                    klineController.setLeftPadding(12);
                }
                if (period == 7
                        && (klineController.getSupplyData() == null
                        || klineController.getSupplyData().length == 0)) {
                    requestIndicatorD(0);
                }
                AppUtils.recordCode(stockCode, 1058);
            } else if (position == 4) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (klineController.getIndicator() == 13
                            || period != 7) {
                        return;
                    }
                    klineController.setLeftPadding(13);
                } else {
                    klineController.setChartType(13);
                    if (period != 7) {
                        AppUtils.recordCode(stockCode, 1061);
                        return;
                    }
                    klineController.setLeftPadding(13);
                }
                if (period == 7
                        && (klineController.getFlagData() == null
                        || klineController.getFlagData().length == 0)) {
                    requestIndicatorE(0);
                }
                AppUtils.recordCode(stockCode, 1059);
            } else if (position == 5) {
                klineController.setChartType(0);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    klineController.setLeftPadding(0);
                }
                AppUtils.recordCode(stockCode, 1061);
            } else if (position == 6) {
                klineController.setChartType(1);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    klineController.setLeftPadding(0);
                }
                AppUtils.recordCode(stockCode, 1061);
            } else if (position == 7) {
                klineController.setChartType(2);
                AppUtils.recordCode(stockCode, 1061);
            } else if (position == 8) {
                klineController.setChartType(3);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    klineController.setLeftPadding(0);
                }
                AppUtils.recordCode(stockCode, 1061);
            } else if (position == 9) {
                klineController.setChartType(4);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    klineController.setLeftPadding(0);
                }
                AppUtils.recordCode(stockCode, 1061);
            } else if (position == 10) {
                klineController.setChartType(5);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    klineController.setLeftPadding(0);
                }
                AppUtils.recordCode(stockCode, 1061);
            } else if (position == 11) {
                klineController.setChartType(6);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    klineController.setLeftPadding(0);
                }
                AppUtils.recordCode(stockCode, 1061);
            } else if (position == 12) {
                klineController.setChartType(7);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    klineController.setLeftPadding(0);
                }
                AppUtils.recordCode(stockCode, 1061);
            } else if (position == 13) {
                klineController.setChartType(8);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    klineController.setLeftPadding(0);
                }
                AppUtils.recordCode(stockCode, 1061);
            }
        }
    }

    /**
     * Codes 19, 20 and 21 open the ex-right, period and minute popups; any other code does
     * nothing.
     */
    public void showPopupByCode(int code) {
        if (code == 19) {
            showExRightPopup();
        } else if (code == 20) {
            showKlinePopup();
        } else if (code == 21) {
            showMinutePopup();
        }
    }

    /**
     * Rebuilds the page for the new orientation in this order: dismiss the popup, rebuild the
     * minute menu, reset the title and bars, recompute AppState.screenBounds, then reset and
     * reattach the controller with those bounds. Finally it requests history and the five
     * indicators from offset 0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        // Dismissed first because the popup's size and anchor were computed for the old
        // orientation.
        popupWindow.dismiss();
        initMinuteMenu();
        tlineTitle.reset();
        tlineTitle.setTopBottomTexts(stockName, stockCode);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            navigate(2004, null);
            navigate(2008, null);
            menuLayout.setVisibility(View.VISIBLE);
            tabMenu.setVisibility(View.VISIBLE);
            tlineTitle.setAltLayout(0);
            addStockLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            klineButton.setVisibility(View.GONE);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.ht_white_bg));
        } else {
            navigate(2003, null);
            navigate(2007, null);
            menuLayout.setVisibility(View.GONE);
            tabMenu.setVisibility(View.GONE);
            tlineTitle.setAltLayout(1);
            addStockLayout.setVisibility(View.INVISIBLE);
            klineButton.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundResource(R.drawable.ht_title_bg);
        }
        // Must run before setBounds and attachKlineView, since both read the new
        // AppState.screenBounds.
        computeDisplayArea(newConfig.orientation);
        klineController.reset();
        klineController.resetAndRefresh();
        klineController.setMode(newConfig.orientation);
        klineController.setBounds(AppState.screenBounds);
        attachKlineView();
        // Unlike initViews, a supported stock keeps landscape mode on in landscape. The bars are
        // shown only in portrait.
        if (isKlineSupported()) {
            klineController.setLandscape(true);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                tabMenu.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            klineController.setLandscape(false);
            tabMenu.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        }
        requestKlineData(period, 0, false);
        requestIndicatorA(0);
        requestIndicatorB(0);
        requestIndicatorC(0);
        requestIndicatorD(0);
        requestIndicatorE(0);
        // Periods below 7, which are button codes 0 to 4, show text, as setKlinePeriod does.
        if (period < 7) {
            klineController.setShowText(true);
        } else {
            klineController.setShowText(false);
        }
    }

    /**
     * Restarts the refresh thread only after onStop has stopped it. refreshThread is non-null once
     * initViews has run, and refreshRunning is false only after onStop. On the first start, the
     * thread started by initViews is already running, so nothing happens.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (refreshThread != null && !refreshRunning) {
            refreshRunning = true;
            refreshThread = new KlineUpdaterThread(this);
            refreshThread.start();
        }
    }

    /**
     * Marks the page active again and, under the monitor, wakes waiting threads when it is visible
     * and the pager is on item 1, the same test loadData uses.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        synchronized (this) {
            if (isVisible && viewPager != null && viewPager.getCurrentItem() == 1) {
                notifyAll();
            }
        }
    }

    /**
     * Removes the packet cached under the activity's screen id before marking this fragment
     * inactive; requestKlineData removes the one under 2105 while this screen is in use.
     */
    @Override
    public void onPause() {
        super.onPause();
        BaseThreadManager.getInstance().getHolder().removePacket(((WindowsManager) getActivity()).getScreenId());
        isActive = false;
    }

    /**
     * Stops the refresh thread by clearing refreshRunning, interrupting it and also notifying the
     * monitor, so a thread waiting on this fragment returns. The controller's bitmap is released
     * afterwards.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshRunning = false;
            refreshThread.interrupt();
            synchronized (this) {
                notifyAll();
            }
        }
        if (klineController != null) {
            klineController.clearBitmap();
        }
    }

    /**
     * volatile so the refresh thread sees the write from onStop without holding the monitor.
     */
    volatile boolean refreshRunning = false;
    private Thread refreshThread;
    private RequestPacket lastRequest;
    /** The screen id sent with every request of this page. */
    int sectionIndex;
    /**
     * Starts at 1, the value of Configuration.ORIENTATION_PORTRAIT, and is overwritten in onCreate
     * and onConfigurationChanged.
     */
    private int orientation = 1;
    private int marketType;
    /**
     * Holds the decimal count chosen from a 2939 reply, not a price, and is passed to
     * tlineTitle.setData.
     */
    private int latestPrice;
    /**
     * Last mode passed to switchMode. setKlinePeriod and selectIndicator switch back to mode 0
     * when it holds anything else.
     */
    private int viewMode;
    private RelativeLayout titleLayout;
    private MenuItemView tabMenu;
    KlineTechnicalLay technicalLay;
    KlineBasicLay basicLay;
    KlineDataLay dataLay;
    private Vector<String> stockList = new Vector<>();
    /**
     * Read from the webtobs argument. Together with bit 9 of AppState.permissionFlags, it adds the
     * 2933 slot in requestKlineData.
     */
    private boolean fromWeb;
    private WebView webView;
    /**
     * Second byte of a 2939 reply. It is passed to every chart payload parser and to formatPrice.
     */
    private int subType;
    private boolean firstShow = true;
    private boolean loadDone = false;
    Handler uiHandler = new KlineRefreshHandler(this);

}
