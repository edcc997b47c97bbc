/*
 * Shows the day's executed trades in a paged TableLayoutTrade. initViews chooses the column set
 * and the request by TradeLogin.loginType: "15020" when it is 2, "11140" otherwise. Every request
 * is queued as type 2 with the current position and pageSize. handleResponse turns the reply rows
 * into grids of strings and colours, hands them to the table, and pages the table when position
 * has moved. onTablePageChanged moves position when the user scrolls past either end. handleError
 * and loadData share needRefresh to report a timeout, and onPreDestroy opens the selected row as
 * text in TradeText.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

/**
 * 当日成交
 */
public class BargainTable extends WindowsManagerTrade {

    private CustomTitle titleBar;
    /** 每页请求行数 */
    private int pageSize = AppState.defaultPageSize;
    /** 上一页和下一页的跳转 */
    private int position = 0;
    /**
     * Holds the position of the last applied reply. handleResponse compares it with position to
     * decide whether to page forward or back, then copies position into it.
     */
    private int lastPosition = 0;
    /** 查询类型 */
    private byte queryType = 1;

    private TableLayoutTrade table;

    /**
     * initViews replaces these defaults with the set that matches loginType; the defaults are the
     * set used when loginType is not 2.
     */
    private String[] columnTitles = TradeLogin.titles11141;// 列标题
    private String[] columnKeys = TradeLogin.ids11141;

    protected boolean firstLoad = true;
    /**
     * Counts the rows in the latest reply only, not the whole list. onPreDestroy treats 0 as
     * nothing to show.
     */
    protected int recordCount = 0; //当前一页查到的数量
    protected int extraCount = 0;
    protected int totalCount = 0; //记录总数
    /**列表中数据*/
    public String[][] cellValues = null;
    public int[][] cellColors = null;
    int rowColor;//行的颜色
    private boolean hasColorField = false;

    /**
     * Set by handleError and used once by loadData, which shows the timeout toast and clears the
     * flag.
     */
    private boolean needRefresh = false;
    /**
     * True from the moment a request is queued until its reply or error arrives; handleError only
     * acts while it is set.
     */
    private boolean waitingRequest = false;
    /**
     * Holds the last reply that had rows; a reply with no rows does not replace it.
     */
    protected TradeResponse lastResponse;


	/**
	 * Maps a trade-direction cell to a row colour. "买入" (buy) gives -56541, "卖出" (sell) gives
	 * -12934322, and any other text gives -6052957, so an unexpected label still gets a colour.
	 */
	private int parseColor(final String bsValue) {
	    int color;
	    if ("买入".equals(bsValue)) {
	        color = -56541;
	    } else if ("卖出".equals(bsValue)) {
	        color = -12934322;
	    } else {
	        color = -6052957;
	    }
	    return color;
	}


    @Override
    public void onOptionItemSelected(int action) {
        switch (action) {
        // The detail menu item reuses onPreDestroy, which opens the selected row in TradeText.
        case R.id.bargaintableh_menuitem1://详情
            onPreDestroy();
            break;
        default:
            break;
        }
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void onTapEvent(MotionEvent event) {

    }

    @Override
    public void handleResponse(ResponsePacket responsePacket) {
        // Auto paging is switched off for every reply, including ones that are then dropped, and
        // again after new data is set.
        table.setAutoPage(false);

        TradePacket[] tradePackets = responsePacket.getRecords();

        // Replies with session key -1369 are dropped. A null record set is reported as a
        // connection failure whatever the key.
        if (responsePacket.getSessionKey() != -1369) {
            if (tradePackets != null) {
                if (responsePacket.getSessionKey() == 2) {
                    // waitingRequest is cleared before the success check, so an error reply also
                    // ends the wait and cannot later cause the timeout toast.
                    waitingRequest = false;
                    TradeResponse tradeResponse =
                        TradeResponse.parse(tradePackets[0].getData());
                    if (tradeResponse.isSuccess() == true) {

                        recordCount = tradeResponse.getRowCount();

                        // With no rows, the table only shows "-无记录-" (no records); the data arrays
                        // and lastResponse keep their previous contents.
                        if (recordCount == 0) {
                            table.setEmptyText("-无记录-");
                            table.postInvalidate();
                            return;
                        } else {
                            cellValues =
                                new String[recordCount][columnTitles.length];
                            cellColors =
                                new int[recordCount][columnTitles.length];
                        }
                        if (recordCount > 0) {
                            // totalCount comes from field "1289" of the reply and is given to the
                            // table as its overall row count, beyond this page.
                            totalCount = tradeResponse.getInt("1289");
                            cellValues =
                                new String[recordCount][columnTitles.length];
                            for (int r = 0; r < recordCount; r++) {
                                for (int c = 0; c < columnTitles.length; c++) {

                                    try {
                                        // Any exception while reading or trimming a value leaves
                                        // "-" in that cell.
                                        cellValues[r][c] =
                                            tradeResponse.getValue(r,
                                                columnKeys[c]).trim();
                                    } catch (Exception e) {
                                        cellValues[r][c] = "-";
                                    }

                                    // The column holding the trade direction depends on loginType:
                                    // "1026" for type 2, "1027" otherwise. A value of "--" never
                                    // sets a colour.
                                    String key = TradeLogin.loginType == 2 ? "1026" : "1027";
                                    if (columnKeys[c].equals(key) && cellValues[r][c].equals("--") == false) {
                                        rowColor = parseColor(cellValues[r][c]);
                                        hasColorField = true;
                                    }
                                }

                                // A row that has a direction cell is painted entirely in that
                                // direction's colour; otherwise each cell takes
                                // TradeCodes.getWarnColor(r, c). hasColorField is reset so the
                                // next row starts without a colour.
                                if (hasColorField == true) {
                                    for (int c = 0; c < columnTitles.length; c++) {
                                        if (rowColor == 0) {
                                            rowColor = -6052957;
                                        }
                                        cellColors[r][c] = rowColor;
                                    }
                                    hasColorField = false;
                                } else {
                                    for (int c = 0; c < columnTitles.length; c++) {
                                        cellColors[r][c] =
                                            TradeCodes.getWarnColor(
                                                r,
                                                c);
                                    }
                                }
                            }
                            lastResponse = tradeResponse;
                            // forceRefresh is a static flag shared through CustomTitle. It is
                            // cleared here after the table is wiped, so the wipe happens once per
                            // request.
                            if (CustomTitle.forceRefresh) {
                                table.clearData();
                                table.resetScroll();
                                table.postInvalidate();
                                CustomTitle.forceRefresh = false;
                            }
                            // The overall total and position, used as the start index, are set on
                            // the table before the rows themselves.
                            table.setTotalRows(totalCount);
                            table.setStartIndex(position);
                            table.setFieldCodes(columnKeys);
                            table.setData(1,
                                cellValues, cellColors);
                            table.setAutoPage(false);
                            // Paging follows the direction of the last move. Forward calls
                            // loadNextPage only when the table holds at least 50 rows; backward
                            // always calls loadPrevPage. An unchanged position, as after
                            // resetPaging, does neither.
                            if (position != lastPosition) {
                                if (position > lastPosition) {
                                    if (table.getRowCount() >= 50) {
                                        table.loadNextPage();
                                    }
                                } else {
                                    table.loadPrevPage();
                                }
                            }
                            lastPosition = position;
                        }
                    } else {
                        showAlert(tradeResponse.getErrorMessage());
                        return;
                    }
                }
                // Also reached for records whose session key is not 2; those records are otherwise
                // ignored.
                waitingRequest = false;
            } else {
                Toast toast =
                    Toast.makeText(this, "\u3000\u3000连接失败，请重试!",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void handleError(Exception exception) {
        // A failure marks needRefresh only while a request is outstanding. loadData then
        // shows the timeout toast (index 1).
        if (waitingRequest) {
            needRefresh = true;
            waitingRequest = false;
            CustomTitle.forceRefresh = false;
        }
    }

    /**
     * 重置列表位置
     */
    public void resetPaging() {
        // Returns to the first page with the default size. Because position and lastPosition are
        // both 0, the next reply is shown without paging.
        pageSize = AppState.defaultPageSize;
        position = 0;
        lastPosition = 0;
        if (TradeLogin.loginType == 2) {
            requestTodayTrades(true);
        } else {
            requestDealList(true);
        }
    }

    /**
     * 发送请求获取交易成交数据
     */
    public void requestDealList(boolean isFirst) {
        // The page start goes under "1206" and the row count under "1277"; "1036" and "1026" are
        // sent empty.
        TradeResponse tradeResponse =
            TradeCodes.createSession("11140").put("1206", position).put(
                "1277", pageSize).put("1217",
                Integer.toString(queryType)).put("1036", "").put("1026",
                "");
        TradePacket[] requestPackets =
            new TradePacket[] { new TradePacket(tradeResponse.toBytes()) };

        // Request type 2 is the only type handleResponse accepts. waitingRequest is set only after
        // the request has been queued.
        enqueueRequestFlagged(new RequestPacket(requestPackets,
            21000, screenId),
            2, isFirst);
        waitingRequest = true;
    }

    /**
     * 发送请求获取交易成交数据
     */
    public void requestTodayTrades(boolean isFirst) {
        // Uses the same paging fields as requestDealList, with "1003" sent empty and no query
        // type.
        TradeResponse tradeResponse =
            TradeCodes.createSession("15020").put("1206", position).put(
                "1277", pageSize)
                .put("1003", "");
        TradePacket[] requestPackets =
            new TradePacket[] { new TradePacket(tradeResponse.toBytes()) };

        enqueueRequestFlagged(new RequestPacket(requestPackets,
            21000, screenId),
            2, isFirst);
        waitingRequest = true;
    }

    @Override
    public void initViews() {
        screenId = 3056;
        setContentView(R.layout.trade_entrustable_taday2);

        // The column set must match the request chosen by loginType, because rows are read by
        // these keys.
        if (TradeLogin.loginType == 2) {
            columnTitles = TradeLogin.titles15021;
            columnKeys = TradeLogin.ids15021;
        } else {
            columnTitles = TradeLogin.titles11141;
            columnKeys = TradeLogin.ids11141;
        }

        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle("当日成交");


        table =
            (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
        table.setColumnTitles(columnTitles);
        table.setHighlightFlags((boolean[]) null);
        table.setTitle(columnTitles[0]);
        table.setFixedFirstColumn(false);

        // The first page is requested, with isFirst true, as soon as the views exist.
        if (TradeLogin.loginType == 2) {
            requestTodayTrades(true);
        } else {
            requestDealList(true);
        }

    }

    @Override
    public void loadData() {
        if (needRefresh) {
            showMessageRes(1);
            needRefresh = false;
        }
        // table stays null until initViews runs, so the guard keeps loadData from failing before
        // then.
        if (table != null) {
            table.postInvalidate();
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void onTablePageChanged(int index) {
        // Index 2 pages backward unless position is already 0. The new start is firstVisible minus
        // 10, floored at 0: firstVisible 25 gives 15, and firstVisible 6 gives 0.
        if (index == 2) {
            if (position != 0) {
                postRequest(lastRequest);
                pageSize = 10;
                position =
                    table.getFirstVisible() - pageSize > 0 ? table.getFirstVisible() - pageSize : 0;
                if (TradeLogin.loginType == 2) {
                    requestTodayTrades(false);
                } else {
                    requestDealList(false);
                }
            }
        } else if (index == 3) {
            // Index 3 pages forward only while the table has rows and reports more. The next start
            // is one past the last visible row: lastVisible 49 gives 50.
            if (table.getRowCells() != null && table.hasMoreRows()) {
                postRequest(lastRequest);
                position = table.getLastVisible() + 1;
                pageSize = 10;
                if (TradeLogin.loginType == 2) {
                    requestTodayTrades(false);
                } else {
                    requestDealList(false);
                }
            }
        }
    }

    @Override
    public void showMessageRes(int index) {
        //开始查询
        if (index == 0) {
            Toast toast =
                Toast.makeText(this, "正在查询请等待......",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        //网络连接超时
        if (index == 1) {
            Toast toast =
                Toast.makeText(this, "  网络连接超时请重试......",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        //没有取到数据
        if (index == 2) {
            Toast toast =
                Toast
                    .makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens SearchStockScreen, and the event is still passed on to the parent
        // handler.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            openScreen(SearchStockScreen.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void onPreDestroy() {
        // Nothing opens when the last reply had no rows or when the selected row is outside 0 to
        // rowCount - 1.
        if (recordCount == 0) {
            return;
        }

        int si = table.getSelectedRow();
        int visCount = table.getRowCount();

        if (si < 0 || si >= visCount) {
            return;
        }

        // Each cell of the selected row becomes a line "title: value", with null shown as "-",
        // which requires the row to be no longer than columnTitles. The text is passed to
        // TradeText under the key "str".
        String[] record = table.getRowCells().get(si);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < record.length; i++) {
            String v = record[i];

            if (v == null) {
                v = "-";
            }

            sb.append("\n").append(columnTitles[i]).append(": ").append(v);
        }
        Bundle b = new Bundle();
        b.putString("str", sb.toString());
        openScreenWithData(TradeText.class, b);
    }

}
