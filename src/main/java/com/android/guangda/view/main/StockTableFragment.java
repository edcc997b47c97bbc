/*
 * Shows a paged, sortable quote table for the market passed in the "market_vo" argument, using
 * request type 2938 for every query. initViews configures the table, resolves the market or its
 * sub-markets, resets paging and sends the first page request. handlePacket decodes each reply
 * into parallel cell and colour arrays and hands them to the table. Scroll callbacks, sort taps
 * and the header's sub-market popup change the shared paging, sort and market state and then
 * re-request. A row tap publishes the visible rows to StockListManager and navigates to a detail
 * page.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.adapter.PopupListAdapter;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.MarketManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.TableLayout;

import java.util.ArrayList;
import java.util.Vector;

public class StockTableFragment extends BaseFragment implements HeaderCallback {
    private CustomHeader header = null;
    private TableLayout tableLayout;
    private View rootView;

    private String[] rowLabels = null;
    String[] headerTitles;
    /**
     * Highlight flags handed to the table; only index 2 is set.
     */
    boolean[] columnFlags = new boolean[]{false, false, true, false, false, false, false, false, false, false, false, false, false};

    /**
     * Server sort key written into each request; onTabChanged picks it and resetTable restores 0.
     */
    private int sortType = 0;
    /**
     * Sort direction, toggled between 0 and 1 when the same sort key is tapped again.
     */
    private byte sortOrder = 1;
    private int pageSize = AppState.defaultPageSize;
    /**
     * Row offset of the page being requested, while lastPageOffset is the offset of the last reply
     * applied without error; handlePacket compares them to choose reset mode and prefetch
     * direction, and rolls pageOffset back on failure.
     */
    private int pageOffset = 0;
    private int lastPageOffset = 0;

    /**
     * Parent market title shown in the header, while shortMarketName is the table title and may be
     * truncated.
     */
    private String marketName = null;
    private boolean isFutures = true;

    String shortMarketName = null;
    /**
     * Parallel sub-market names and ids for the popup, null when the market has no usable
     * sub-markets.
     */
    String[] stockNames = null;
    int[] marketIds = null;
    /**
     * Market currently queried; it is also the poll id that handlePacket uses to drop replies for
     * another market.
     */
    int marketId;

    /**
     * Titles must load before configureTable, and loadMarketData must run before resetTable, which
     * reads shortMarketName. Without a "market_vo" argument the table is configured but no request
     * is sent.
     */
    private void initViews() {
        headerTitles = getResources().getStringArray(R.array.future_table_header);
        tableLayout = (TableLayout) rootView.findViewById(R.id.table2_tableLayout);
        tableLayout.setListener(this);

        configureTable();
        MarketVo m = getArgs().getParcelable("market_vo");
        if (m != null) {
            loadMarketData();
            resetTable();
            sendQuoteRequest(true);
        }
    }
    /**
     * With no usable sub-markets the market itself is queried. Otherwise the first sub-market is
     * the initial selection, and the name and id arrays stay index-aligned for the popup. Needs
     * the header from onHeaderBound, because header starts null.
     */
    private void loadMarketData() {
        MarketVo m = getArgs().getParcelable("market_vo");
        if (m != null) {
            // Cleared first so a reload never keeps the previous market's sub-market arrays.
            marketName = null;
            stockNames = null;
            marketIds = null;
            marketId = 0;

            ArrayList<MarketVo> subMarkets = null;
            // Sub-markets are only looked up for enabled markets; a disabled one is queried
            // directly.
            if (m.isEnabled()) {
                subMarkets = MarketManager.getInstance().getMarkets(m.getTitle());
            }

            if (subMarkets == null || subMarkets.size() == 0) { // 没有子市场
                marketName = m.getTitle();
                // The market id sent to the server comes from getCount.
                marketId = m.getCount();
                this.shortMarketName = marketName;
                int marketRank = m.getPosition();
                if(marketRank == 7 || marketRank == 8){
                    this.isFutures = true;
                }else{
                    this.isFutures = false;
                }
            } else { // 有子市场
                stockNames = new String[subMarkets.size()];
                marketIds = new int[subMarkets.size()];
                for (int i = 0; i < subMarkets.size(); i++) {
                    stockNames[i] = subMarkets.get(i).getTitle();
                    marketIds[i] = subMarkets.get(i).getCount();
                }
                marketName = m.getTitle();
                // The first sub-market becomes the initial selection, matching marketIds[0] below.
                this.shortMarketName = stockNames[0];
                marketId = marketIds[0];
                int marketRank = subMarkets.get(0).getPosition();
                if(marketRank == 7 || marketRank == 8){
                    this.isFutures = true;
                }else{
                    this.isFutures = false;
                }
            }
            // Hands this fragment to the header as its callback once the name fields are settled.
            header.bindHeader(getActivity(), this);
        }
    }

    private void configureTable() {
        tableLayout.setColumnTitles(headerTitles);
        tableLayout.setHighlightFlags(columnFlags);
        tableLayout.setSelectedCol(1);
        tableLayout.setPlainMode(false);
        // Titles and highlight flags are set before refreshData and updateScrollLimits run.
        tableLayout.setColumnCount(5);
        tableLayout.refreshData();
        tableLayout.updateScrollLimits();
    }

    /**
     * Restores sort key 0, order 1 and the first page. Titles longer than four characters are cut
     * to four plus "...", so "ABCDEF" becomes "ABCD...". A title that is already cut stays
     * unchanged: "ABCD..." becomes "ABCD..." again. shortMarketName must be non-null here.
     */
    final void resetTable() {
        sortType = 0;
        sortOrder = 1;
        pageOffset = 0;
        lastPageOffset = 0;
        pageSize = AppState.defaultPageSize;
        tableLayout.setSortMode(sortOrder);
        if (shortMarketName.length() > 4) {
            shortMarketName = shortMarketName.substring(0, 4);
            shortMarketName = shortMarketName + "...";
        }
        tableLayout.clearData();
        tableLayout.resetAll();
        tableLayout.setTitle(shortMarketName);
    }

    /**
     * Request layout is a short market id, a byte sort order, a byte sort type, a short offset and
     * a short row count. A negative id is masked to its low 16 bits, so -2 is sent as 65534. The
     * poll id keeps the unmasked value so it still equals marketId in handlePacket.
     */
    void sendQuoteRequest(boolean reset) {
        RequestPacket2 buffer = new RequestPacket2(2938);
        int marketId = this.marketId;
        if (marketId < 0) {
            marketId = 65535 & marketId;
        }

        buffer.writeShort(marketId);
        buffer.writeByte(sortOrder);
        buffer.writeByte(sortType);
        buffer.writeShort(pageOffset);
        buffer.writeShort(pageSize);
        RequestPacket packet = new RequestPacket(buffer, getWindowType());
        packet.setPollId(this.marketId);
        sendRequest(packet, reset);
        reqPkg = packet;
        buffer.close();
    }

    /**
     * Same layout as sendQuoteRequest, but the offset and count come from the table's visible
     * rows, so a refresh fetches what is on screen without touching pageOffset.
     */
    private void sendVisibleRangeRequest(boolean reset) {
        tableLayout.setSortMode(sortOrder);
        RequestPacket2 buffer = new RequestPacket2(2938);
        int marketId = this.marketId;
        if (marketId < 0) {
            marketId = 65535 & marketId;
        }

        buffer.writeShort(marketId);
        buffer.writeByte(sortOrder);
        buffer.writeByte(sortType);
        buffer.writeShort(tableLayout.getFirstVisible());
        buffer.writeShort(tableLayout.getRowCount());
        RequestPacket packet = new RequestPacket(buffer, getWindowType());
        packet.setPollId(this.marketId);
        sendRequest(packet, reset);
        reqPkg = packet;
        buffer.close();
    }

    @Override
    public void loadData() {
        // A pending reload from prepareReload rebuilds everything; otherwise only the visible rows
        // are refreshed.
        if (isReloadPending()) {
            initViews();
            pendingRefresh = false;
        } else {
            sendVisibleRangeRequest(true);
        }
    }

    @Override
    public void onPageReady() {
        // The guards ensure the selected index is valid both in the key list and in the cell list,
        // which must have the same size.
        Vector<String> keyList = tableLayout.getRowKeys();
        if (keyList == null) {
            return;
        }
        int sel = tableLayout.getSelectedRow();
        int count = keyList.size();
        if (sel < 0 || sel >= count) {
            return;
        }
        Vector<String[]> rowData = tableLayout.getRowCells();
        if (rowData.size() != count) {
            return;
        }

        int globalIndex = FragmentHolder.getInstance().getHomePage();
        int stockIndex = FragmentHolder.getInstance().tabOf(globalIndex);

        // The shared list for the current home tab is replaced by one StockVo per row, built from
        // the row's first cell and its key. The tapped row is passed to page 2002.
        Vector<StockVo> stocks = StockListManager.getInstance().getStocks(stockIndex);
        stocks.clear();
        for (int j = 0; j < count; ++j) {
            stocks.add(new StockVo(rowData.get(j)[0], keyList.get(j), 7, false));
        }
        StockListManager.getInstance().setStocks(stockIndex, sel, stocks);
        Bundle args = new Bundle();
        args.putInt("page_index", FragmentHolder.getInstance().getHomePage());
        args.putBoolean("has_menu", false);
        args.putBoolean("can_back", true);
        args.putParcelable("stock_vo", stocks.get(sel));
        navigate(2002, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because initViews, run later from onActivityCreated, finds the table
        // inside it.
        rootView = inflater.inflate(R.layout.stock_mine_fragment, null);
        return rootView;
    }

    @Override
    public void prepareReload() {
        // Only sets a flag; the rebuild happens on the next loadData.
        pendingRefresh = true;
    }

    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        // A single sub-market named like its parent, or an empty array, counts as having no
        // sub-markets. That case gets header style 8744 with no popup; otherwise style 8776 gets a
        // popup built from the parallel id and name arrays.
        if (stockNames != null && stockNames.length == 1 && stockNames[0].equals(marketName)) {
            stockNames = null;
        }
        if (stockNames != null && stockNames.length == 0) {
            stockNames = null;
        }

        if (stockNames == null) {
            config.style = 8744;
            config.title = marketName;
            config.hasMenu = false;
        } else {
            config.style = 8776;
            config.title = marketName;
            config.hasMenu = false;
            config.listAdapter = new PopupListAdapter(context, marketIds, stockNames);
            config.listItemListener = new StockTableMarketClickListener(this);
        }
    }

    @Override
    public void handlePacket(ResponsePacket packet) {
        try {
            // Only type-2938 payloads whose poll id equals the current marketId are applied, so
            // late replies for a previously selected market are ignored.
            byte[] rawData = packet.getPayload(2938);
            if (rawData == null) {
                return;
            }
            if (marketId != packet.getPollId()) {
                return;
            }
            PacketReader2 reader = new PacketReader2(rawData);

            // The reply starts with the total row count and the count in this reply, followed by
            // one record per row.
            int totalRows = reader.readShort();
            int rowCount = reader.readShort();
            // Each row fills columns 0 to 13, so the title array must have at least 14 entries.
            int colCount = headerTitles.length;

            String[][] cellData = new String[rowCount][colCount];
            rowLabels = new String[rowCount];
            int[][] colorData = new int[rowCount][colCount];

                 int startIndex = rowCount-1;
                 // The shadow shows while rows remain past this page, e.g. offset 20 plus 30 rows
                 // is 50, which is less than a total of 100.
                 if ((rowCount+pageOffset) < totalRows) {
                    this.tableLayout.setShadowVisible(true);
                 } else {
                    this.tableLayout.setShadowVisible(false);
                 }
                 this.tableLayout.setTotalRows(totalRows);
                 for (int j = startIndex; j >= 0; j--) {
                 // As j runs down from startIndex, i runs up from 0, so rows keep arrival order;
                 // with 3 rows, j = 2, 1, 0 gives i = 0, 1, 2.
                 int i = 0 + Math.abs(j-startIndex);
                rowLabels[i] = reader.readString();
                cellData[i][0] = reader.readString();
                colorData[i][0] = -25600;

                int preClose = 0;
                int currentPrice = 0;
                int lastPrice = 0;
                int buyPrice = 0;
                int sellPrice = 0;
                int highPrice = 0;
                int lowPrice = 0;
                int openPrice = 0;
                int volume = 0;
                int holding = 0;
                int priceDec = 2;
                try {
                    // Record fields after the two strings: a decimals byte, a skipped short, then
                    // eleven ints, two of which are discarded. If any read fails, every price
                    // falls back to 0 with 2 decimals.
                    priceDec = reader.readByte();
                    reader.readShort(); // skipped field
                    currentPrice = reader.readInt();
                    openPrice = reader.readInt();
                    volume = reader.readInt();
                    highPrice = reader.readInt();
                    lowPrice = reader.readInt();
                    sellPrice = reader.readInt();
                    reader.readInt(); // skipped field
                    buyPrice = reader.readInt();
                    preClose = reader.readInt();
                    holding = reader.readInt();
                    lastPrice = reader.readInt();
                } catch (Exception e) {
                    preClose = 0;
                    lastPrice = 0;
                    holding = 0;
                    buyPrice = 0;
                    sellPrice = 0;
                    lowPrice = 0;
                    highPrice = 0;
                    volume = 0;
                    currentPrice = 0;
                    priceDec = 2;
                    openPrice = 0;
                }

                // minLimit keeps the original preClose for column 8, while a zero preClose is
                // replaced by openPrice as the reference for change and colour.
                int minLimit = preClose;
                if (preClose == 0) {
                    preClose = openPrice;
                }
                cellData[i][1] = NumberFormatter.formatPrice(currentPrice, priceDec);
                colorData[i][1] = NumberFormatter.colorOf(currentPrice, preClose);
                cellData[i][2] = NumberFormatter.formatChangePercent(currentPrice, preClose);
                colorData[i][2] = colorData[i][1];
                cellData[i][3] = NumberFormatter.formatChange(currentPrice, preClose, priceDec);
                colorData[i][3] = colorData[i][1];
                // Column 4 shows holding minus lastPrice with no decimals; for example 1200 - 1150
                // gives 50.
                cellData[i][4] = NumberFormatter.formatDelta(holding - lastPrice, 0);
                colorData[i][4] = -1;
                cellData[i][5] = NumberFormatter.formatVolume(volume);
                colorData[i][5] = -1;
                cellData[i][6] = AppUtils.formatAmountUnits(String.valueOf(holding));
                colorData[i][6] = -1;
                cellData[i][7] = NumberFormatter.formatPrice(buyPrice, priceDec);
                colorData[i][7] = NumberFormatter.colorOf(buyPrice, preClose);
                cellData[i][8] = NumberFormatter.formatPrice(minLimit, priceDec);
                colorData[i][8] = NumberFormatter.colorOf(minLimit, preClose);
                cellData[i][9] = NumberFormatter.formatPrice(sellPrice, priceDec);
                colorData[i][9] = -1;
                cellData[i][10] = NumberFormatter.formatPrice(highPrice, priceDec);
                colorData[i][10] = NumberFormatter.colorOf(highPrice, preClose);
                cellData[i][11] = NumberFormatter.formatPrice(lowPrice, priceDec);
                colorData[i][11] = NumberFormatter.colorOf(lowPrice, preClose);
                cellData[i][12] = NumberFormatter.formatPrice(openPrice, priceDec);
                colorData[i][12] = -1;
                cellData[i][13] = rowLabels[i];
                colorData[i][13] = -256;
            }
            tableLayout.setStartIndex(pageOffset);
            // Mode 0 updates rows in place when the offset is unchanged and the table already
            // holds rows; any page move or an empty table uses mode 1.
            int resetMode = (pageOffset == lastPageOffset && tableLayout.getRowCount() > 0) ? 0 : 1;
            tableLayout.setData(resetMode, cellData, colorData);

            tableLayout.setAutoPage(false);
            // After a forward move the next page is prefetched only once the table holds at least
            // 50 rows; after a backward move the previous page is always prefetched.
            if (pageOffset != lastPageOffset) {// 当前展示正确后,准备下一次显示
                if (pageOffset > lastPageOffset) {
                    if (tableLayout.getRowCount() >= 50) {
                        tableLayout.loadNextPage();
                    }
                } else {
                    tableLayout.loadPrevPage();
                }
            }

            // Recorded only after success, so the next comparison starts from the page actually
            // shown.
            lastPageOffset = pageOffset;
        } catch (Exception e) {
            // Rolls back to the last applied page so the next scroll computes its offset from rows
            // that are really displayed.
            pageOffset = lastPageOffset;
            tableLayout.setAutoPage(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onHeaderBound(CustomHeader customHeader) {
        // Must run before loadMarketData, which calls bindHeader on this header.
        this.header = customHeader;
    }

    @Override
    public void onSubPageChanged(int index) {
        // Index 2 fetches 10 rows ending just before the first visible row unless already at
        // offset 0. First visible 25 gives offset 15, while 6 is clamped to 0.
        if (index == 2) {
            if (pageOffset != 0) {
                pageSize = 10;
                pageOffset = tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout.getFirstVisible() - pageSize : 0;
                sendQuoteRequest(false);
            }
        } else if (index == 3) {
            // Index 3 fetches 10 rows starting after the last visible one, so last visible 49
            // gives offset 50. It only runs when the table has rows and reports more.
            if (tableLayout.getRowCells() != null && tableLayout.hasMoreRows()) {
                pageOffset = tableLayout.getLastVisible() + 1;
                pageSize = 10;
                sendQuoteRequest(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onTabChanged(int id) {
        AppUtils.logDebug("seqtable id = " + id);
        int type = 0;
        // Column 1 maps to sort type 4 and column 2 to type 1; all other ids map to 0.
        switch (id) {
            case 1:
                type = 4;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 0;
                break;
            case 4:
                type = 0;
                break;
            default:
                break;
            case 5:
                type = 0;
                break;
            case 6:
                type = 0;
                break;
            case 7:
                type = 0;
                break;
            case 8:
                type = 0;
                break;
        }
        // A new sort type starts in order 0, and the same type toggles between 0 and 1. For
        // example, type 0 with order 1, then a tap on column 2, gives type 1 with order 0; a
        // second tap on column 2 gives order 1. Because columns 3 to 8 share type 0, switching
        // among them toggles the order.
        if (type != sortType) {
            sortOrder = 0;
        } else {
            sortOrder = sortOrder == 0 ? (byte) 1 : (byte) 0;
        }
        sortType = type;
        pageOffset = 0;
        lastPageOffset = 0;
        pageSize = AppState.defaultPageSize;
        // The old rows are cleared and paging restarts so the new sort is fetched from offset 0.
        tableLayout.clearData();
        tableLayout.resetAll();
        tableLayout.setSortMode(sortOrder);
        sendQuoteRequest(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }



}
