/*
 * Displays a chart for one security code, with a header of price labels and a task bar for adding
 * the code to or removing it from the saved list. initViews reads code, name and type from the
 * intent, sizes the header and chart below the title bar, seeds placeholder labels and calls
 * getFirstFragment, which sends one combined request for four payload ids. handleResponse reads
 * those payloads back: 2939 sets the name and reference values, 2940 fills the price labels, and
 * 2960 and 2962 go to the chart before it redraws. canClose and onLoadComplete add or remove the
 * code, through the static parent when one is set or directly otherwise, and keep isStock and the
 * bar type in step.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.guangda.AppState;
import com.android.guangda.AppConstants;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.ChartHeadField;
import com.android.guangda.widget.InterestView;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

public class InterestLevelScreen extends WindowsManager {

    /**
     * Header row that draws the labels and labelColors grids.
     */
    private ChartHeadField chartHead;

    private InterestView interestView;

    /**
     * Sent with the 2960 and 2962 requests; read from the intent extras, so 0 when the key is
     * absent.
     */
    private int type;

    /**
     * Last key pressed down, cleared to 0 by onKeyUp.
     */
    int keyCode;

    /**
     * Five rows, indexed as handleResponse writes them: 0 last price, 1 change percent and change,
     * 2 name with code, 3 high caption and value, 4 low caption and value.
     */
    private String[][] labels;

    /**
     * Colors parallel to labels cell for cell; only the high and low cells get computed colors,
     * all others stay -1.
     */
    private int[][] labelColors;

    private GridImageAdapter screenAdapter = null;

    private TaskBar taskBar;

    /**
     * True while the code is in the saved list; selects task bar type 4 rather than 3.
     */
    private boolean isStock;

    /**
     * 当前证券的名称
     */
    private String displayName;

    /**
     * 当前证券的代码
     */
    private String displayCode;

    /**
     * Read from the 2939 payload; used as the chart divisor and as the reference the change values
     * and the high and low colors are measured against.
     */
    private int priceValue;

    /**
     * Read as one byte from 2939 and passed as the second argument of every formatPrice call.
     */
    private int prevCloseValue;

    /**
     * Read as one byte from 2939 and used as the chart mode.
     */
    private int volumeValue;

    /**
     * Static, so the parent set through setParent is shared by every instance and stays until
     * replaced; canClose, onLoadComplete and the back key act on it whenever it is non-null.
     */
    private static WindowsManager sParent;

    public static void setParent(WindowsManager parent) {
        sParent = parent;
    }

    @Override
    public boolean canClose() {

        // With a parent, the parent decides; on success the bar switches to type 4 and dialog 10
        // is closed, with any exception from dismissDialog ignored.
        if (sParent != null) {
            if (sParent.canClose()) {
                isStock = true;
                taskBar.setBarType(4);
                try {
                    sParent.dismissDialog(10);
                } catch (Exception e) {

                }
                return true;
            } else {
                return false;
            }
        }
        else {
            // Without a parent, a code already in the list returns false and changes nothing;
            // otherwise the list is saved and a subscribe request with flag 0 is sent.
            if (AppUtils.addStockIfAbsent(titleText) == true) {
                AppUtils.saveMyStocks();
                isStock = true;
                taskBar.setBarType(4);
                sendSubscribeRequest(titleText, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onLoadComplete() {
        // Reverse of canClose: the parent handles it and dialog 11 is closed, or the code is
        // removed and sent with flag 1; either way the bar drops to type 3.
        if (sParent != null) {
            sParent.onLoadComplete();
            try {
                sParent.dismissDialog(11);
            } catch (Exception e) {

            }
        } else {
            AppUtils.removeStock(titleText);
            sendSubscribeRequest(titleText, 1);
        }

        isStock = false;
        taskBar.setBarType(3);

    }

    @Override
    public void onOptionItemSelected(int itemId) {
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void handleResponse(ResponsePacket resp) {
        try {
            PacketReader2 reader = null;
            int i;
            // Each payload is optional; a missing id leaves its labels or chart data as they were.
            byte[] interestData = resp.getPayload(2939);
            if (interestData != null) {
                reader = new PacketReader2(interestData);
                displayCode = reader.readString();
                displayName = reader.readString();
                this.titleText = displayCode;
                this.subTitle = displayName;
                // These reads must follow the payload's field order exactly; unused fields are
                // still read so the position stays right.
                volumeValue = reader.readByte();
                prevCloseValue = reader.readByte();
                reader.readShort();
                priceValue = reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                // The code shown is the title code after AppUtils.stripMarketPrefix.
                displayCode = AppUtils.stripMarketPrefix(titleText);
                boolean hasShibor = false;

                // Codes starting with HK, HH, NY or NS keep their whole name and get no code
                // appended.
                if ((titleText.startsWith("HK") || titleText
                        .startsWith("HH")) || titleText.startsWith("NY")
                        || titleText.startsWith("NS")) {
                    hasShibor = true;
                }

                // Other names are cut to their first 5 characters and then get "(code)" appended.
                if (hasShibor == false && displayName.length() > 5) {
                    displayName = displayName.substring(0, 5);
                }

                // A name ending in "(" is cut to 4 characters, e.g. "ABCD(" becomes "ABCD".
                if (displayName.endsWith("(")) {
                    displayName = displayName.substring(0, 4);
                }

                if (hasShibor == false) {
                    displayName = displayName + "(" + displayCode + ")";
                }
                labels[2][0] = displayName;
                labelColors[2][0] = -1;
                interestView.setDivisor(priceValue);
                interestView.setMode(volumeValue);
            }

            byte[] topFiveData = resp.getPayload(2940);
            if (topFiveData != null) {
                reader = new PacketReader2(topFiveData);
                // When status is 1 the payload carries three extra ints after the fixed block,
                // consumed inside the if below.
                int status = reader.readByte();
                int lastPrice = reader.readInt();
                reader.readInt();
                int highPrice = reader.readInt();
                int lowPrice = reader.readInt();
                reader.readInt();
                NumberFormatter.formatVolume(reader.readInt());
                reader.readInt();
                reader.readInt();
                reader.readInt();

                if (status == 1) {
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                }

                // A count-prefixed list of int pairs follows; it is read and discarded, and
                // nothing after it is used.
                reader.readShort();
                int count = reader.readShort();
                for (i = 0; i < count; i++) {
                    reader.readInt();
                    reader.readInt();
                }
                // Change percent and change are measured from lastPrice against priceValue; the
                // high and low colors use the same reference.
                labels[0][0] = NumberFormatter.formatPrice(lastPrice,
                        prevCloseValue);
                labelColors[0][0] = -1;
                labels[1][0] = NumberFormatter.formatChangePercent(lastPrice,
                        priceValue);
                labelColors[1][0] = -1;
                labels[1][1] = " "
                        + NumberFormatter.formatChange(lastPrice, priceValue,
                                prevCloseValue);
                labelColors[1][1] = -1;

                labels[3][1] = NumberFormatter.formatPrice(highPrice,
                        prevCloseValue);
                labelColors[3][1] = NumberFormatter.colorOf(highPrice,
                        priceValue);
                labels[4][1] = NumberFormatter.formatPrice(lowPrice,
                        prevCloseValue);
                labelColors[4][1] = NumberFormatter.colorOf(lowPrice,
                        priceValue);
                // The header redraws only when 2940 arrives; 2939 alone updates labels[2][0]
                // without redrawing it.
                chartHead.setData(labels, labelColors);
            }
            interestData = resp.getPayload(2960);
            if (interestData != null) {
                interestView.setBuyData(interestData);
            }
            interestData = resp.getPayload(2962);
            if (interestData != null) {
                interestView.setSellData(interestData);
            }
            // The chart redraws on every response, even when neither 2960 nor 2962 is present.
            interestView.refreshChart();

        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public void handleError(Exception e) {

    }

    public void getFirstFragment() {

        // Four sub-requests share one packet tagged with screenId: 2960 and 2962 carry the code
        // and type, 2939 and 2940 only the code.
        RequestPacket2[] packets = new RequestPacket2[4];
        packets[0] = new RequestPacket2(2960);
        packets[0].writeString(titleText);
        packets[0].writeShort(type);
        packets[1] = new RequestPacket2(2962);
        packets[1].writeString(titleText);
        packets[1].writeShort(type);
        packets[2] = new RequestPacket2(2939);
        packets[2].writeString(titleText);
        packets[3] = new RequestPacket2(2940);
        packets[3].writeString(titleText);
        RequestPacket requestPacket = new RequestPacket(packets, screenId);
        enqueueRequestQuiet(requestPacket, true);
        enqueueRequest(requestPacket);
    }

    @Override
    public void onScreenChanged(int eventCode) {
        Bundle bundle;
        // Every case closes other screens through finishOtherScreens(1000) before opening its
        // target, except that case 5 does so only when access is granted.
        switch (eventCode) {
            case 0:
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                finishOtherScreens(1000);
                openScreenWithData(StockListScreen.class, bundle);
                break;

            case 1:
                AppState.hasRightFlag = false;
                // Bit 13 of featureFlags sets hasRightFlag, e.g. 0x2000 gives true. The four
                // combinations with loggedIn map to ids 1001 to 1004.
                if (((AppState.permissionFlags >>> 13) & 1) == 1) {
                    AppState.hasRightFlag = true;
                }

                bundle = new Bundle();

                // Logged in with the right gives 1001, logged out with it 1003, logged in without
                // it 1004, and neither gives 1002.
                if (AppState.loggedIn == true && AppState.hasRightFlag == true) {
                    bundle.putInt("screenId", 1001);
                } else if (AppState.loggedIn == false && AppState.hasRightFlag == true) {
                    bundle.putInt("screenId", 1003);
                } else if (AppState.loggedIn == true && AppState.hasRightFlag == false) {
                    bundle.putInt("screenId", 1004);
                } else {
                    bundle.putInt("screenId", 1002);
                }

                finishOtherScreens(1000);
                openScreenWithData(DecisionSystem.class, bundle);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                finishOtherScreens(1000);
                openScreenWithData(FiveMinuteListScreen.class, bundle);
                break;
            case 3:
                finishOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                bundle.putInt("datakey", 3001);
                openScreenWithData(MyFutruesScreen.class, bundle);
                break;
            case 4:
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                finishOtherScreens(1000);
                openScreenWithData(FundListScreen.class, bundle);
                break;
            case 5:
                // Without page access this event opens nothing.
                boolean access = AppUtils
                        .checkPageAccess(1, this);
                if (access == true) {
                    finishOtherScreens(1000);
                    bundle = new Bundle();
                    bundle.putInt("screenId",
                            20109);
                    openScreenWithData(WorldMarketScreen.class, bundle);
                }

                break;
            case 6:
                finishOtherScreens(1000);
                openScreen(HKMarketScreen.class);
                break;
            case 7:

                finishOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                openScreenWithData(BondScreen.class, bundle);
                break;
        }
    }

    @Override
    public void initViews() {
        // Extras must be present; a missing bundle makes the getInt call throw.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        titleText = bundle.getString("code");
        subTitle = bundle.getString("name");

        screenId = 5600;
        setContentView(R.layout.interest_layout);
        setMainView((RelativeLayout) findViewById(R.id.interest_relativelayout));
        TitleView titleView = (TitleView) findViewById(R.id.interest_upbar);
        titleView.setTitle(getString(R.string.gzd));

        chartHead = (ChartHeadField) findViewById(R.id.interest_chf);
        // Header spans the screen width, is textHeight tall and sits just below the title bar.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                AppState.screenWidth, AppState.textHeight);
        layoutParam.setMargins(0, AppState.headerHeight, 0, 0);
        chartHead.setLayoutParams(layoutParam);

        interestView = (InterestView) findViewById(R.id.interest_inv);
        // The chart takes the remaining height, e.g. 800 - 60 - 30 - 50 - 40 = 620 pixels, and
        // depends on taskBarHeight, which onSetupExtra fills when it is 0.
        layoutParam = new RelativeLayout.LayoutParams(AppState.screenWidth,
                AppState.screenHeight - AppState.headerHeight - AppState.textHeight - AppState.footerHeight - AppState.taskBarHeight);

        layoutParam.setMargins(0, AppState.headerHeight + AppState.textHeight, 0,
                0);
        interestView.setLayoutParams(layoutParam);

        taskBar = (TaskBar) findViewById(R.id.interest_btnbar);
        isStock = AppUtils.containsStock(titleText);

        // Bar type 4 marks a code already saved and 3 one that is not; canClose and onLoadComplete
        // switch between the same two.
        int firstIndex = 3;

        if (isStock == true) {
            firstIndex = 4;
        }

        taskBar.setBarType(firstIndex);
        taskBar.setBarType(5);

        screenAdapter = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);

        String label = getString(R.string.zuigao) + ":";

        // Placeholders until responses arrive; row 2 starts as name(code) from the intent, using
        // the same prefix stripping handleResponse applies.
        labels = new String[][] { { "-" }, { "-", "-" },
                { subTitle + "(" + AppUtils.stripMarketPrefix(titleText) + ")" },
                { label, "-" }, { getString(R.string.zuidi) + ":", "-" } };

        labelColors = new int[][] { { -1 },
                { -1, -1 },
                { -1 }, { -1,
                        -1 },
                { -1, -1 } };
        getFirstFragment();
        AppUtils.recordCode(titleText, 1067);
    }

    @Override
    public void loadData() {
        // The null check lets loadData run before initViews has found the chart.
        if (interestView != null) {
            interestView.reset();
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showPopupWindow();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                openScreen(SearchStockScreen.class);
                break;
            case KeyEvent.KEYCODE_BACK:
                // When opened from a MinuteScreen or KlineScreen whose code differs from the one
                // shown, e.g. after switchStock, the parent is refreshed and a MinuteScreen for
                // the current code is opened.
                if (sParent != null) {
                    if (sParent instanceof MinuteScreen) {
                        if (titleText.equals(sParent.getTitleText()) == false) {
                            ((MinuteScreen) sParent).getFirstFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("code", titleText);
                            bundle.putString("name", subTitle);
                            openScreenWithData(MinuteScreen.class, bundle);
                        }
                    } else if (sParent instanceof KlineScreen) {
                        if (titleText.equals(sParent.getTitleText()) == false) {
                            ((KlineScreen) sParent).updateRefreshTimeWithDelay();
                            Bundle bundle = new Bundle();
                            bundle.putString("code", titleText);
                            bundle.putString("name", subTitle);
                            openScreenWithData(MinuteScreen.class, bundle);
                        }
                    }
                }

                // Leaving the last screen opens MainScreen first so the stack does not end empty.
                if (AppState.screenStack.size() <= 1) {
                    openScreen(MainScreen.class);
                }

                finish();
                AppState.screenStack.removeElement(this);
                break;
        }
        // Every key returns false, and keys other than menu, search and back never reach the
        // superclass handler.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity.
        return true;
    }

    @Override
    public void showPopupWindow() {
        // The popup spans the screen width and two rows, e.g. rowHeight 48 at density 1.5 gives 2
        // * 48 * 1.5 + 1 = 145 pixels.
        setPopupConfig(AppState.screenWidth, ((int) (2 * AppState.rowHeight * AppState.density) + 1), screenAdapter);
        super.showPopupWindow();
    }

    /**
     * 自选股切换
     * @param direction 方向
     */
    public void switchStock(int direction) {
        // With no saved codes there is nothing to switch to.
        if (AppState.stockCodes == null || AppState.stockCodes.length == 0) {
            return;
        } else {
            if (direction == 0) {
                // Direction 0 steps forward and any other value back, wrapping both ways: with 5
                // codes, index 4 forward gives 0 and index 0 back gives (0 + 5 - 1) % 5 = 4;
                // adding the length first keeps the remainder non-negative.
                AppState.stockIndex = (AppState.stockIndex + 1) % AppState.stockCodes.length;
            } else {
                AppState.stockIndex = (AppState.stockIndex + AppState.stockCodes.length - 1) % AppState.stockCodes.length;
            }
            String code = AppState.stockCodes[AppState.stockIndex];
            Bundle bundle = new Bundle();
            // The new screen gets type 100 and an empty name, which the 2939 payload later
            // replaces; this instance then finishes.
            bundle.putInt("type", 100);
            bundle.putString("code", code);
            bundle.putString("name", "");
            openScreenWithData(InterestLevelScreen.class, bundle);
            finish();
        }
    }

    @Override
    public void onSetupListeners() {

    }

    @Override
    public void onSetupExtra() {
        // Computed once and shared through AppState: textHeight scaled by heightScale plus 4
        // density-scaled pixels, e.g. 20 * 1.5 + 4 * 1.5 = 36.
        if (AppState.taskBarHeight == 0) {
            AppState.taskBarHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4.0F * AppState.density);
        }
    }
}
