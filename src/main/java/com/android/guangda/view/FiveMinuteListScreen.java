/*
 * Shows a paged stock table of price, percent change and rise speed, plus a gallery that switches
 * between sibling table screens. Every fetch writes one 2955 request with the same field order:
 * id, page size, sort type, sort order, start row and row count. handleResponse drops any reply
 * whose echoed id differs from requestId and fills the table; after a jump in startPos or on an
 * empty table it sends one follow-up request for the visible window. Column clicks, scroll-edge
 * callbacks and applyScreenId reset or move startPos and pageCount before they request. Three
 * paths run side by side: screen 4067, sub-region screens whose id minus 4067 is the request id,
 * and the rest, which look up their id in subScreenIds.
 */
package com.android.guangda.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.ctrl.GalleryController;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.util.Vector;

/** 五分钟涨幅的列表界面 */
public class FiveMinuteListScreen extends WindowsManager {
    RmsAdapter rmsAdapter = null;
    private BottomButton bottomButton;
    private TableLayout tableLayout;
    private TaskBar taskBar;
    private GalleryController listController;
    /**
     * One highlight flag per column, handed to the table in initViews; applyScreenId replaces it
     * with all-false flags for screens 4051 and 4064.
     */
    boolean[] sortFlags = { false, true, true, true, true };
    String[] headers = null;
    int viewMode = 0;
    private GridImageAdapter dataAdapter;
    private String[] galleryNames;

    // 主界面下的子屏幕ID
    private int[] screenIds = { 4051, 4064, 4067, 4052, 4053, 4055, 4062, 4054, 20028, 20029, 4056,
            4061, 4059, 4060, 4065, 4066, 4057, 4058 };

    /**
     * Index shared by screenIds, subScreenIds and galleryNames; applyScreenId sets it, and
     * sub-region screens always use 2.
     */
    private int selectedIndex;

    // 请求的每一页显示多少条数据
    private int pageSize = 160;
    /**
     * Sort key sent in each request; 25 is what a click on column 3 selects, matching
     * setSelectedCol(3) in initViews. onTableColumnClick sets it to 4, 1, 25 or 0.
     */
    private int sortType = 25;
    /**
     * Id of the request whose reply is accepted; handleResponse returns early on any other echoed
     * id. requestPage and requestSubPage do not change it, so their replies only get through when
     * the id they send equals the one set by the preceding requestSorted or requestById.
     */
    private int requestId;
    /**
     * Request ids, parallel by index to screenIds (both hold 18 entries): screen 4067 at index 2
     * maps to 105, the id requestSorted is given for that screen.
     */
    private int[] subScreenIds = { 102, 101, 105, 0, 11, 21, 25, 28, 29, 12, 22, 1, 14, 24, 15, 16,
            13, 23, };
    byte[] tableFlags = null;
    /**
     * Either 0 or 1; a second click on the sorted column flips it, and a click on another column
     * resets it to 0.
     */
    private byte sortOrder = 0;
    /**
     * Window of rows for the quiet requests: first row and row count. pageCount starts at
     * AppState.defaultPageSize and becomes 10 while scrolling; requestCurrent sends nothing while
     * it is 0.
     */
    private int startPos, pageCount;
    /**
     * lastStartPos is the start of the window last shown, compared with startPos in handleResponse
     * to pick the paging direction; recordCount is the total row count the reply reports.
     */
    private int lastStartPos, recordCount;

    /**
     * Read from the "subregion" extra; when set, the request id is screenId - 4067, so screen 4070
     * requests 3.
     */
    private boolean isSubregion = false; // 是否是分区表

    @Override
    public void handleError(Exception e) {

    }

    /**
     * Requests a caller-given id with the startPos/pageCount window, shown with or without loading
     * per needLoading. The table's sort mode is set first; the packet is not stored in
     * lastRequest.
     */
    private void requestSorted(int pageId, boolean needLoading) {
        postRequest(lastRequest);
        // 上面表格换一个item请求，请求的话，要将关联的控件行情表道第一行去吧
        tableLayout.setSortMode(sortOrder);
        requestId = pageId;
        RequestPacket2[] requests = new RequestPacket2[] { new RequestPacket2(2955) };
        requests[0].writeShort(requestId);
        requests[0].writeShort(pageSize);
        // 现在这个涨速是入数时特殊，不能固定死，
        requests[0].writeByte(sortType);
        requests[0].writeByte(sortOrder);
        requests[0].writeShort(startPos);
        requests[0].writeShort(pageCount);
        RequestPacket packet = new RequestPacket(requests, screenId);
        enqueueRequestQuiet(packet, needLoading);
    }

    /**
     * Same packet as requestSorted for a given id, but it leaves the table's sort mode unchanged;
     * used by sub-region screens.
     */
    private void requestById(int requestId, boolean needLoading) {
        postRequest(lastRequest);

        this.requestId = requestId;
        RequestPacket2[] requests = new RequestPacket2[] { new RequestPacket2(2955) };
        requests[0].writeShort(this.requestId);
        requests[0].writeShort(pageSize);
        // 现在这个涨速是入数时特殊，不能固定死，
        requests[0].writeByte(sortType);
        requests[0].writeByte(sortOrder);
        requests[0].writeShort(startPos);
        requests[0].writeShort(pageCount);
        RequestPacket packet = new RequestPacket(requests, screenId);
        enqueueRequestQuiet(packet, needLoading);
    }

    /**
     * Requests the id that subScreenIds holds for the selected gallery entry; with pageCount 0
     * nothing is sent and requestId keeps its old value.
     */
    private void requestCurrent(boolean needLoading) {
        if (pageCount != 0) {
            tableLayout.setSortMode(sortOrder);
            postRequest(lastRequest);

            this.requestId = subScreenIds[selectedIndex];
            RequestPacket2[] requests = new RequestPacket2[] { new RequestPacket2(2955) };
            requests[0].writeShort(this.requestId);
            requests[0].writeShort(pageSize);
            // 现在这个涨速是入数时特殊，不能固定死，
            requests[0].writeByte(sortType);
            requests[0].writeByte(sortOrder);
            requests[0].writeShort(startPos);
            requests[0].writeShort(pageCount);
            RequestPacket packet = new RequestPacket(requests, screenId);
            enqueueRequestQuiet(packet, needLoading);
        }
    }

    /**
     * Follow-up fetch for screen 4067: the window comes from the table's first visible row and row
     * count rather than startPos, and the packet is kept in lastRequest. requestId is left alone,
     * so the reply matches only if the id passed in equals it.
     */
    private void requestPage(int pageId) {
        postRequest(lastRequest);
        tableLayout.setSortMode(sortOrder);
        RequestPacket2[] requests = new RequestPacket2[] { new RequestPacket2(2955) };
        requests[0].writeShort(pageId);
        requests[0].writeShort(pageSize);
        requests[0].writeByte(sortType);
        requests[0].writeByte(sortOrder);
        requests[0].writeShort(tableLayout.getFirstVisible());
        requests[0].writeShort(tableLayout.getRowCount());
        RequestPacket packet = new RequestPacket(requests, screenId);
        enqueueRequest(packet);
        lastRequest = packet;
    }

    /**
     * Sub-region follow-up; same as requestPage but it leaves the table's sort mode unchanged.
     */
    private void requestSubPage(int pageId) {
        postRequest(lastRequest);
        RequestPacket2[] requests = new RequestPacket2[] { new RequestPacket2(2955) };
        requests[0].writeShort(pageId);
        requests[0].writeShort(pageSize);
        requests[0].writeByte(sortType);
        requests[0].writeByte(sortOrder);
        requests[0].writeShort(tableLayout.getFirstVisible());
        requests[0].writeShort(tableLayout.getRowCount());
        RequestPacket packet = new RequestPacket(requests, screenId);
        enqueueRequest(packet);
        lastRequest = packet;
    }

    /**
     * Parses a 2955 reply: the echoed id, a flag word, the total rows and the row count, then the
     * rows themselves.
     */
    @Override
    public void handleResponse(ResponsePacket response) {
        try {
            byte[] responsePage = response.getPayload(2955);
            // Without that payload nothing is parsed, but the trading-hours step at the end still
            // runs.
            if (responsePage != null) {
                PacketReader2 reader = new PacketReader2(responsePage);
                int respRequestId = reader.readShort();
                int pageUpdate = reader.readShort();
                // A stale reply returns here, which also skips the trading-hours step at the end.
                if (respRequestId != requestId) {
                    return;
                }
                recordCount = reader.readShort();
                int rowCount = reader.readShort();
                String[][] contents;
                int[] fiveMinutes = null;
                int[][] chgColors;
                // Only screen 4067 gets the extra per-row short kept in fiveMinutes; both branches
                // size the grids by the header count.
                if (screenId == 4067) {
                    contents = new String[rowCount][headers.length];
                    chgColors = new int[rowCount][headers.length];
                    fiveMinutes = new int[rowCount];
                } else {
                    contents = new String[rowCount][headers.length];
                    chgColors = new int[rowCount][headers.length];
                }

                int maxIndex = rowCount - 1;

                // True when rows remain past this window: startPos 0, 10 rows and 160 in total
                // gives 0 + 10 < 160.
                boolean append = startPos + rowCount < recordCount;

                tableLayout.setShadowVisible(append);
                // 行数据从后往前的发送过来的，刚好要显示从上到下
                int pricePrecision;
                int priceClose;
                int priceLast;
                int riseSpeed;
                int specialMark;

                tableLayout.setTotalRows(recordCount);
                // Math.abs(j - maxIndex) equals maxIndex - j, so with 3 rows j = 2, 1, 0 fills
                // rows 0, 1, 2 in the order they are read.
                for (int j = maxIndex; j >= 0; j--) {
                    // 股票代码
                    String code = reader.readString();
                    // The second string is shown in column 0; the first is kept for column 4.
                    String tradeCode = reader.readString();
                    contents[Math.abs(j - maxIndex) + 0][0] = tradeCode;
                    chgColors[Math.abs(j - maxIndex) + 0][0] = 0xFFFF9C00;

                    // 价格小数位
                    pricePrecision = reader.readByte();
                    // Every read must follow the wire layout even for unused fields: this byte and
                    // the ints below are read and dropped so that the next field lines up.
                    reader.readByte();
                    // 收盘价
                    priceClose = reader.readInt();
                    reader.readInt();
                    // 最新价
                    priceLast = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    // This short is read only for screen 4067 and is what setDataWithValues
                    // receives.
                    if (screenId == 4067) {
                        fiveMinutes[Math.abs(j - maxIndex) + 0] = reader.readShort();
                    }
                    // Bit 5 of the page flags says whether each row carries its rise speed, the
                    // five-minute change in price units. When it is clear, nothing is read: 0.
                    if ((pageUpdate >>> 5 & 1) != 0)
                        riseSpeed = reader.readInt();
                    else
                        riseSpeed = 0;

                    // Bit 7 of the flag word says whether each row carries a one-byte mark; when
                    // it is clear, 0 is used.
                    if ((pageUpdate >>> 7 & 1) != 0)
                        specialMark = reader.readByte();
                    else
                        specialMark = 0;

                    // A mark of 1 gives column 0 a different fixed colour from the default set
                    // above.
                    if (1 == specialMark) {
                        chgColors[Math.abs(j - maxIndex)][0] = 0xFFFFFFFF;
                    }

                    // The price text uses the row's own decimal count; its colour comes from
                    // comparing the last price with the close, and column 2 reuses that colour.
                    contents[Math.abs(j - maxIndex) + 0][1] = NumberFormatter.formatPrice(priceLast,
                            pricePrecision);
                    chgColors[Math.abs(j - maxIndex) + 0][1] = NumberFormatter.colorOf(
                            priceLast, priceClose);
                    // 涨幅
                    contents[Math.abs(j - maxIndex) + 0][2] = NumberFormatter.formatChangePercent(
                            priceLast, priceClose);
                    chgColors[Math.abs(j - maxIndex) + 0][2] = chgColors[Math.abs(j - maxIndex) + 0][1];
                    // 第四列为涨速
                    contents[Math.abs(j - maxIndex) + 0][3] = NumberFormatter.formatByPrice(riseSpeed,
                            contents[Math.abs(j - maxIndex) + 0][1]);
                    // The text is formatted before this shift. Adding 10000 and comparing with
                    // 10000 colours the column by the rise speed against 0, so 0 compares equal.
                    riseSpeed += 10000;
                    chgColors[Math.abs(j - maxIndex) + 0][3] = NumberFormatter.colorOf(riseSpeed,
                            10000);
                    if (1 == specialMark) {
                        chgColors[Math.abs(j - maxIndex)][0] = 0xFFFFFFFF;
                    }

                    // 第五列为股票代码
                    contents[Math.abs(j - maxIndex) + 0][4] = code;
                    chgColors[Math.abs(j - maxIndex) + 0][4] = 0xFF00FFFF;
                }

                // The three branches differ only in how data goes in and which follow-up runs:
                // 4067 also passes fiveMinutes and follows with requestPage(105), sub-regions set
                // the footer and follow with requestSubPage, and the rest call getFirstFragment.
                if (screenId == 4067) {
                    tableLayout.setStartIndex(startPos);
                    int updateOffset;
                    // updateOffset is 0 only when the window did not move and the table already
                    // has rows, so the first reply into an empty table and every jump get 1.
                    if (startPos == lastStartPos && tableLayout.getRowCount() > 0) {
                        updateOffset = 0;
                    } else {
                        updateOffset = 1;
                    }
                    tableLayout.setDataWithValues(updateOffset, contents, chgColors, fiveMinutes);
                    tableLayout.setAutoPage(false);

                    // A forward move pages the table forward only once it holds at least 50 rows;
                    // any backward move pages back.
                    if (startPos != lastStartPos) {
                        if (startPos > lastStartPos) {
                            if (tableLayout.getRowCount() >= 50) {
                                tableLayout.loadNextPage();
                            }
                        } else
                            tableLayout.loadPrevPage();
                    }
                    lastStartPos = startPos;

                    // After a jump or a first load, one more request goes out for the table's
                    // visible window. Its reply arrives with startPos equal to lastStartPos and
                    // rows present, so updateOffset is 0 and the chain stops.
                    if (updateOffset == 1) {
                        requestPage(105);
                    }

                } else if (isSubregion) {// 分区表

                    tableLayout.setStartIndex(startPos);
                    int updateOffset;
                    if (startPos == lastStartPos && tableLayout.getRowCount() > 0) {
                        updateOffset = 0;
                    } else {
                        updateOffset = 1;
                    }
                    // The footer shows the parent row picked on screen 4067, stored in AppState by
                    // onPreDestroy.
                    tableLayout.setFooter(AppState.subTableNames, AppState.subTableTypes);
                    tableLayout.setData(updateOffset, contents, chgColors);
                    tableLayout.setAutoPage(false);

                    if (startPos != lastStartPos) {
                        if (startPos > lastStartPos) {
                            if (tableLayout.getRowCount() >= 50) {
                                tableLayout.loadNextPage();
                            }
                        } else
                            tableLayout.loadPrevPage();
                    }
                    lastStartPos = startPos;

                    if (updateOffset == 1) 
                        requestSubPage(screenId - 4067);

                } else {
                    tableLayout.setStartIndex(startPos);
                    int updateOffset;
                    if (startPos == lastStartPos && tableLayout.getRowCount() > 0) {
                        updateOffset = 0;
                    } else {
                        updateOffset = 1;
                    }
                    tableLayout.setData(updateOffset, contents, chgColors);
                    tableLayout.setAutoPage(false);

                    if (startPos != lastStartPos) {
                        if (startPos > lastStartPos) {
                            if (tableLayout.getRowCount() >= 50) {
                                tableLayout.loadNextPage();
                            }
                        } else
                            tableLayout.loadPrevPage();
                    }
                    lastStartPos = startPos;

                    if (updateOffset == 1)
                        getFirstFragment();
                }

            }
            // Before 9:00 or from 15:30 server time, lastRequest goes to postRequest after each
            // reply: 15:30 and 8:59 qualify, 15:29 does not.
            if (AppState.serverHour < 9
                    || (AppState.serverHour > 15 || (AppState.serverHour == 15 && AppState.serverMinute >= 30)))
                postRequest(lastRequest);
        } catch (Exception e) {
            // On a parse failure the window rolls back to the last one shown and auto-paging is
            // turned off.
            startPos = lastStartPos;
            tableLayout.setAutoPage(false);
            e.printStackTrace();
        }

    }

    /**
     * Follow-up for ordinary screens: sets requestId from the selected gallery entry, asks for the
     * table's visible window and keeps the packet in lastRequest.
     */
    public void getFirstFragment() {
        RequestPacket packet;
        RequestPacket2[] requests;
        requestId = subScreenIds[selectedIndex];
        requests = new RequestPacket2[] { new RequestPacket2(2955) };
        requests[0].writeShort(this.requestId);
        requests[0].writeShort(pageSize); // 页有多大
        requests[0].writeByte(sortType);
        requests[0].writeByte(sortOrder);
        requests[0].writeShort(tableLayout.getFirstVisible());
        requests[0].writeShort(tableLayout.getRowCount());
        packet = new RequestPacket(requests, screenId);
        enqueueRequest(packet);
        lastRequest = packet;
    }

    @Override
    public void onScreenChanged(int index) {
        // Gallery positions 0, 1 and 3 to 7 each finish the other screens and open another market
        // screen; 2 and anything else do nothing.
        switch (index) {
        case 0: {
            finishOtherScreens(1000);
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            openScreenWithData(StockListScreen.class, bundle);
            break;
        }
        case 1: {
            // Bit 13 of permissionFlags sets the flag; together with login state it picks one of
            // four ids: logged in and set gives 1001, not logged in and set 1003, logged in and
            // clear 1004, neither 1002.
            AppState.decisionSecondary = false;
            if ((int) (AppState.permissionFlags >>> 13 & 1L) == 1)
                AppState.decisionSecondary = true;
            Bundle bundle = new Bundle();
            if (AppState.loggedIn && AppState.decisionSecondary)
                bundle.putInt("screenId", 1001);
            else if (!AppState.loggedIn && AppState.decisionSecondary)
                bundle.putInt("screenId", 1003);
            else if (AppState.loggedIn && !AppState.decisionSecondary)
                bundle.putInt("screenId", 1004);
            else
                bundle.putInt("screenId", 1002);
            finishOtherScreens(1000);
            openScreenWithData(DecisionSystem.class, bundle);
            break;
        }
        case 3: {
            finishOtherScreens(1000);
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 4100);
            bundle.putInt("datakey", 3001);
            openScreenWithData(MyFutruesScreen.class, bundle);
            break;
        }
        case 4: {
            finishOtherScreens(1000);
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 2601);
            bundle.putBoolean("isStock", true);
            openScreenWithData(FundListScreen.class, bundle);
            break;
        }
        case 5:
            // Opens only when checkPageAccess allows page 1; otherwise no screen is finished
            // either.
            if (AppUtils.checkPageAccess(1, this)) {
                finishOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20109);
                openScreenWithData(WorldMarketScreen.class, bundle);
            }
            break;
        case 6:
            finishOtherScreens(1000);
            openScreen(HKMarketScreen.class);
            break;
        case 7: {
            finishOtherScreens(1000);
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 20013);
            openScreenWithData(BondScreen.class, bundle);
            break;
        }
        default:
            break;
        }
    }

    int keyCode;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The pressed key is held until onKeyUp clears it to 0.
        this.keyCode = keyCode;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // When this is the only screen on the stack, dialog 0 is shown instead of closing.
            if (AppState.screenStack.size() <= 1)
                showDialog(0);
            else {
                AppState.screenStack.remove(this);
                finish();
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            showPopupWindow();
            break;
        case KeyEvent.KEYCODE_SEARCH:
            openScreen(SearchStockScreen.class);
            break;
        }
        // false is returned for every key, handled or not.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so initViews can read it back from savedState.
        outState.putInt("screenId", screenId);
    }

    // 用来过滤掉默认处理事件，由表格自行处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void onOptionItemSelected(int groupId) {

    }

    @Override
    public void showPopupWindow() {
        // The popup height is 2 × rowHeight × density, truncated, plus 1.
        setPopupConfig(AppState.screenWidth, (int) (2 * AppState.rowHeight * AppState.density) + 1, dataAdapter);
        super.showPopupWindow();
    }

    @Override
    public void initViews() {
        // 窗口恢复是先判断一下这个参数，有时会是0
        if (savedState != null)
            screenId = savedState.getInt("screenId");
        Bundle bundle = getIntent().getExtras();
        screenId = bundle.getInt("screenId");
        // Sub-region mode must be known before applyScreenId chooses the request path.
        isSubregion = bundle.getBoolean("subregion", false); // 默认全部
        galleryNames = getResources().getStringArray(R.array.cash_gallery_name);
        // headers must be loaded before applyScreenId, which sizes the sub-table arrays by its
        // length, and before handleResponse sizes its grids by it.
        headers = getResources().getStringArray(R.array.fiveminute_table_header);
        setContentView(R.layout.table_layout);
        dataAdapter = new GridImageAdapter(this, 2, AppConstants.menuIconIds,
                AppConstants.menuNames);
        setMainView(findViewById(R.id.table_layout));

        // 初始化标题栏
        TitleView titleView = (TitleView) findViewById(R.id.table_upbar);
        titleView.setTitle(getString(R.string.f5zzf));
        // 初始化表格控件
        tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
        tableLayout.setColumnTitles(headers);
        tableLayout.setHighlightFlags(sortFlags);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                AppState.mainBounds.getWidth(), AppState.mainBounds.getHeight());
        layoutParams.setMargins(AppState.mainBounds.getLeft(), AppState.mainBounds.getTop(), 0, 0);
        tableLayout.setLayoutParams(layoutParams);
        tableLayout.setTableArea(AppState.mainBounds);
        // Column 3 is marked, matching the default sortType of 25.
        tableLayout.setSelectedCol(3);

        // 初始化列表块
        LinearLayout rowLayout = (LinearLayout) findViewById(R.id.table_row_2);
        listController = new GalleryController(this, galleryNames);
        listController.attachContainer(rowLayout);
        listController.setBounds(AppState.bottomBounds);
        listController.showItems();
        // Position 2 is selected first; applyScreenId then moves the selection to this screen's
        // own entry.
        listController.selectItem(2);

        bottomButton = (BottomButton) findViewById(R.id.table_button);
        taskBar = (TaskBar) findViewById(R.id.table_btnbar);
        taskBar.setBarType(14);
        taskBar.setSelectedIndex(5);
        // orientation is 0 in portrait; in landscape the bottom bars are hidden, as in
        // onConfigurationChanged.
        if (orientation != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        // 发送界面选择请求，获取界面中要表现的内容
        applyScreenId(screenId);

        AppUtils.recordCode("", 1009);
    }

    @Override
    public void loadData() {
        
    }

    @Override
    public void release() {
        listController.dismiss();
    }

    @Override
    public void onAdReady( int nAdId )
    {
        super.onAdReady( nAdId ) ;
        // Only ad id 1 updates the refresh time.
        if( 1 == nAdId )
        {
            updateRefreshTimeWithDelay() ;
        }
    }

    @Override
    public void onSessionIdle()
    {
        // Builds the stock list for the detail screen with the footer row first: 3 row keys and a
        // footer label give stockCodes of length 4, footer at 0 and keys at 1 to 3. Nothing
        // happens without row keys or a footer label.
        Vector< String > keys = tableLayout.getRowKeys() ;
        if ( keys != null )
        {
            int size = keys.size() + 1 ;
            String strKey = tableLayout.getFooterLabel() ;
            if( strKey != null )
            {
                // The footer's first cell is passed as the name.
                String strValue = ( tableLayout.getFooterRow() )[0] ;
                AppState.subRegion = 0 ;
                AppState.selectedRow = 0 ;
                AppState.stockCodes = new String[size] ;
                AppState.stockCodes[0] = strKey ;
                for ( int i = 1 ; i < keys.size() + 1 ; ++i )
                {
                    AppState.stockCodes[i] = keys.elementAt( i - 1 ) ;
                }
                Bundle bundle = new Bundle() ;
                bundle.putString( "code" , strKey ) ;
                bundle.putString( "name" , strValue ) ;

                openScreenWithData( MinuteScreen.class , bundle ) ;
                MinuteScreen.attachManager( this ) ;
            }
        }
    }

    @Override
    public void onTableColumnClick( int progress )
    {
        AppUtils.logDebug( "seqtable id = " + progress ) ;
        // Columns 1, 2 and 3 sort by 4, 1 and 25; any other column gives 0.
        int newSort = 0 ;
        switch ( progress )
        {
        case 1:
            newSort = 4 ;
            break ;
        case 2:
            newSort = 1 ;
            break ;
        case 3:
            newSort = 25 ;
            break ;
        }
        // Clicking the sorted column again flips the order: column 3 with sortType 25 and order 0
        // becomes order 1. A new column starts at 0.
        if( newSort != sortType )
        {
            sortOrder = 0 ;
        }
        else
        {
            sortOrder = sortOrder == (byte)0 ? (byte)1 : (byte)0 ;
        }
        sortType = newSort ;
        // The window goes back to the top and the table is emptied, so the reply is handled as a
        // first load.
        startPos = 0 ;
        lastStartPos = 0 ;
        pageCount = AppState.defaultPageSize ;
        tableLayout.resetOffsetY() ;
        tableLayout.clearData() ;
        // Same path choice as applyScreenId.
        if( screenId == 4067 )
            requestSorted( 105 , true ) ;
        else if( isSubregion )
        {
            tableLayout.enableZone() ;
            requestById( screenId - 4067 , true ) ;
        }
        else
            requestCurrent( true ) ;
    }

    @Override
    public void onSelectionChanged( int index )
    {
        // Choosing a different entry opens a fresh instance for that screen id and finishes this
        // one; choosing the current one does nothing. currentScreenId follows only if it pointed
        // at this screen.
        if ( screenIds[index] != screenId )
        {
            Bundle bundle = new Bundle() ;
            bundle.putInt( "screenId" , screenIds[index] ) ;
            if( AppState.currentScreenId == screenId )
                AppState.currentScreenId = screenIds[index] ;
            openScreenWithData( FiveMinuteListScreen.class , bundle ) ;
            finish() ;
        }
    }

    @Override
    public void onTablePageChanged( int index )
    {
        // Screen 4067 and sub-region screens send their own ids; others go through requestCurrent.
        // Both branches compute the window the same way.
        if( screenId == 4067 || isSubregion )
        {
            // Index 2 fetches the 10 rows before the first visible one, clamped at 0: first
            // visible 25 gives 15, first visible 7 gives 0. Nothing is sent when startPos is
            // already 0.
            if ( index == 2 )
            {
                if ( startPos != 0 )
                {
                    postRequest( lastRequest ) ;
                    pageCount = 10 ;
                    startPos = tableLayout.getFirstVisible() - pageCount > 0 ? tableLayout
                            .getFirstVisible()
                            - pageCount : 0 ;
                    if( screenId == 4067 )
                        requestSorted( 105 , false ) ;
                    else
                        requestById( screenId - 4067 , false ) ;
                }
            }
            else if ( index == 3 )
            {
                // Index 3 fetches 10 rows starting after the last visible one: last visible 49
                // gives 50. It needs row data and hasMoreRows.
                if ( tableLayout.getRowCells() != null && tableLayout.hasMoreRows() )
                {
                    postRequest( lastRequest ) ;
                    startPos = tableLayout.getLastVisible() + 1 ;
                    pageCount = 10 ;
                    if( screenId == 4067 )
                        requestSorted( 105 , false ) ;
                    else
                        requestById( screenId - 4067 , false ) ;
                }
            }
        }
        else
        {
            if ( index == 2 )
            {
                if ( startPos != 0 )
                {
                    postRequest( lastRequest ) ;
                    pageCount = 10 ;
                    startPos = tableLayout.getFirstVisible() - pageCount > 0 ? tableLayout
                            .getFirstVisible()
                            - pageCount : 0 ;
                    requestCurrent( false ) ;
                }
            }
            else if ( index == 3 )
            {
                if ( tableLayout.getRowCells() != null && tableLayout.hasMoreRows() )
                {
                    postRequest( lastRequest ) ;
                    startPos = tableLayout.getLastVisible() + 1 ;
                    pageCount = 10 ;
                    requestCurrent( false ) ;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig ) ;
        // Configuration.ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so portrait
        // gives 0 and landscape 1, the values onSetupExtra branches on.
        orientation = newConfig.orientation - 1 ;
        AppUtils.logDebug( "orientation = " + orientation ) ;
        // Metrics and then bounds must be recomputed before the new mainBounds and bottomBounds
        // are applied below.
        updateMetrics() ;
        onSetupListeners() ;
        onSetupExtra() ;
        hidePopupWindow() ;
        if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            bottomButton.setVisibility( View.VISIBLE ) ;
            taskBar.setVisibility( View.VISIBLE ) ;
        }
        else
        {
            bottomButton.setVisibility( View.INVISIBLE ) ;
            taskBar.setVisibility( View.INVISIBLE ) ;
        }
        listController.setBounds( AppState.bottomBounds ) ;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                AppState.mainBounds.getWidth(), AppState.mainBounds.getHeight() ) ;
        layoutParams.setMargins( AppState.mainBounds.getLeft(), AppState.mainBounds.getTop(), 0 , 0 ) ;
        tableLayout.setLayoutParams( layoutParams ) ;
        tableLayout.setTableArea( AppState.mainBounds ) ;
        // The scroll offset is reset and the existing data redrawn in the new area; no request is
        // sent.
        tableLayout.resetOffsetY() ;
        tableLayout.refreshData() ;
        tableLayout.updateScrollLimits() ;
    }

    /**
     * Resets the window to the top with the default page count, works out the gallery index and
     * sends the first request for the screen.
     */
    public void applyScreenId( int screenId )
    {
        this.screenId = screenId ;

        pageCount = AppState.defaultPageSize ;
        startPos = 0 ;
        lastStartPos = 0 ;
        // Empty sub-table arrays are made when none exist, so the sub-region footer has arrays to
        // read.
        if (AppState.subTableNames == null || AppState.subTableTypes == null) {
            AppState.subTableNames = new String[headers.length];
            AppState.subTableTypes = new int[headers.length];
        }
        if( !isSubregion )
        {
            // An id not found in screenIds leaves selectedIndex at its previous value.
            for ( int i = 0 ; i < screenIds.length ; ++i )
            {
                if ( screenIds[i] == screenId )
                {
                    selectedIndex = i ;
                    break ;
                }
            }
        }
        else
        {
            selectedIndex = 2 ;
        }

        tableLayout.setTitle( galleryNames[selectedIndex] ) ;
        listController.selectItem( selectedIndex ) ;

        // 4067 asks for id 105, sub-region screens for screenId - 4067, and others for
        // subScreenIds[selectedIndex].
        if( this.screenId == 4067 )
            requestSorted( 105 , true ) ;
        else if( isSubregion )
        {
            tableLayout.enableZone() ;
            requestById( this.screenId - 4067 , true ) ;
        }
        else
            requestCurrent( true ) ;

        // Screens 4051 and 4064 get all-false highlight flags.
        if ( this.screenId == 4051 || this.screenId == 4064 )
        {
            tableLayout.setHighlightFlags( new boolean[5] ) ;
        }
    }

    @Override
    public void onSetupListeners() {
        
    }

    @Override
    public void onSetupExtra()
    {
        // Computed once; a nonzero title bar height is kept.
        if ( AppState.titleBarHeight == 0 )
            AppState.titleBarHeight = (int) ( NumberFormatter.textHeight
                    * AppState.heightScale + 4.0F * AppState.density ) ;
        // The multiply comes before the divide to keep integer precision: a contentHeight of 760
        // gives a 228 strip. With screenHeight 800, headerHeight 25, bottomBarHeight 0 and titleBarHeight
        // 40, the portrait table height is 800 - 228 - 0 - 40 - 25 = 507. Landscape leaves out the
        // bottom inset and the title bar.
        if ( orientation == 0 )
            AppState.mainBounds = new Bounds( 0
                    , AppState.headerHeight
                    , AppState.screenWidth
                    , AppState.screenHeight - AppState.contentHeight * 30 / 100 - AppState.bottomBarHeight
                            - AppState.titleBarHeight - AppState.headerHeight ) ;
        else
            AppState.mainBounds = new Bounds( 0
                    , AppState.headerHeight
                    , AppState.screenWidth
                    , AppState.screenHeight - AppState.contentHeight * 30 / 100
                            - AppState.headerHeight ) ;

        // The gallery strip starts right below the table and takes the same 30 percent of
        // contentHeight: with the earlier example it starts at 507 + 25 = 532 with height 228.
        AppState.bottomBounds = new Bounds( 0
                , AppState.mainBounds.getHeight() + AppState.headerHeight , AppState.screenWidth
                , AppState.contentHeight * 30 / 100 ) ;
    }

    @Override
    public void onPreDestroy()
    {
        // Acts on the selected row only if it lies inside the row keys; an index of -1 or past the
        // end does nothing.
        Vector< String > keys = tableLayout.getRowKeys() ;
        if ( keys != null )
        {
            int index = tableLayout.getSelectedRow() ;
            int size = keys.size() ;
            if( index >= 0 && index < size )
            {
                // Screens below 4067 open the detail screen with every row key as the stock list
                // and the row's key and first cell as code and name.
                if( screenId < 4067 )
                {
                    String strKey = keys.elementAt( index ) ;
                    String strValue = ( ( String[] )tableLayout.getRowCells().elementAt( index ) )[0] ;
                    AppState.selectedRow = index ;
                    AppState.stockCodes = new String[size] ;
                    for ( int i = 0 ; i < keys.size() ; ++i )
                        AppState.stockCodes[i] = keys.elementAt( i ) ;
                    Bundle bundle = new Bundle() ;
                    bundle.putString( "code" , strKey ) ;
                    bundle.putString( "name" , strValue ) ;

                    openScreenWithData( MinuteScreen.class , bundle ) ;
                    MinuteScreen.attachManager( this ) ;
                }
                else
                {
                    switch( screenId )
                    {
                        case 4067:
                            // The row's value chooses the sub-region: 3 opens screen 4070 in
                            // sub-region mode. The row's cells, with the last cell replaced by its
                            // key, and its colours become that screen's footer. This screen is
                            // finished only for sub-region 0.
                            AppState.subRegion = ( Integer )tableLayout.getRowValues().elementAt( index ) ;
                            Vector<String> vsKeys = tableLayout.getRowKeys() ;
                            AppState.subTableNames = ( String[] )tableLayout.getRowCells().elementAt( index ) ;
                            AppState.subTableNames[AppState.subTableNames.length - 1] = vsKeys.elementAt( index ) ;
                            AppState.subTableTypes = ( int[] )tableLayout.getRowColors().elementAt( index ) ;
                            Bundle bundle = new Bundle() ;
                            bundle.putInt( "screenId" , 4067 + AppState.subRegion ) ;
                            bundle.putBoolean( "subregion" , true ) ;
                            openScreenWithData( FiveMinuteListScreen.class , bundle ) ;
                            if( AppState.subRegion == 0 )
                                finish() ;
                        break ;
                        default:
                        {
                            // selectedRow is set to 0 and then to the row index, and subRegion is
                            // cleared to 0, unlike the branch for screens below 4067.
                            AppState.selectedRow = 0 ;
                            String strKey = keys.elementAt( index ) ;
                            String strValue = ( ( String[] )tableLayout.getRowCells().elementAt( index ) )[0] ;
                            AppState.subRegion = 0 ;
                            AppState.selectedRow = index ;
                            AppState.stockCodes = new String[size] ;
                            for ( int i = 0 ; i < keys.size() ; ++i )
                                AppState.stockCodes[i] = keys.elementAt( i ) ;
                            Bundle dataBundle = new Bundle() ;
                            dataBundle.putString( "code" , strKey ) ;

                            dataBundle.putString( "name" , strValue ) ;
                            openScreenWithData( MinuteScreen.class , dataBundle ) ;
                            MinuteScreen.attachManager( this ) ;
                        }
                    }
                }
            }
        }
    }
}
