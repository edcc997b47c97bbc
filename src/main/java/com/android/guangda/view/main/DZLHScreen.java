/*
 * Shows a table of the stocks listed in a JSON feed, filled with live quotes for those stocks.
 * initViews loads the column titles, builds the table, bottom bar and header, then
 * getFirstFragment requests the feed. handleResponse parses the feed into items and stockCodes in
 * the same order and calls requestData, which asks for quotes on all those codes in one binary
 * request. The quote reply is matched back to items by row position and written into the table.
 * onSetupExtra recomputes the shared table and detail areas in AppState, which
 * onConfigurationChanged then applies to the table, and onPreDestroy publishes the row codes and
 * selection before opening MinuteScreen.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.Bounds;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.MinuteScreen;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.vo.DZLHItem;
import com.android.guangda.widget.BottomBarBinder;
import com.android.guangda.widget.CustomBottomLayout;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.TableLayout;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DZLHScreen extends WindowsManager implements HeaderListener,
        HeaderCallback {
    private CustomHeader header;
    private CustomBottomLayout bottomLayout;
    private final String dataUrl = "http://203.0.113.157/wap/data/gold/jygz.json";
    /**
     * Passed to the table as its highlight flags; the four entries start false.
     */
    private boolean[] columnFlags;
    String title;
    /**
     * Rebuilt from each feed reply in feed order; quote rows are paired with it by index, so its
     * order must match stockCodes.
     */
    private ArrayList<DZLHItem> items;
    String[] columnTitles = null;
    /**
     * Same order as items and sent as the code list of the quote request; null until the first
     * feed reply.
     */
    private Vector<String> stockCodes;
    private TableLayout tableLayout;
    String[] extraLabels = null;
    /**
     * Applied to the table as its sort mode before each quote request.
     */
    private byte sortType;
    /**
     * Written into the quote request right before the code list.
     */
    private int pageSize = 1024;

    public DZLHScreen() {
        columnFlags = new boolean[4];
        stockCodes = null;
    }

    /**
     * The request carries tag 977, which is 0x03d1, so its reply is the one picked out by the
     * session-key check in handleResponse.
     */
    private void getFirstFragment() {
        RequestPacket packet = new RequestPacket(dataUrl, 977, 0);

        this.enqueueRequestQuiet(packet, false);
    }

    @Override
    public void onOptionItemSelected(int id) {

    }

    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        config.style = 8744;
        title = getResources().getString(R.string.decision_dzlh);
        config.title = title;
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void loadData() {

    }

    /**
     * One packet is tested for both the feed reply and the quote reply; the payload check runs
     * whether or not the session key matched.
     */
    @Override
    public void handleResponse(ResponsePacket vo) {
        String data1 = null;
        int i;
        try {
            // stock list from the JSON feed
            if (vo.getSessionKey() == 0x03d1) {
                // The feed text is the last chunk decoded as UTF-8; without a chunk nothing from
                // the feed is parsed.
                byte[] b = vo.getLastChunk();
                if (b != null) {
                    data1 = new String(b, "utf-8");
                    // The feed is an array whose first object holds "header" and "data"; any
                    // "error" other than "0" shows a toast and returns before items is touched.
                    JSONObject header = new JSONArray(data1).getJSONObject(0)
                            .getJSONObject("header");
                    if (header != null && !"0".equals(header.getString("error"))) {
                        Toast.makeText(this,
                                getResources().getString(
                                        R.string.data_Loading_error), 1000)
                                .show();
                        return;
                    }
                    JSONArray array = new JSONArray(data1).getJSONObject(0)
                            .getJSONArray("data");
                    if (array != null) {
                        if (items == null) {
                            items = new ArrayList<DZLHItem>();
                        }

                        // Clearing both lists makes each reply replace the previous one rather
                        // than append to it, keeping index i of items and stockCodes on the same
                        // stock.
                        items.clear();
                        if (stockCodes == null) {
                            stockCodes = new Vector<String>();
                        }
                        stockCodes.clear();
                        for (i = 0; i < array.length(); i++) {
                            JSONObject dzlhJson = array.getJSONObject(i);
                            String code = dzlhJson.getString("stockcode");
                            String name = dzlhJson.getString("stockname");
                            String sszt = dzlhJson.getString("sszt");
                            stockCodes.add(code);
                            DZLHItem dzlhItem = new DZLHItem(code, name, sszt);
                            items.add(dzlhItem);
                        }
                        // Sent only after the loop, because requestData writes the finished
                        // stockCodes into the request.
                        requestData(true);
                    } else {
                        Toast.makeText(this,
                                getResources().getString(
                                        R.string.data_Loading_error), 1000)
                                .show();
                    }
                }
            }
            // quotes for the listed stock codes
            byte[] datas;
            // The quote reply is found by payload id 2955, the same id requestData writes.
            datas = vo.getPayload(2955);
            if (datas != null) {
                // The header holds two skipped shorts, then the total row count given to the
                // table, then the number of records in this reply.
                PacketReader2 reader = new PacketReader2(datas);
                reader.readShort();
                reader.readShort();
                int pageCount = reader.readShort();

                int rowCount = reader.readShort();

                // Columns 0 to 4 are written, so dzlh_table_header needs at least five entries;
                // with fewer, the array index failure lands in the catch block.
                String[][] data = new String[rowCount][columnTitles.length];
                int[][] color = new int[rowCount][columnTitles.length];
                int max = rowCount - 1;
                tableLayout.setShadowVisible(false);
                tableLayout.setTotalRows(pageCount);
                // i runs from max down to 0, so Math.abs(i - max) equals max - i and fills rows 0
                // to max in reply order; with rowCount 3, i = 2, 1, 0 gives rows 0, 1, 2.
                for (i = max; i >= 0; i--) {
                    // Each record is a skipped string, the name for column 0, two skipped bytes
                    // and ten ints, of which the first, third and seventh feed columns 1 and 2.
                    reader.readString();
                    data[Math.abs(i - max) + 0][0] = reader.readString();
                    color[Math.abs(i - max) + 0][0] = -25600;
                    reader.readByte();
                    reader.readByte();
                    int qcol1 = reader.readInt();
                    reader.readInt();
                    int qcol3 = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    int qcol7 = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    data[Math.abs(i - max) + 0][1] = NumberFormatter.formatChangePercent(
                            qcol3, qcol1);
                    color[Math.abs(i - max) + 0][1] = NumberFormatter.colorOf(qcol3, qcol1);
                    data[Math.abs(i - max) + 0][2] = NumberFormatter
                            .formatVolume(qcol7);
                    color[Math.abs(i - max) + 0][2] = NumberFormatter.signColor(qcol7);
                    // Columns 3 and 4 come from items at the same index, so quote row k must
                    // belong to feed stock k; a reply with more rows than items throws here and is
                    // caught.
                    data[Math.abs(i - max) + 0][3] = items.get(
                            Math.abs(i - max) + 0).getSszt();
                    color[Math.abs(i - max) + 0][3] = -25600;
                    data[Math.abs(i - max) + 0][4] = items.get(
                            Math.abs(i - max) + 0).getStockcode();
                    color[Math.abs(i - max) + 0][4] = -25600;

                }
                // The table changes only here, after every row parsed, so a failure inside the
                // loop leaves the previous content.
                tableLayout.clearData();
                tableLayout.setData(1, data, color);
                tableLayout.setTotalRows(pageCount);
                tableLayout.setAutoPage(false);

            }
        } catch (Exception e) {
            // Any parse or read failure in either branch turns off auto paging and leaves the
            // table as it was.
            tableLayout.setAutoPage(false);
            e.printStackTrace();
        }
    }

    @Override
    public void handleError(Exception e) {

    }

    @Override
    public void onHeaderBound(CustomHeader headerlayout) {

    }

    /**
     * Header tags: 0 closes the screen, 2 rebuilds the views and refetches the feed through
     * initViews, 3 opens search; other tags are ignored and every tag is reported as handled.
     */
    @Override
    public boolean onIntercept(View v) {
        switch ((Integer) v.getTag()) {
            case 0:
                finish();
                break;
            case 2:
                initViews();
                break;
            case 3:
                this.openScreen(SearchStockScreen.class);
                break;
        }

        return true;
    }

    @Override
    public void onScreenChanged(int lastId) {

    }

    /**
     * Needs tableLayout from initScreen and a filled stockCodes, so it only runs after initViews
     * and a feed reply; param is passed on to enqueueRequestQuiet.
     */
    public void requestData(boolean param) {
        tableLayout.setSortMode(sortType);
        RequestPacket2[] reqDatas = new RequestPacket2[1];
        reqDatas[0] = new RequestPacket2(2955);
        reqDatas[0].writeShort(0x6b);
        reqDatas[0].writeShort(pageSize);
        reqDatas[0].writeStringArray(stockCodes);

        RequestPacket packet = new RequestPacket(reqDatas, screenId);
        this.enqueueRequestQuiet(packet, param);
    }

    /**
     * Order matters: columnTitles must be loaded before initScreen hands them to the table,
     * initScreen sets the content view before the bar and header are looked up, and the feed
     * request comes last so the table exists when its reply arrives.
     */
    @Override
    public void initViews() {
        columnTitles = getResources().getStringArray(R.array.dzlh_table_header);
        initScreen(screenId);
        bottomLayout = (CustomBottomLayout) findViewById(R.id.main_menu_bar);
        bottomLayout.setSelectedIndex(3);
        bottomLayout.setButtonClickListener(new BottomBarBinder(bottomLayout));
        header = (CustomHeader) findViewById(R.id.ldbTitle);
        header.setClickListener(this);
        header.bindHeader(this, this);
        getFirstFragment();
    }

    @Override
    public void release() {

    }

    @Override
    public void onSelectionChanged(int row) {

    }

    @Override
    public void onTablePageChanged(int pos) {

    }

    @Override
    public void onAdReady(int pos) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration reports portrait as 1 and landscape as 2, so this stores 0 for portrait
        // and 1 for landscape, the values onSetupExtra tests.
        orientation = newConfig.orientation - 1;
        AppUtils.logDebug("orientation = " + orientation);
        RelativeLayout.LayoutParams params = null;

        // The metrics and areas must be recomputed before AppState.tableArea is read below.
        updateMetrics();
        onSetupListeners();
        onSetupExtra();
        this.hidePopupWindow();

        // After the area is recomputed the table is resized and moved, its offset reset and its
        // data redrawn so the scroll limits fit the new height.
        params = new RelativeLayout.LayoutParams(AppState.tableArea.getWidth(),
                AppState.tableArea.getHeight());
        params.setMargins(AppState.tableArea.getLeft(), AppState.tableArea.getTop(), 0, 0);
        tableLayout.setLayoutParams(params);
        tableLayout.setTableArea(AppState.tableArea);
        tableLayout.resetOffsetY();
        tableLayout.refreshData();
        tableLayout.updateScrollLimits();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("screenId", screenId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the screen itself without calling the superclass.
        return true;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }

    /**
     * Acts only when the table has row keys and a selected row inside them; otherwise nothing is
     * opened.
     */
    @Override
    public void onPreDestroy() {
        Vector<String> codes = tableLayout.getRowKeys();
        if (codes != null) {
            int selectedRow = tableLayout.getSelectedRow();

            int pos = 0;
            int max = codes.size();
            if (selectedRow < 0 || selectedRow >= max) {
                return;
            }

            pos = selectedRow;
            String selectedCode = codes.elementAt(pos);
            String selectedName = ((String[]) tableLayout.getRowCells()
                    .elementAt(pos))[0];

            // The whole code list and the selected position go into AppState; the name passed on
            // is the first cell of the selected row.
            AppState.stockIndex = pos;
            AppState.stockCodes = new String[max];
            for (int i = 0; i < codes.size(); i++) {
                AppState.stockCodes[i] = codes.elementAt(i);
            }

            Bundle bundle = new Bundle();
            bundle.putString("code", selectedCode);
            bundle.putString("name", selectedName);
            openScreenWithData(MinuteScreen.class, bundle);

            MinuteScreen.attachManager(this);
        }

    }

    /**
     * Sets the content view and configures the table from columnTitles, which must already be
     * loaded.
     */
    public void initScreen(int screenId) {
        this.screenId = screenId;
        this.setContentView(R.layout.table_layout_new);
        this.setMainView(findViewById(R.id.table_layout));
        tableLayout = (TableLayout) this.findViewById(R.id.table_tableLayout);
        tableLayout.setColumnCount(4);
        tableLayout.setColumnTitles(columnTitles);
        tableLayout.setHighlightFlags(columnFlags);

        tableLayout.setPlainMode(true);
        tableLayout.setSelectedCol(1);

    }

    @Override
    public void onSetupExtra() {
        // Zero means not yet computed; the value is cached afterwards. Example: font height 20,
        // heightScale 1, density 2 gives 20 + 8 = 28.
        if (AppState.menuBarHeight == 0) {
            AppState.menuBarHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4
                    * AppState.density);
        }

        // in portrait the table also leaves room for the tab bar and bottom menu
        if (orientation == 0) {
            // Thirty percent of heightScalePercent is kept below the table for the detail area; with
            // heightScalePercent 150 that is 45.
            AppState.tableArea = new Bounds(0, AppState.headerHeight,
                    AppState.screenWidth, AppState.screenHeight
                    - AppState.heightScalePercent * 30 / 100
                    - AppState.bottomBarHeight - AppState.menuBarHeight
                    - AppState.headerHeight);
        } else {
            // Landscape leaves out the bottom bar and menu bar heights; with screenHeight 800,
            // headerHeight 60 and heightScalePercent 150 the table is 695 high, while portrait
            // with bars of 50 and 28 gives 617.
            AppState.tableArea = new Bounds(0, AppState.headerHeight,
                    AppState.screenWidth, AppState.screenHeight
                    - AppState.heightScalePercent * 30 / 100
                    - AppState.headerHeight);
        }

        // The detail area starts where the table ends and takes the reserved 30% of heightScalePercent.
        AppState.bottomArea = new Bounds(0, AppState.tableArea.getTop()
                + AppState.tableArea.getHeight(), AppState.screenWidth,
                AppState.heightScalePercent * 30 / 100);

    }

    @Override
    public void onSetupListeners() {

    }
}
