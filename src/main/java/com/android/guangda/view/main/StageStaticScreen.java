/*
 * Shows a sortable table of stocks for one category of a market-statistics configuration, filled
 * from replies to request kind 2955. initViews loads the configuration, picks the category from
 * the screenId extra or saved state, builds the header, menu and table, and sends the first
 * request. handleResponse parses each reply into parallel arrays of display text, colors and
 * numeric sort keys and hands them to the TableLayout. Category type 107 sends an explicit code
 * list in two batches of up to 50, tied together by poll ids 1001 and 1002; type 106 sends
 * AppState.stageCodes; other types page through a server-sorted window given by requestOffset and
 * pageStep. Column clicks and table scrolling change sortType, sortOrder and the offsets before
 * resending, while choosing another menu entry restarts the screen with a new screenId.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.MarketConfigLoader;
import com.android.guangda.util.MarketTypeConfig;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.MinuteScreen;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.BottomBarBinder;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.CustomBottomLayout;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.TableLayout;

import java.util.Vector;

/**
 * Implements HeaderListener and HeaderCallback so the CustomHeader can call bindHeader and route
 * button clicks to onIntercept; several overridden callbacks are left empty here.
 */
public class StageStaticScreen extends WindowsManager implements HeaderListener,
        HeaderCallback {
    private GridImageAdapter listAdapter = null;
    /**
     * Category names from the configuration, also used as the header's drop-down menu entries with
     * ids 0 to length-1.
     */
    private String[] titles = null;
    /**
     * Column titles from resources; their count sets the width of every row array built in
     * handleResponse, which writes up to index 7, so the resource needs at least eight entries.
     */
    String[] columnHeaders = null;
    /**
     * Market configuration whose getTypes, getCodes and getNames arrays are indexed together by
     * selectedIndex; it stays null if the first load in initViews fails.
     */
    private MarketTypeConfig stageConfig;
    private CustomHeader header;
    /**
     * Server sort key written into default-type requests; 5 pairs with column 1, the starting
     * selected column, and onTableColumnClick maps other columns to other keys.
     */
    private int sortType = 5;
    /**
     * 0 or 1; toggled when the same column is clicked twice and reset to 0 when a different column
     * is clicked.
     */
    private byte sortOrder;
    private TableLayout tableLayout;
    private CustomBottomLayout bottomLayout;
    private String title;
    boolean[] columnVisibility = {false, true, true, true, true, true, true};
    private BottomButton tableButton;
    /**
     * Numeric sort keys parallel to the display rows; onTableColumnClick sorts one column of it
     * locally on screens 20106 and 20107.
     */
    private long[][] numericValues = null;
    /**
     * Stock code of each row, kept in the same order as numericValues and also shown in column 7.
     */
    private String[] codes = null;
    /**
     * Index into the configuration arrays for the category whose code equals screenId.
     */
    private int selectedIndex = 0;
    /**
     * Row count requested for default types: AppState.defaultPageSize at start and after a column
     * click, 10 after a scroll-driven fetch.
     */
    private int pageStep = 0;
    /**
     * First row of the requested window; for type 107 it is instead set from the reply's poll id,
     * to 0 or 50.
     */
    private int requestOffset = 0;
    /**
     * Offset of the window last applied to the table; handleResponse compares it with
     * requestOffset to choose an in-place refresh, next page or previous page, and the failure
     * path restores requestOffset from it.
     */
    private int lastOffset = 0;
    /**
     * Sent as the second short of every 2955 request, except default-type requests from
     * sendRequest on screen 20105, which send minuteRequestCount.
     */
    private int requestCount = 1152;
    private int minuteRequestCount = 1024;
    /**
     * Copy of AppState.selectedCodes; type 107 sends entries 0-49 in the first request and 50-99
     * in the load-more request, and on screen 20107 a column click rewrites it in sorted order.
     */
    private Vector<String> codeList = new Vector<String>();
    /**
     * Total row count reported by a default-type reply, used for the shadow arrow and the table's
     * row total.
     */
    private int totalCount;
    private String[] nameList = null;
    /**
     * Row buffers for the type 107 path, sized to AppState.totalCount when a reply at offset 0
     * arrives, so the second batch can be written after the first.
     */
    private String[][] displayValues = null;
    private int[][] colors = null;

    /**
     * Builds and queues one 2955 request for the selected category. Types 107 and 106 carry an
     * explicit code list and no sort or window fields; every other type carries sort key, order,
     * start row and row count, so the server returns one sorted window.
     */
    private void sendRequest(boolean showLoading) {
        tableLayout.setSortMode(sortOrder);
        RequestPacket2[] packets = new RequestPacket2[1];
        if (stageConfig.getTypes()[selectedIndex] == 107) {
            packets[0] = new RequestPacket2(2955);
            packets[0].writeShort(107);
            packets[0].writeShort(requestCount);
            // At most 50 codes go out here and sendLoadMoreRequest sends the next 50; with 80
            // codes, entries 0-49 are sent now.
            if (codeList.size() > 50) {
                packets[0].writeStringArray(codeList, 0, 50);
            } else {
                packets[0].writeStringArray(codeList);
            }
        } else if (stageConfig.getTypes()[selectedIndex] == 106) {
            packets[0] = new RequestPacket2(2955);
            packets[0].writeShort(106);
            packets[0].writeShort(requestCount);
            packets[0].writeStringArray(AppState.stageCodes);
        } else {
            packets[0] = new RequestPacket2(2955);
            packets[0].writeShort(stageConfig.getTypes()[selectedIndex]);
            // Screen 20105 is the only one whose default-type request uses minuteRequestCount; its
            // reply rows also carry an extra short, which handleResponse reads past.
            if (screenId == 20105) {
                packets[0].writeShort(minuteRequestCount);
            } else {
                packets[0].writeShort(requestCount);
            }
            packets[0].writeByte(sortType);
            packets[0].writeByte(sortOrder);
            packets[0].writeShort(requestOffset);
            packets[0].writeShort(pageStep);
        }
        RequestPacket packet = new RequestPacket(packets, screenId);
        // Poll id 1001 marks the first half of a split code list, so handleResponse writes that
        // reply from row 0.
        if (stageConfig.getTypes()[selectedIndex] == 107 && codeList.size() > 50) {
            packet.setPollId(1001);
        }
        // sendRequest(false) is used for scroll-driven fetches and true for the initial load and
        // after a column click.
        enqueueRequestQuiet(packet, showLoading);
    }

    @Override
    public void onOptionItemSelected(int type) {
    }

    @Override
    public void bindHeader(Context context, HeaderConfig headerConfig) {
        // Header style code and an empty title; the visible title is set later with setTitle in
        // initViews.
        headerConfig.style = 8776;
        headerConfig.title = "";
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    /**
     * Parses a 2955 reply. The type 107 branch fills shared buffers that can span two replies,
     * while the other branch builds fresh arrays for a single window. Both read the same per-row
     * layout, which differs only on screen 20105. Afterwards the server time decides whether
     * lastRequest is passed to postRequest.
     */
    @Override
    public void handleResponse(ResponsePacket responsePacket) {
        try {
            byte[] data = responsePacket.getPayload(2955);
            // This branch reads replies only while the selected category is 107; a reply carrying
            // another type is dropped.
            if (data != null && stageConfig.getTypes()[selectedIndex] == 107) {
                PacketReader2 r = new PacketReader2(data);
                int type = r.readShort();
                r.readShort();
                if (type != 107) {
                    return;
                }
                // The poll id tells which half of the code list this reply holds. With
                // AppState.totalCount 80, the 1001 reply fills rows 0-49 and the 1002 reply fills
                // rows 50-79.
                if (responsePacket.getPollId() == 1001) {
                    requestOffset = 0;
                } else if (responsePacket.getPollId() == 1002) {
                    requestOffset = 50;
                }
                r.readShort();
                int count = r.readShort();
                // Keeps the batch inside the buffers: offset 50 with 50 rows against a total of 80
                // is cut to 30.
                if (requestOffset + count > AppState.totalCount) {
                    count = AppState.totalCount - requestOffset;
                }
                // Only the first batch allocates; the second batch writes into the same arrays, so
                // both halves end up in one table.
                if (requestOffset == 0) {
                    displayValues = new String[AppState.totalCount][columnHeaders.length];
                    numericValues = new long[AppState.totalCount][columnHeaders.length];
                    codes = new String[AppState.totalCount];
                    nameList = new String[AppState.totalCount];
                    colors = new int[AppState.totalCount][columnHeaders.length];
                }
                int i = requestOffset;
                while (true) {
                    if (i >= count + requestOffset) {
                        break;
                    }
                    // Field order per row: code, name, price precision byte, skipped byte, close
                    // price, skipped int, last price, three skipped ints, then on screen 20105 a
                    // skipped short and elsewhere a trading-status byte, then change, amplitude,
                    // turnover amount and turnover rate. The reads must keep this order, or every
                    // later field shifts.
                    codes[Math.abs(i - 0)] = r.readString();
                    displayValues[Math.abs(i - 0)][0] = r.readString();
                    colors[Math.abs(i - 0)][0] = -25600;
                    numericValues[Math.abs(i - 0)][0] = 0;
                    int precise = r.readByte();
                    r.readByte();
                    int closePrice = r.readInt();
                    r.readInt();
                    int last = r.readInt();
                    r.readInt();
                    r.readInt();
                    r.readInt();
                    if (screenId == 20105) {
                        r.readShort();
                    }
                    int tstatus = 0;
                    if (screenId != 20105) {
                        tstatus = r.readByte();
                    }
                    int increase = r.readInt();
                    int amplitude = r.readInt();
                    int totalMoney = r.readInt();
                    int turnOverRate = r.readInt();
                    // Ratio fields are shifted by 10000 and formatted against 10000, the same
                    // calls used for last against closePrice in column 6, so a raw 0 formats like
                    // an unchanged price.
                    displayValues[Math.abs(i - 0)][1] = NumberFormatter.formatChangePercent(increase + 10000, 10000);
                    colors[Math.abs(i - 0)][1] = NumberFormatter.colorOf(increase + 10000, 10000);
                    numericValues[Math.abs(i - 0)][1] = NumberFormatter.toSortValue(increase + 10000, 10000);
                    displayValues[Math.abs(i - 0)][2] = NumberFormatter.formatChangePercent(amplitude + 10000, 10000);
                    colors[Math.abs(i - 0)][2] = -16711681;
                    // Amplitude and turnover rate get a fixed color and lose any leading plus
                    // sign, so they are not shown as up or down moves.
                    if (displayValues[Math.abs(i - 0)][2].startsWith("+")) {
                        displayValues[Math.abs(i - 0)][2] = displayValues[Math.abs(i - 0)][2].substring(1);
                    }
                    numericValues[Math.abs(i - 0)][2] = NumberFormatter.toSortValue(amplitude + 10000, 10000);
                    displayValues[Math.abs(i - 0)][3] = NumberFormatter.formatChangePercent(totalMoney + 10000, 10000);
                    colors[Math.abs(i - 0)][3] = NumberFormatter.colorOf(totalMoney + 10000, 10000);
                    // Columns 3 and 4 sort on the raw field, not on a toSortValue result.
                    numericValues[Math.abs(i - 0)][3] = totalMoney;
                    displayValues[Math.abs(i - 0)][4] = NumberFormatter.formatChangePercent(turnOverRate + 10000, 10000);
                    colors[Math.abs(i - 0)][4] = -16711681;
                    if (displayValues[Math.abs(i - 0)][4].startsWith("+")) {
                        displayValues[Math.abs(i - 0)][4] = displayValues[Math.abs(i - 0)][4].substring(1);
                    }
                    numericValues[Math.abs(i - 0)][4] = turnOverRate;
                    displayValues[Math.abs(i - 0)][5] = NumberFormatter.formatPrice(last, precise);
                    colors[Math.abs(i - 0)][5] = NumberFormatter.colorOf(last, closePrice);
                    // The divisor is 10 to the power of the precision, so precision 2 gives 100
                    // and the price key is scaled like the displayed price.
                    numericValues[Math.abs(i - 0)][5] = NumberFormatter.toSortValue(last, (int) Math.pow(10, precise));
                    displayValues[Math.abs(i - 0)][6] = NumberFormatter.formatChangePercent(last, closePrice);
                    colors[Math.abs(i - 0)][6] = colors[Math.abs(i - 0)][5];
                    numericValues[Math.abs(i - 0)][6] = NumberFormatter.toSortValue(last, closePrice);
                    // A trading status of 1 recolors the name cell; on screen 20105 the status
                    // stays 0.
                    if (tstatus == 1) {
                        colors[Math.abs(i - 0)][0] = -1;
                    }
                    // Column 7 repeats the code so it travels with the row data handed to the
                    // table.
                    displayValues[Math.abs(i - 0)][7] = codes[Math.abs(i - 0)];
                    colors[Math.abs(i - 0)][7] = -256;
                    numericValues[Math.abs(i - 0)][7] = 0;
                    i++;
                }
                // After the first batch of a list longer than 50 codes, the table is not filled
                // yet: the second half is requested, and both halves are shown together when it
                // arrives. The load-more call passes true when the table already has rows and
                // false otherwise.
                if (requestOffset <= 0 && AppState.totalCount > 50) {
                    if (count < AppState.totalCount && AppState.totalCount > 50) {
                        if (tableLayout.getRowCount() > 0) {
                            sendLoadMoreRequest(true);
                        } else {
                            sendLoadMoreRequest(false);
                        }
                    }
                } else {
                    // Reached for a list of 50 or fewer codes, or for the second batch; the whole
                    // buffer is shown starting at row 0.
                    AppUtils.logDebug("tableCtrl set data");
                    if (displayValues != null) {
                        tableLayout.setTotalRows(displayValues.length);
                    }
                    tableLayout.setStartIndex(0);
                    // type2 is 1 when the table has no rows and 0 otherwise; getFirstFragment runs
                    // only in the 1 case.
                    int type2 = 1;
                    if (tableLayout.getRowCount() > 0) {
                        type2 = 0;
                    }
                    AppUtils.logDebug("type = " + type2);
                    tableLayout.setData(type2, displayValues, colors);
                    tableLayout.setAutoPage(false);
                    // The row total is reset from the table's own row count once the data is in.
                    tableLayout.setTotalRows(tableLayout.getRowCount());
                    lastOffset = requestOffset;
                    if (type2 == 1) {
                        getFirstFragment();
                    }
                }
            } else if (data != null) {
                PacketReader2 reader = new PacketReader2(data);
                int packetType = reader.readShort();
                reader.readShort();
                // The reply's type must match the selected category, or the reply is ignored.
                if (stageConfig.getTypes()[selectedIndex] == 107) {
                    if (packetType != 107) {
                        return;
                    }
                } else if (stageConfig.getTypes()[selectedIndex] == 106) {
                    if (packetType != 106) {
                        return;
                    }
                } else if (packetType != stageConfig.getTypes()[selectedIndex]) {
                    return;
                }
                // Server total across all pages, followed by the number of rows in this window.
                totalCount = reader.readShort();
                String[][] rowCell = new String[reader.readShort()][columnHeaders.length];
                codes = new String[rowCell.length];
                int[][] color = new int[rowCell.length][columnHeaders.length];
                numericValues = new long[color.length][columnHeaders.length];
                // i3 counts down from count to 0, but the index count - i3 runs from 0 upward, so
                // rows are stored in the order they are read; 3 rows give indexes 0, 1, 2.
                int count = rowCell.length - 1;
                // The shadow arrow shows while rows remain past this window, for example offset 20
                // plus 10 rows against a total of 100.
                boolean showArrow = rowCell.length + requestOffset < totalCount;
                tableLayout.setShadowVisible(showArrow);
                tableLayout.setTotalRows(totalCount);
                for (int i3 = count; i3 >= 0; i3--) {
                    codes[Math.abs(i3 - count) + 0] = reader.readString();
                    rowCell[Math.abs(i3 - count) + 0][0] = reader.readString();
                    color[Math.abs(i3 - count) + 0][0] = -25600;
                    numericValues[Math.abs(i3 - count)][0] = 0;
                    // Same per-row field order as in the type 107 branch.
                    int precise2 = reader.readByte();
                    reader.readByte();
                    int closePrice2 = reader.readInt();
                    reader.readInt();
                    int last2 = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    if (screenId == 20105) {
                        reader.readShort();
                    }
                    int tstatus2 = 0;
                    if (screenId != 20105) {
                        tstatus2 = reader.readByte();
                    }
                    int increase2 = reader.readInt();
                    int amplitude2 = reader.readInt();
                    int totalMoney2 = reader.readInt();
                    int turnOverRate2 = reader.readInt();
                    rowCell[Math.abs(i3 - count) + 0][1] = NumberFormatter.formatChangePercent(increase2 + 10000, 10000);
                    color[Math.abs(i3 - count) + 0][1] = NumberFormatter.colorOf(increase2 + 10000, 10000);
                    numericValues[Math.abs(i3 - count) + 0][1] = NumberFormatter.toSortValue(increase2 + 10000, 10000);
                    rowCell[Math.abs(i3 - count) + 0][2] = NumberFormatter.formatChangePercent(amplitude2 + 10000, 10000);
                    color[Math.abs(i3 - count) + 0][2] = -16711681;
                    if (rowCell[Math.abs(i3 - count) + 0][2].startsWith("+")) {
                        rowCell[Math.abs(i3 - count) + 0][2] = rowCell[Math.abs(i3 - count) + 0][2].substring(1);
                    }
                    numericValues[Math.abs(i3 - count) + 0][2] = NumberFormatter.toSortValue(amplitude2 + 10000, 10000);
                    rowCell[Math.abs(i3 - count) + 0][3] = NumberFormatter.formatChangePercent(totalMoney2 + 10000, 10000);
                    color[Math.abs(i3 - count) + 0][3] = NumberFormatter.colorOf(totalMoney2 + 10000, 10000);
                    numericValues[Math.abs(i3 - count) + 0][3] = totalMoney2;
                    rowCell[Math.abs(i3 - count) + 0][4] = NumberFormatter.formatChangePercent(turnOverRate2 + 10000, 10000);
                    color[Math.abs(i3 - count) + 0][4] = -16711681;
                    if (rowCell[Math.abs(i3 - count) + 0][4].startsWith("+")) {
                        rowCell[Math.abs(i3 - count) + 0][4] = rowCell[Math.abs(i3 - count) + 0][4].substring(1);
                    }
                    numericValues[Math.abs(i3 - count) + 0][4] = turnOverRate2;
                    rowCell[Math.abs(i3 - count) + 0][5] = NumberFormatter.formatPrice(last2, precise2);
                    color[Math.abs(i3 - count) + 0][5] = NumberFormatter.colorOf(last2, closePrice2);
                    numericValues[Math.abs(i3 - count) + 0][5] = NumberFormatter.toSortValue(last2, (int) Math.pow(10, precise2));
                    rowCell[Math.abs(i3 - count) + 0][6] = NumberFormatter.formatChangePercent(last2, closePrice2);
                    color[Math.abs(i3 - count) + 0][6] = color[Math.abs(i3 - count) + 0][5];
                    numericValues[Math.abs(i3 - count) + 0][6] = NumberFormatter.toSortValue(last2, closePrice2);
                    if (tstatus2 == 1) {
                        color[Math.abs(i3 - count) + 0][0] = -1;
                    }
                    rowCell[Math.abs(i3 - count) + 0][7] = codes[Math.abs(i3 - count) + 0];
                    color[Math.abs(i3 - count) + 0][7] = -256;
                    numericValues[Math.abs(i3 - count) + 0][7] = 0;
                }
                // Places the window at requestOffset within the full total.
                tableLayout.setStartIndex(requestOffset);
                // type3 is 0 when the offset has not moved and the table already holds rows, a
                // refresh of the same window; otherwise it is 1, which also triggers
                // getFirstFragment below.
                int type3 = 1;
                if (requestOffset == lastOffset && tableLayout.getRowCount() > 0) {
                    type3 = 0;
                }
                tableLayout.setData(type3, rowCell, color);
                tableLayout.setAutoPage(false);
                // A moved window then pages the table: forward only once at least 50 rows are
                // held, backward in every case.
                if (requestOffset != lastOffset) {
                    if (requestOffset > lastOffset) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.loadNextPage();
                        }
                    } else {
                        tableLayout.loadPrevPage();
                    }
                }
                // Recording the applied offset lets the next reply tell a refresh from a page
                // change.
                lastOffset = requestOffset;
                if (type3 == 1) {
                    getFirstFragment();
                }
            }
            // Runs for every reply, including one with no 2955 payload: between 09:00 and 15:29
            // server time the method returns, and otherwise lastRequest is passed to postRequest.
            // At 15:29 it returns; at 15:30 it posts.
            if (!(AppState.serverHour < 9 || AppState.serverHour > 15
                    || (AppState.serverHour == 15 && AppState.serverMinute >= 30))) {
                return;
            }
            postRequest(lastRequest);
        } catch (Exception e) {
            // Any parse or layout failure rolls requestOffset back to the last applied window and
            // turns off auto paging, so the next scroll starts from the offset the table actually
            // shows.
            e.printStackTrace();
            requestOffset = lastOffset;
            tableLayout.setAutoPage(false);
        }
    }

    @Override
    public void onHeaderBound(CustomHeader column) {
    }

    @Override
    public void handleError(Exception error) {
    }

    /**
     * Same request as sendRequest, except the window is the table's first visible row and row
     * count. It is kept as lastRequest for postRequest in handleResponse and onTablePageChanged.
     */
    public void getFirstFragment() {
        // Differs from sendRequest in three ways: the window comes from the table, screen 20105
        // still sends requestCount, and the packet goes through enqueueRequest instead of the
        // quiet variant.
        tableLayout.setSortMode(sortOrder);
        RequestPacket2[] packets = new RequestPacket2[1];
        if (stageConfig.getTypes()[selectedIndex] == 107) {
            packets[0] = new RequestPacket2(2955);
            packets[0].writeShort(107);
            packets[0].writeShort(requestCount);
            if (codeList.size() > 50) {
                packets[0].writeStringArray(codeList, 0, 50);
            } else {
                packets[0].writeStringArray(codeList);
            }
        } else if (stageConfig.getTypes()[selectedIndex] == 106) {
            packets[0] = new RequestPacket2(2955);
            packets[0].writeShort(106);
            packets[0].writeShort(requestCount);
            packets[0].writeStringArray(AppState.stageCodes);
        } else {
            packets[0] = new RequestPacket2(2955);
            packets[0].writeShort(stageConfig.getTypes()[selectedIndex]);
            packets[0].writeShort(requestCount);
            packets[0].writeByte(sortType);
            packets[0].writeByte(sortOrder);
            packets[0].writeShort(tableLayout.getFirstVisible());
            packets[0].writeShort(tableLayout.getRowCount());
        }
        RequestPacket packet = new RequestPacket(packets, screenId);
        if (stageConfig.getTypes()[selectedIndex] == 107 && codeList.size() > 50) {
            packet.setPollId(1001);
        }
        enqueueRequest(packet);
        lastRequest = packet;
    }

    /**
     * Header button clicks arrive with an Integer tag: 0 closes the screen, 2 rebuilds it through
     * initViews, 3 opens stock search, and every tag is reported as handled.
     */
    @Override
    public boolean onIntercept(View view) {
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                finish();
                return true;
            case 2:
                initViews();
                return true;
            case 3:
                openScreen(SearchStockScreen.class);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onScreenChanged(int pageIndex) {
    }

    /**
     * Second half of a split type 107 code list: entries 50-99 of codeList under poll id 1002,
     * which handleResponse maps to row offset 50. didScroll is passed on as the loading flag.
     */
    public void sendLoadMoreRequest(boolean didScroll) {
        tableLayout.setSortMode(sortOrder);
        RequestPacket2 packet2 = new RequestPacket2(2955);
        packet2.writeShort(107);
        packet2.writeShort(requestCount);
        packet2.writeStringArray(codeList, 50, 50);
        RequestPacket packet = new RequestPacket(packet2, screenId);
        packet.setPollId(1002);
        enqueueRequestQuiet(packet, didScroll);
    }

    /**
     * Builds the whole screen and sends the first request. onIntercept calls it again to reload,
     * so it resets codeList and both offsets on each call.
     */
    @Override
    public void initViews() {
        codeList.clear();
        codeList.addAll(AppState.selectedCodes);
        screenId = getIntent().getExtras().getInt("screenId");
        columnHeaders = getResources().getStringArray(R.array.partstatic_table_header);
        RmsAdapter rms = RmsAdapter.getInstance();
        try {
            // If loading fails, the exception is only printed and stageConfig keeps its previous
            // value, which is null on the first load.
            stageConfig = MarketConfigLoader.loadMarketConfig(rms, this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        rms.commit();
        // A screenId saved by onSaveInstanceState overrides the one read from the intent extras.
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }
        listAdapter = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);
        // A positive screenId picks the first category whose code matches, and if none matches,
        // selectedIndex keeps its current value. Otherwise the configuration's own selection
        // supplies both the index and screenId.
        if (screenId > 0) {
            for (int i = 0; i < stageConfig.getCodes().length; i++) {
                if (stageConfig.getCodes()[i] == screenId) {
                    selectedIndex = i;
                    break;
                }
            }
        } else {
            selectedIndex = stageConfig.getSelectedIndex();
            screenId = stageConfig.getCodes()[selectedIndex];
        }
        requestOffset = 0;
        lastOffset = 0;
        setContentView(R.layout.table_layout_new);
        setMainView(findViewById(R.id.table_layout));
        title = getResources().getString(R.string.jdtj);
        titles = stageConfig.getNames();
        bottomLayout = (CustomBottomLayout) findViewById(R.id.main_menu_bar);
        bottomLayout.setSelectedIndex(3);
        bottomLayout.setButtonClickListener(new BottomBarBinder(bottomLayout));
        header = (CustomHeader) findViewById(R.id.ldbTitle);
        header.setClickListener(this);
        header.bindHeader(this, this);
        header.setTitle(title, true);
        // Menu ids are positions 0 to n-1 into the configuration arrays, the same kind of index
        // onSelectionChanged uses on getCodes.
        int[] ids = new int[titles.length];
        for (int i2 = 0; i2 < titles.length; i2++) {
            ids[i2] = i2;
        }
        header.setMenuItems(ids, titles, new ItemClickRelay(this));
        tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
        tableLayout.setColumnTitles(columnHeaders);
        tableLayout.setHighlightFlags(columnVisibility);
        // orientation 0 is portrait, as set in onConfigurationChanged: 4 columns in portrait, 5 in
        // landscape.
        if (orientation == 0) {
            tableLayout.setColumnCount(4);
        } else {
            tableLayout.setColumnCount(5);
        }
        // Screens 20106 and 20107 start on column 0 with sort key 0 in plain mode; these are also
        // the screens onTableColumnClick sorts locally.
        if (screenId == 20107 || screenId == 20106) {
            tableLayout.setSelectedCol(0);
            sortType = 0;
            tableLayout.setPlainMode(true);
        } else {
            tableLayout.setSelectedCol(1);
            sortType = 5;
            tableLayout.setPlainMode(false);
        }
        pageStep = AppState.defaultPageSize;
        tableLayout.setTitle(stageConfig.getNames()[selectedIndex]);
        tableButton = (BottomButton) findViewById(R.id.table_button);
        LinearLayout layout = (LinearLayout) findViewById(R.id.table_row_2);
        // The table button is hidden in landscape, matching onConfigurationChanged.
        if (orientation != 0) {
            tableButton.setVisibility(View.INVISIBLE);
        }
        sendRequest(true);
        AppUtils.recordCode("", 1006);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void release() {
    }

    /**
     * Maps the clicked column to a server sort key, toggles or resets the order, and reloads from
     * the top. Clicking column 2 twice sends key 6 with order 0, then order 1; clicking column 3
     * next sends key 7 with order reset to 0. Columns without a case, such as 0, map to key 0.
     */
    @Override
    public void onTableColumnClick(int id) {
        AppUtils.logDebug("seqtable id = " + id);
        int newSortType = 0;
        switch (id) {
            case 1:
                newSortType = 5;
                break;
            case 2:
                newSortType = 6;
                break;
            case 3:
                newSortType = 7;
                break;
            case 4:
                newSortType = 8;
                break;
            case 5:
                newSortType = 4;
                break;
            case 6:
                newSortType = 1;
                break;
        }
        if (newSortType != sortType) {
            sortOrder = 0;
        } else if (sortOrder == 0) {
            sortOrder = 1;
        } else {
            sortOrder = 0;
        }
        sortType = newSortType;
        // These two screens are sorted here by reordering codes on the clicked column, and the
        // reordered list is what the following request sends.
        if (screenId == 20107 || screenId == 20106) {
            if (screenId == 20106) {
                // Bubble sort on the clicked column, whose id is used directly as the column
                // index; only that column's keys and the codes are swapped, since only the code
                // order is kept afterwards. On 20106, order 0 is ascending and 1 descending, so
                // keys 3, 1, 2 with order 0 become 1, 2, 3.
                for (int i = 0; i < numericValues.length - 1; i++) {
                    for (int j = 0; j < numericValues.length - i - 1; j++) {
                        if (sortOrder == 1 && numericValues[j][id] < numericValues[j + 1][id]
                                || sortOrder == 0 && numericValues[j][id] > numericValues[j + 1][id]) {
                            long temp = numericValues[j][id];
                            numericValues[j][id] = numericValues[j + 1][id];
                            numericValues[j + 1][id] = temp;
                            String tempCodes = codes[j];
                            codes[j] = codes[j + 1];
                            codes[j + 1] = tempCodes;
                        }
                    }
                }
                // The sorted codes replace AppState.stageCodes, which type 106 requests send.
                AppState.stageCodes = new Vector<String>();
                for (int j = 0; j < codes.length; j++) {
                    AppState.stageCodes.add(codes[j]);
                }
            } else {
                // On 20107 the directions are reversed: order 0 sorts descending and 1 ascending.
                for (int i = 0; i < numericValues.length - 1; i++) {
                    for (int j = 0; j < numericValues.length - i - 1; j++) {
                        if (sortOrder == 0 && numericValues[j][id] < numericValues[j + 1][id]
                                || sortOrder == 1 && numericValues[j][id] > numericValues[j + 1][id]) {
                            long temp = numericValues[j][id];
                            numericValues[j][id] = numericValues[j + 1][id];
                            numericValues[j + 1][id] = temp;
                            String tempCodes = codes[j];
                            codes[j] = codes[j + 1];
                            codes[j + 1] = tempCodes;
                        }
                    }
                }
                // The sorted codes replace codeList, which type 107 requests send in batches of
                // 50.
                codeList.clear();
                for (int j = 0; j < codes.length; j++) {
                    codeList.add(codes[j]);
                }
            }
        }
        // A new order restarts from row 0 with the default page size and an emptied table.
        requestOffset = 0;
        lastOffset = 0;
        pageStep = AppState.defaultPageSize;
        tableLayout.resetOffsetY();
        tableLayout.clearData();
        sendRequest(true);
    }

    /**
     * A different category restarts this screen with that category's code as screenId and closes
     * the current one; AppState.savedScreenId is updated only if it pointed at the current screen.
     */
    @Override
    public void onSelectionChanged(int id) {
        if (screenId != stageConfig.getCodes()[id]) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", stageConfig.getCodes()[id]);
            if (AppState.savedScreenId == screenId) {
                AppState.savedScreenId = stageConfig.getCodes()[id];
            }
            openScreenWithData(StageStaticScreen.class, bundle);
            finish();
        }
    }

    /**
     * Scroll paging for every type except 107. Position 2 fetches 10 rows starting 10 before the
     * first visible row, and position 3 fetches 10 rows after the last visible one while the table
     * reports more rows.
     */
    @Override
    public void onTablePageChanged(int scrollPosition) {
        if (stageConfig.getTypes()[selectedIndex] != 107) {
            if (scrollPosition == 2) {
                // Nothing is fetched when the window already starts at 0; otherwise lastRequest is
                // passed to postRequest before the new window is sent.
                if (requestOffset != 0) {
                    postRequest(lastRequest);
                    pageStep = 10;
                    // First visible row 25 gives offset 15; row 6 clamps to 0.
                    requestOffset = tableLayout.getFirstVisible() - pageStep > 0 ? tableLayout.getFirstVisible() - pageStep : 0;
                    sendRequest(false);
                }
            } else if (scrollPosition == 3 && tableLayout.getRowCells() != null && tableLayout.hasMoreRows()) {
                postRequest(lastRequest);
                // Last visible row 49 gives offset 50.
                requestOffset = tableLayout.getLastVisible() + 1;
                pageStep = 10;
                sendRequest(false);
            }
        }
    }

    @Override
    public void onAdReady(int screenHeight) {
        super.onAdReady(screenHeight);
        // Only a value of 1 triggers updateRefreshTimeWithDelay.
        if (screenHeight == 1) {
            updateRefreshTimeWithDelay();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1, the
        // values initViews tests.
        orientation = newConfig.orientation - 1;
        AppUtils.logDebug("orientation = " + orientation);
        // Metrics and onSetupExtra are redone first, because tableArea depends on orientation and
        // is applied to the table below.
        updateMetrics();
        onSetupListeners();
        onSetupExtra();
        hidePopupWindow();
        if (newConfig.orientation == 1) {
            tableButton.setVisibility(View.VISIBLE);
            tableLayout.setColumnCount(4);
        } else {
            tableButton.setVisibility(View.INVISIBLE);
            tableLayout.setColumnCount(5);
        }
        tableLayout.setTableArea(AppState.tableArea);
        tableLayout.resetOffsetY();
        tableLayout.refreshData();
        tableLayout.updateScrollLimits();
    }

    /**
     * Saves screenId so initViews restores the same category from savedState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screenId", screenId);
    }

    /**
     * Consumes every touch that reaches the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void showPopupWindow() {
    }

    @Override
    public void onSetupExtra() {
        // Computed once and cached in AppState; later calls reuse it.
        if (AppState.menuBarHeight == 0) {
            AppState.menuBarHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4.0f * AppState.density);
        }
        // The table leaves 30% of heightScalePercent for the bottom area. Portrait also subtracts the
        // bottom and menu bars. With heightScalePercent 150 that reserves 45 pixels.
        if (orientation == 0) {
            // Screen height 800, header 60, bottom bar 50, menu bar 40 and heightScalePercent 150
            // give 800 - 45 - 50 - 40 - 60 = 605.
            AppState.tableArea = new Bounds(0, AppState.headerHeight, AppState.screenWidth,
                    AppState.screenHeight - AppState.heightScalePercent * 30 / 100 - AppState.bottomBarHeight
                    - AppState.menuBarHeight - AppState.headerHeight);
        } else {
            AppState.tableArea = new Bounds(0, AppState.headerHeight, AppState.screenWidth,
                    AppState.screenHeight - AppState.heightScalePercent * 30 / 100 - AppState.headerHeight);
        }
        // The bottom area starts where the table ends and is as tall as the reserved 30 percent.
        AppState.bottomArea = new Bounds(0, AppState.tableArea.getTop() + AppState.tableArea.getHeight(),
                AppState.screenWidth, AppState.heightScalePercent * 30 / 100);
    }

    @Override
    public void onSetupListeners() {
    }

    /**
     * Opens the minute chart for the selected table row with its code and name, and stores every
     * row code and the selected index in AppState.
     */
    @Override
    public void onPreDestroy() {
        Vector<String> codes = tableLayout.getRowKeys();
        if (codes != null) {
            int sel = tableLayout.getSelectedRow();
            int size = codes.size();
            // Nothing happens unless a row inside the range of row keys is selected.
            if (sel >= 0 && sel < size) {
                String code = codes.elementAt(sel);
                // The name comes from cell 0 of the selected row.
                String name = ((String[]) tableLayout.getRowCells().elementAt(sel))[0];
                AppState.stockIndex = sel;
                AppState.stockCodes = new String[size];
                for (int i = 0; i < codes.size(); i++) {
                    AppState.stockCodes[i] = codes.elementAt(i);
                }
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("name", name);
                openScreenWithData(MinuteScreen.class, bundle);
                MinuteScreen.attachManager(this);
            }
        }
    }
}
