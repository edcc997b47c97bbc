/*
 * Shows one ranked list of Shanghai and Shenzhen stocks in a TableLayout. The list kind and column
 * set come from tabType, read from the fragment arguments under "key". onActivityCreated sets up
 * the table, and a second later InitialLoadTask sends the first 2955 request; onPeriodicRefresh,
 * onIntercept, onHiddenChanged and the pull gestures in onSubPageChanged send further requests.
 * handlePacket parses each matching reply into text and colour grids and hands them to the table.
 * startIndex, defaultCount and lastStartIndex are shared by both paths: the request carries the
 * window to fetch, and the reply compares it with the previous window to decide how the table
 * pages. Tapping a row copies every row into StockListManager and navigates to page 2002 with the
 * selected stock.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.DialogHelper;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.TableLayout;

import java.util.Vector;

public class MarketHsListFragment extends BaseFragment implements HeaderListener, HeaderCallback {
    /**
     * Header supplied through onHeaderBound; its intercept listener is switched on and off with
     * visibility in setUserVisibleHint.
     */
    private CustomHeader header;
    private View rootView;
    private TableLayout tableLayout;
    /**
     * 当前选择的type
     */
    private int tabType;

    /**
     * 表格列
     */
    String[] columnTitles;
    /**
     * Column titles per tabType, indexed directly, so tabType must be 0 to 5. Rows 0 and 1 hold 17
     * titles and rows 2 to 5 hold 5; handlePacket sizes its grids from the chosen row, so every
     * column index it writes for a tab must fit that row.
     */
    final String[][] columnTitleTable = {
            new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低",
                    "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"},
            new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低",
                    "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"},
            // 主力流入
            new String[]{"名称", "最新", "涨幅%", "净额", "代码"},
            // 主力流出
            new String[]{"名称", "最新", "涨幅%", "净额", "代码"},
            // 换手率
            new String[]{"名称", "最新", "涨幅%", "换手", "代码"},
            // 振幅
            new String[]{"名称", "最新", "涨幅%", "振幅", "代码"},};

    /**
     * 股票名称
     */
    private String[] stockNames = null;
    private int stockType = 505;
    /**
     * 排序方式
     */
    private byte sortBy = 0;
    private int query = 1;
    /**
     * 请求列表返回的数据个数
     */
    private int defaultCount = AppState.defaultPageSize;
    /**
     * 请求数据的起始位置
     */
    private int startIndex = 0;
    /**
     * Start index of the previous reply handled; handlePacket compares it with startIndex to
     * choose between replacing the rows, loading the next page or loading the previous page, then
     * records the new value. It is reset to 0 together with startIndex.
     */
    private int lastStartIndex = 0;
    /**
     * 数据总数
     */
    private int totalCount;

    /**
     * 初始化数据,类型
     */
    private void initView() {
        // Runs from onActivityCreated, after onCreateView has set rootView. Without arguments
        // tabType keeps its default of 0.
        Bundle bundle = this.getArgs();
        if (bundle != null) {
            tabType = bundle.getInt("key");
        }
        setDataType(1012);
        tableLayout = (TableLayout) rootView.findViewById(R.id.table2_tableLayout);
        tableLayout.setListener(this);

        // columnTitles must be chosen before setupTable, which hands it to the table.
        columnTitles = columnTitleTable[tabType];
        setupTable();
        resetSortState();
        // The first load is delayed by 1000 ms; InitialLoadTask then calls requestList(true)
        // through sendListRequest. The Handler is bound to the looper of the calling thread.
        new Handler().postDelayed(new InitialLoadTask(this), 1000);
    }

    /**
     * 定死列数，表格视图参数更新
     */
    private void setupTable() {
        tableLayout.refreshData();
        tableLayout.setColumnTitles(columnTitles);
        // The 17-column tabs get 16 highlight flags and the 5-column tabs get 5; the column count
        // set below is 5 for every tab.
        if (tabType == 0 || tabType == 1) {
            tableLayout.setHighlightFlags(new boolean[16]);
        } else {
            tableLayout.setHighlightFlags(new boolean[5]);
        }
        tableLayout.setSelectedCol(2);
        tableLayout.updateScrollLimits();
        tableLayout.setColumnCount(5);
    }

    /**
     * 重置排序状态
     */
    private void resetSortState() {
        // Returns paging to the top with the full page size, so the next request fetches the first
        // page again.
        startIndex = 0;
        lastStartIndex = 0;
        defaultCount = AppState.defaultPageSize;
        tableLayout.clearData();
        tableLayout.resetAll();
        tableLayout.setTitle("名称");
        // Tab 1 uses sort mode 1 and the other listed tabs mode 0; any other tabType keeps the
        // current sortBy.
        switch (tabType) {
            case 0:
            case 2://主力流入
            case 3://主力流出
            case 4://换手率
            case 5://振幅
                sortBy = 0;
                break;
            case 1:
                sortBy = 1;
                break;
            default:
                break;
        }
        tableLayout.setSortMode(sortBy);
    }

    /**
     * Static bridge so InitialLoadTask, in the same package, can reach the private requestList.
     */
    static void sendListRequest(MarketHsListFragment fragment, boolean force) {
        fragment.requestList(force);
    }

    /**
     * 请求数据列表(2955)
     */
    private void requestList(boolean force) {
        Log.e("quote_list", "MarketHSFragment sendList type=" + tabType);
        // Builds one 2955 sub-request: request number 0 and request type 37369, two selector bytes
        // chosen by tabType, then the start index and the row count, each as a short. handlePacket
        // accepts only replies carrying the same request number and type, so these values must
        // change together.
        RequestPacket2[] requestPackets = new RequestPacket2[1];
        requestPackets[0] = new RequestPacket2(2955);
        requestPackets[0].writeShort(0); //请求序号
        requestPackets[0].writeShort(37369); //请求类型
        // Selector bytes per tab: 0 gives 1,1; 1 gives 1,0; 2 gives 17,0; 3 gives 17,1; 4 gives
        // 21,0; 5 gives 22,0. For any other tabType no selector bytes are written.
        switch (tabType) {
            case 0:
                requestPackets[0].writeByte(1);
                requestPackets[0].writeByte(1);
                break;
            case 1:
                requestPackets[0].writeByte(1);
                requestPackets[0].writeByte(0);
                break;
            case 2: // 主力流入
                requestPackets[0].writeByte(17);
                requestPackets[0].writeByte(0);
                break;
            case 3: // 主力流出
                requestPackets[0].writeByte(17);
                requestPackets[0].writeByte(1);
                break;
            case 4: // 换手率
                requestPackets[0].writeByte(21);
                requestPackets[0].writeByte(0);
                break;
            case 5: // 振幅
                requestPackets[0].writeByte(22);
                requestPackets[0].writeByte(0);
                break;
            default:
                break;
        }
        requestPackets[0].writeShort(startIndex); // 起始位置
        requestPackets[0].writeShort(defaultCount); // 请求个数

        // The sub-request is wrapped with the window type and poll id 65, kept in reqPkg and sent;
        // force is passed straight through to sendRequest.
        RequestPacket requestPacket = new RequestPacket(requestPackets, getWindowType());
        requestPacket.setPollId(65);
        reqPkg = requestPacket;
        sendRequest(requestPacket, force);
        requestPackets[0].close();
    }

    @Override
    public void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; rootView is kept so initView can find the table in it.
        rootView = inflater.inflate(R.layout.stock_mine_fragment, null);
        return rootView;
    }

    @Override
    public void prepareReload() {

    }

    @Override
    public void onFirstShow() {
    }


    /**
     * 表格点击每一行跳转个股页面
     */
    @Override
    public void onPageReady() {
        // Rows are copied only when the selection lies inside the row keys and the cell and type
        // vectors have the same length, so the indexes used below exist in them.
        Vector<String> vector = tableLayout.getRowKeys();
        if (vector == null) {
            return;
        }
        int selectedRow = tableLayout.getSelectedRow();
        int rowCount = vector.size();
        if (selectedRow < 0 || selectedRow >= rowCount) {
            return;
        }
        Vector<String[]> rowCells = tableLayout.getRowCells();
        Vector<Integer> rowTypes = tableLayout.getRowTypes();
        Vector<Boolean> vector4 = tableLayout.getRowFlags();
        if (rowCells.size() != rowCount || rowTypes.size() != rowCount) {
            return;
        }
        // The target list in StockListManager is keyed by the tab of the current home page; it is
        // cleared and refilled with every row, not only the selected one.
        int activityType = FragmentHolder.getInstance().getHomePage();
        int stockListType = FragmentHolder.getInstance().tabOf(activityType);
        Vector<StockVo> list = StockListManager.getInstance().getStocks(stockListType);
        list.clear();
        for (int i = 0; i < rowCount; i++) {
            // Each StockVo is built from the row's first cell, its row key, its type and its flag;
            // handlePacket fills the first cell with the second string read per record.
            StockVo stockVo = new StockVo(rowCells.get(i)[0],
                    vector.get(i),
                    (Integer) rowTypes.get(i),
                    (Boolean) vector4.get(i));
            list.add(stockVo);
        }
        // Stores the whole list with the selected position, then passes the selected StockVo in
        // the bundle for page 2002.
        StockListManager.getInstance().setStocks(stockListType, selectedRow, list);
        Bundle bundle = new Bundle();
        bundle.putInt("page_index", FragmentHolder.getInstance().getHomePage());
        bundle.putBoolean("has_menu", false);
        bundle.putBoolean("can_back", true);
        bundle.putParcelable("stock_vo", list.get(selectedRow));
        this.navigate(2002, bundle);
    }

    /**
     * 刷新列表数据
     */
    @Override
    public void onPeriodicRefresh() {
        // Called by the periodic refresh task; repeats the current window with the current row
        // count, without forcing.
        requestList(false);
    }

    @Override
    public void handlePacket(ResponsePacket responsePacket) {
        // Replies are ignored when null or when the fragment is no longer attached to an activity.
        if (responsePacket == null || (WindowsManager) getActivity() == null) {
            return;
        }
        try {
            // Only the 2955 payload is read; a reply without one leaves the table untouched.
            byte[] b = responsePacket.getPayload(2955);
            Log.e("quote_list", "MarketHSSubFragment httpCompleted tmp=" + b);
            if (b != null) {
                PacketReader2 pr = new PacketReader2(b);
                int requestNo = pr.readShort();
                int type = pr.readShort();
                Log.e("quote_list", "MarketHSSubFragment httpCompleted 2955 reqId=" + requestNo + ",reqType=" + type);
                // Matches the request number and type written by requestList; replies to anything
                // else are skipped.
                if (requestNo == 0 && type == 37369) {
                    totalCount = pr.readShort(); // 符合条件的个股总数
                    int length = pr.readShort(); // 返回的个股个数
                    // A negative count, or one larger than the payload's byte length, cannot fit
                    // in the payload, so the reply is dropped before any arrays are allocated.
                    if (length < 0 || length > b.length) {
                        return;
                    }
                    // Grids are sized from columnTitles, so each row has 17 slots for tabs 0 and 1
                    // and 5 slots for tabs 2 to 5.
                    String[][] stringList = new String[length][columnTitles.length];
                    stockNames = new String[length];
                    int[][] colors = new int[length][columnTitles.length];
                    boolean[] f10HighlightFlags = new boolean[length];
                    int[] stockTypes = new int[length];
                    // The total is passed to the table before the rows are parsed, so it is
                    // applied even if parsing later throws.
                    tableLayout.setTotalRows(totalCount);
                    // The loop counts down, but Math.abs(i - length + 1) equals length - 1 - i, so
                    // rows are stored in arrival order: with length 3, i = 2, 1, 0 fills rows 0,
                    // 1, 2.
                    for (int i = length - 1; i >= 0; i--) {
                        // The first string of a record goes into stockNames and later into the
                        // last column; the second goes into column 0.
                        String name = pr.readString();
                        stockNames[Math.abs(i - length + 1)] = name;
                        String stockCode = pr.readString();
                        stringList[Math.abs(i - length + 1)][0] = stockCode;
                        colors[Math.abs(i - length + 1)][0] = -25600;

                        // Every field of a record is read in order, including those skipped or
                        // unused, because PacketReader2 reads sequentially; dropping or reordering
                        // one read misaligns every later record.
                        int decimal = pr.readByte(); // 小数位数
                        int type1 = pr.readByte(); //股票类型
                        int lastPrice = pr.readInt(); // 昨收
                        pr.readInt();
                        int curPrice = pr.readInt();  //现价
                        int heightPrice = pr.readInt();  //最高
                        int lowPrice = pr.readInt();     //最低
                        int volume = pr.readInt();        // 总额
                        pr.readShort();
                        int turnover = pr.readInt();      // 量
                        int volumeRatio = pr.readShort(); // 量比
                        int turnoverRate = pr.readShort(); // 换手率
                        int riseSpeed = pr.readInt(); // 涨速
                        int entrustRatio = pr.readInt(); // 委比
                        int stopTag = pr.readByte(); //停牌标识  1 停牌
                        int pe = pr.readShort(); // 市盈
                        int pb = pr.readShort(); // 市净
                        int buyCnt = pr.readInt();
                        int sellCnt = pr.readInt();
                        pr.readInt();
                        pr.readInt();
                        pr.readInt();
                        pr.readInt();
                        pr.readInt();
                        pr.readInt();
                        // Net amount is buyCnt minus sellCnt, computed in int and then widened to
                        // long: buyCnt 500 and sellCnt 200 give 300.
                        long dProfitFlow = buyCnt - sellCnt; // 净额

                        // The lowest bit of the record's last byte sets the row's highlight flag:
                        // 0x03 gives true, 0x02 gives false.
                        f10HighlightFlags[Math.abs(i - length + 1)] = ((pr.readByte() & 0x01) == 0x01);
                        stockTypes[Math.abs(i - length + 1)] = type1;
                        // A row with stopTag 1 has its first column recoloured from -25600 to -1,
                        // the value of Color.WHITE.
                        if (stopTag == 1) {
                            colors[Math.abs(i - length + 1)][0] = -1;
                        }
                        // Column 1 is the current price formatted with the record's decimal digits
                        // and coloured against the previous close.
                        stringList[Math.abs(i - length + 1)][1] = NumberFormatter.formatPrice(curPrice, decimal);
                        colors[Math.abs(i - length + 1)][1] = NumberFormatter.colorOf(curPrice, lastPrice);

                        // Columns 2 onward depend on tabType; the switch has no default, so any
                        // other value leaves them null.
                        switch (tabType) {
                            case 0:case 1:
                                // Tabs 0 and 1 fill all 17 columns, following the title order of
                                // rows 0 and 1 of columnTitleTable.
                                stringList[Math.abs(i - length + 1)][2] = NumberFormatter.formatChangePercent(curPrice, lastPrice);
                                colors[Math.abs(i - length + 1)][2] = NumberFormatter.colorOf(curPrice, lastPrice);
                                stringList[Math.abs(i - length + 1)][3] = NumberFormatter.formatChange(curPrice, lastPrice, decimal);
                                colors[Math.abs(i - length + 1)][3] = NumberFormatter.colorOf(curPrice, lastPrice);
                                stringList[Math.abs(i - length + 1)][4] = NumberFormatter.formatPrice(lastPrice, decimal);
                                colors[Math.abs(i - length + 1)][4] = -1;

                                stringList[Math.abs(i - length + 1)][5] = AppUtils.formatAmount(NumberFormatter.unpackLong(turnover));
                                colors[Math.abs(i - length + 1)][5] = -1;

                                // Column 6 scales the unpacked volume field by 10000 before
                                // formatting; column 5 formats the unpacked turnover field as it
                                // is.
                                stringList[Math.abs(i - length + 1)][6] = AppUtils.formatAmount(NumberFormatter.unpackLong(volume) * 10000L);
                                colors[Math.abs(i - length + 1)][6] = -1;
                                stringList[Math.abs(i - length + 1)][7] = NumberFormatter.formatPrice(heightPrice, decimal);
                                colors[Math.abs(i - length + 1)][7] = NumberFormatter.colorOf(heightPrice, lastPrice);
                                stringList[Math.abs(i - length + 1)][8] = NumberFormatter.formatPrice(lowPrice, decimal);
                                colors[Math.abs(i - length + 1)][8] = NumberFormatter.colorOf(lowPrice, lastPrice);
                                stringList[Math.abs(i - length + 1)][9] = NumberFormatter.formatAmplitude(heightPrice - lowPrice, lastPrice);
                                colors[Math.abs(i - length + 1)][9] = -1;

                                stringList[Math.abs(i - length + 1)][10] = NumberFormatter.formatByPrice(riseSpeed, NumberFormatter.formatPrice(curPrice, decimal));
                                // riseSpeed is signed; adding 10000 and comparing with 10000
                                // colours it by sign, like a price against a previous close: -25
                                // becomes 9975 against 10000.
                                colors[Math.abs(i - length + 1)][10] = NumberFormatter.colorOf(riseSpeed + 10000, 10000);
                                stringList[Math.abs(i - length + 1)][11] = NumberFormatter.formatRate(turnoverRate);
                                colors[Math.abs(i - length + 1)][11] = -1;
                                stringList[Math.abs(i - length + 1)][12] = NumberFormatter.formatPrice(volumeRatio, 2);
                                colors[Math.abs(i - length + 1)][12] = -1;
                                // entrustRatio arrives scaled by 100: 1234 is shown as 12.34, and
                                // its colour follows its sign.
                                stringList[Math.abs(i - length + 1)][13] = NumberFormatter.formatDecimal(entrustRatio / 100f, 2);
                                colors[Math.abs(i - length + 1)][13] = NumberFormatter.signColor(entrustRatio);
                                stringList[Math.abs(i - length + 1)][14] = NumberFormatter.formatRate(pe);
                                colors[Math.abs(i - length + 1)][14] = -1;
                                stringList[Math.abs(i - length + 1)][15] = NumberFormatter.formatRate(pb);
                                colors[Math.abs(i - length + 1)][15] = -1;
                                stringList[Math.abs(i - length + 1)][16] = stockNames[Math.abs(i - length + 1)];
                                colors[Math.abs(i - length + 1)][16] = Color.CYAN;
                                break;
                            case 2:
                                stringList[Math.abs(i - length + 1)][2] = NumberFormatter.formatChangePercent(curPrice, lastPrice);
                                colors[Math.abs(i - length + 1)][2] = NumberFormatter.colorOf(curPrice, lastPrice);
                                // Tabs 2 and 3 show the net amount in column 3 with a fixed colour
                                // per tab; column 4 gets the name and keeps colour 0 from the
                                // array's default.
                                stringList[Math.abs(i - length + 1)][3] = AppUtils.formatCount(dProfitFlow);
                                colors[Math.abs(i - length + 1)][3] = Color.rgb(255, 35, 35); // 主力流入
                                stringList[Math.abs(i - length + 1)][4] = stockNames[Math.abs(i - length + 1)];
                                break;
                            case 3:
                                stringList[Math.abs(i - length + 1)][2] = NumberFormatter.formatChangePercent(curPrice, lastPrice);
                                colors[Math.abs(i - length + 1)][2] = NumberFormatter.colorOf(curPrice, lastPrice);
                                stringList[Math.abs(i - length + 1)][3] = AppUtils.formatCount(dProfitFlow);
                                colors[Math.abs(i - length + 1)][3] = Color.rgb(58, 163, 78); // 主力流出
                                stringList[Math.abs(i - length + 1)][4] = stockNames[Math.abs(i - length + 1)];
                                break;
                            case 4:
                                stringList[Math.abs(i - length + 1)][2] = NumberFormatter.formatChangePercent(curPrice, lastPrice);
                                colors[Math.abs(i - length + 1)][2] = NumberFormatter.colorOf(curPrice, lastPrice);
                                // Tab 4 shows turnover rate and tab 5 the amplitude in column 3,
                                // both in a fixed grey.
                                stringList[Math.abs(i - length + 1)][3] = NumberFormatter.formatRate(turnoverRate);
                                colors[Math.abs(i - length + 1)][3] = Color.rgb(55, 55, 55);
                                stringList[Math.abs(i - length + 1)][4] = stockNames[Math.abs(i - length + 1)];
                                break;
                            case 5:
                                stringList[Math.abs(i - length + 1)][2] = NumberFormatter.formatChangePercent(curPrice, lastPrice);
                                colors[Math.abs(i - length + 1)][2] = NumberFormatter.colorOf(curPrice, lastPrice);
                                stringList[Math.abs(i - length + 1)][3] = NumberFormatter.formatAmplitude(heightPrice - lowPrice, lastPrice);
                                colors[Math.abs(i - length + 1)][3] = Color.rgb(55, 55, 55);
                                stringList[Math.abs(i - length + 1)][4] = stockNames[Math.abs(i - length + 1)];
                                break;
                        }
                    }

                    // needEmptyAnim is true for a repeat of the same window while rows are already
                    // shown and then selects mode 0; a new window or an empty table selects mode
                    // 1.
                    tableLayout.setStartIndex(this.startIndex);
                    boolean needEmptyAnim = startIndex == lastStartIndex
                            && this.tableLayout.getRowCount() > 0;
                    this.tableLayout.setDataWithFlags(needEmptyAnim ? 0 : 1, stringList, colors, f10HighlightFlags,
                            stockTypes);
                    // 取消自动分页
                    this.tableLayout.setAutoPage(false);
                    // After the data is set, the table moves one page the way the window moved:
                    // forward only when it already holds at least 50 rows, backward whenever the
                    // start went down. An unchanged start does neither.
                    if (startIndex != lastStartIndex) {
                        if (startIndex > lastStartIndex) {
                            if (this.tableLayout.getRowCount() >= 50) {
                                this.tableLayout.loadNextPage();
                            }
                        } else {
                            this.tableLayout.loadPrevPage();
                        }
                    }
                    // 记录上次请求的始位置
                    lastStartIndex = startIndex;
                }
            }
        } catch (Exception e) {
            // Any exception while parsing, such as reading past the payload's end, is printed and
            // the rest of the reply is skipped.
            e.printStackTrace();
        }
    }

    // *********************************************************
    // 上下拉刷新数据
    // *********************************************************
    @Override
    public void onHeaderBound(CustomHeader customHeader) {
        // The intercept listener is set as soon as the header is bound; setUserVisibleHint later
        // switches it with visibility.
        this.header = customHeader;
        this.header.setInterceptListener(this);
    }

    @Override
    public void onSubPageChanged(int refreshType) {
        // Pull down (2) fetches the 10 rows before the first visible one, and only when not
        // already at the top: first visible 25 gives startIndex 15, first visible 4 gives -6,
        // clamped to 0.
        if (refreshType == 2) {// 下拉刷新
            if (startIndex != 0) {
                defaultCount = 10; // 下拉刷新10个
                int iBegin = tableLayout.getFirstVisible() - defaultCount; // 防止startIndex为0时，为-10,所以这里做一个判断
                startIndex = iBegin > 0 ? iBegin : 0;
                requestList(false);
            }

        } else if (refreshType == 3) {// 上拉刷新
            // Pull up (3) fetches 10 rows starting right after the last visible one, only when the
            // table has rows and reports more: last visible 49 gives startIndex 50. Both paths
            // leave defaultCount at 10 until a reset restores the page size.
            if (tableLayout.getRowCells() != null && tableLayout.hasMoreRows()) {
                startIndex = tableLayout.getLastVisible() + 1;
                defaultCount = 10; // 上拉刷新10个
                requestList(false);
            }

        }
    }

    /**
     * 根据可见性设置头部监听
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("quote_list", "MineFragment setUserVisibleHint() isVisibleToUser=" + isVisibleToUser);
        // Only the visible page receives header intercepts; a hidden page's listener is cleared so
        // it does not respond to header taps.
        if (isVisibleToUser) {
            if (header != null) {
                header.setInterceptListener(this);
            }
        } else {
            if (header != null) {
                header.setInterceptListener(null);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onIntercept(View view) {
        // The view's tag must hold an Integer; a missing tag fails when unboxed. Tag 2 sends a
        // forced request and consumes the event, any other tag is passed on.
        int tabIndex = (Integer) view.getTag();
        if (tabIndex == 2) {
            requestList(true);
            return true;
        }
        return false;
    }

    /**
     * 切换排序方式
     */
    @Override
    public void onTabChanged(int position) {
        // Flips sortBy between 0 and 1, returns paging to the top and clears the table; this
        // method does not itself request data.
        sortBy = sortBy == 0 ? (byte) 1 : 0;
        startIndex = 0;
        lastStartIndex = 0;
        defaultCount = AppState.defaultPageSize;
        tableLayout.resetOffsetY();
        tableLayout.clearData();
        tableLayout.setSortMode(sortBy);
    }

    /**
     * 弹出切换市场的对话框
     */
    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        // Header setup is delegated to DialogHelper with the market title.
        DialogHelper.setupHeader(context, config, "沪深市场");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // This rebuilds and forces a request when the fragment is shown again.
        if (!hidden) {
            // Arguments are re-read because tabType may differ when the fragment is shown again;
            // columnTitles must be updated before setupTable hands it to the table.
            Bundle bundle = this.getArgs();
            if (bundle != null) {
                tabType = bundle.getInt("key");
            }
            this.columnTitles = columnTitleTable[tabType];
            this.tableLayout.setHighlightFlags(new boolean[3]);
            this.setupTable();
            this.resetSortState();
            requestList(true);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 初始化视图
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view is set up before the base class's onActivityCreated runs.
        initView();
        super.onActivityCreated(savedInstanceState);
    }


}
