/*
 * Shows the user's selected stocks either as a quote table or as a pull-to-refresh news list, and
 * reacts to replies from the server. showScreen picks the view. Type 0x69 sends a JSON news
 * request in a 3005 packet. The other types set up the table columns and send 2955 requests that
 * list the selected codes. handleResponse is the single entry for replies: a 2912 payload reports
 * a change to the selection, 3005 carries news JSON that is added to newsItems, and 2955 carries
 * quote rows. The quote rows are parsed into the parallel arrays codes, names, textValues,
 * numericValues and colorValues, then sorted and given to dataTable. Each new table request hands
 * the previous lastRequest to postRequest before replacing it, and pageOffset, taken from the
 * reply's poll id, decides where incoming rows are written.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridElementAdapter;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.vo.news.HeaderField;
import com.android.guangda.vo.news.JsonHeader;
import com.android.guangda.vo.news.JsonNewsItem;
import com.android.guangda.widget.AppendList;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.ListEventListener;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initViews registers this screen with appendList.setCallback, so the news list reports pull
 * gestures back to it. Table header clicks arrive through onTableColumnClick.
 */
public class StockMineListScreen extends WindowsManager implements ListEventListener {

    TitleView titleView;
    TaskBar taskBar;
    private View gridPopupView;
    private int statusBarHeight;
    /**
     * Per-column flags handed to dataTable.setHighlightFlags. configureTable leaves index 0 false
     * and sets a run of later indexes true.
     */
    boolean[] visibleColumns;
    /**
     * The table type in use. initViews sets 0x65, and refreshLayout and onTableColumnClick only
     * send a new request when it is 0x65 or 0x6A.
     */
    int tableType = 101;
    private PopupWindow gridPopup;
    private GridElementAdapter gridAdapter;
    private GridImageAdapter menuAdapter = null;// 菜单
    private StockMineNewsAdapter newsAdapter = null;
    private TableLayout dataTable = null;
    private AppendList appendList = null;
    private String[] codes = null;
    private String[] names = null;
    /**
     * Sort keys, one row per stock and one column per header entry. Sorting compares only this
     * array, but it swaps the matching rows of textValues, colorValues, codes and names at the
     * same time, so all five stay aligned by row index.
     */
    private long[][] numericValues = null;
    /**
     * Display strings for each cell, filled by the same parsers that fill numericValues.
     */
    private String[][] textValues = null;
    /**
     * ARGB colours for each cell, written next to the text. For example, 0xffff9c00 is used for
     * names and 0xffffff00 for the code column.
     */
    private int[][] colorValues = null;
    /**
     * The column id last clicked. buildColumnIndex turns it into that column's display slot when
     * it finds a matching quick key.
     */
    private int sortSeq = 0;
    /**
     * The first row that the rows of the next 2955 reply are written to. It is 0 for poll id 1001
     * replies and 50 for 1002 replies.
     */
    private int pageOffset = 0;
    /**
     * The offset of the reply most recently shown in the table. It is reset to 0 on reload and on
     * a sort click.
     */
    private int lastPageOffset = 0;
    /**
     * Which pull end is waiting for data: 2100 is the top (refresh) and 2200 the bottom (next
     * page). handleResponse and handleError use it to close the same end.
     */
    private int loadingKey;
    String[] tableHeader = null;
    String[] menuLabels = null;
    String[] gridLabels = null;
    /**
     * Icons matched by index with menuLabels in menuAdapter, so both arrays must list the entries
     * in the same order.
     */
    Integer[] menuIcons = { R.drawable.menu_editselfsel, R.drawable.menu_history, R.drawable.menu_jcxt, R.drawable.menu_zdf5min, R.drawable.menu_futures, R.drawable.menu_jj, R.drawable.menu_foreigncharge, R.drawable.menu_hkstock, R.drawable.menu_bound };
    /**
     * The column-group mask written into every 2955 request. showScreen sets it for each table
     * type, and handleResponse picks a row layout from the group value read back from the reply.
     */
    private int columnGroup = 0x1F9;
    /**
     * Table slot to data column mapping, built by buildColumnIndex. Slot 0 is always data column
     * 0.
     */
    byte[] columnIndexes = null;
    int columnCount = 0;
    private int pageStart = 0;
    private int pageSize = 10;
    /**
     * The local copy of the codes that requestFirstPage and requestPage send. After a reply is
     * shown, it is rebuilt from codes in sorted order, so later requests list the stocks in that
     * order.
     */
    private Vector<String> selectedCodes = new Vector<String>();
    private BottomButton bottomButton;
    int selectedRow = -1;
    /**
     * When the last non-empty news page arrived. refreshNews compares it with refreshIntervalMs to
     * skip reloads that come too soon.
     */
    private long lastLoadTime = 0;
    /**
     * The sort direction. With 0 the bubble sort moves larger keys first, and with 1 it moves
     * smaller keys first.
     */
    private byte sortOrder;
    /**
     * The numericValues column used as the sort key. onTableColumnClick sets it to the clicked id.
     */
    private int sortColumn;
    /**
     * Counts the news pages received since the last full refresh.
     */
    private int pageCount = 0;
    /**
     * Set when a news reply has no next marker. From then on loadNewsPage only closes the pull-up
     * and shows a toast, until refreshNews clears the flag.
     */
    private boolean noMorePages = false;
    /**
     * Three minutes, that is 3 × 60 × 1000 = 180000 ms, between allowed full news reloads.
     */
    private final long refreshIntervalMs = 3 * 60 * 1000;
    PopupWindow menuPopup;
    private View menuPopupView;
    /**
     * Chooses how a 2912 reply is handled: 0 replaces the selection, 1 only picks a warning type,
     * 2 adds codes and queries again, and 3 picks another warning type.
     */
    private int requestType;
    /**
     * When true, refreshLayout drops the current rows and asks for them again. When false, it only
     * resends lastRequest.
     */
    private boolean reloadFlag;// 定义是否加载自选股
    /**
     * Every news item received since the last refresh, in arrival order. The adapter is always
     * given this whole list.
     */
    ArrayList<JsonNewsItem> newsItems;

    /**
     * 控制报企业新闻
     */
    final void refreshNews() {
        // 检查数据是否在刷新间隔范围内
        if (System.currentTimeMillis() - lastLoadTime < refreshIntervalMs && newsItems != null && newsItems.size() > 0) {
            // The data is still fresh: the last load was under three minutes ago and items are
            // already shown. The pull-down is closed with a toast and no request is sent. For
            // example, a refresh 100 s after the last load gives 100000 < 180000, so nothing is
            // sent.
            appendList.completeLoad(2100, 3001, false);
            Toast.makeText(this, getResources().getString(R.string.nodata_update), 1000).show();

        } else {
            // A full reload. Clearing newsItems makes handleResponse start a new list instead of
            // adding to the old one, and clearing noMorePages lets paging start again.
            newsItems = null;
            pageCount = 0;
            noMorePages = false;
            loadNewsPage();
        }

    }

    /**
     * Asks for the next news page, unless an earlier reply showed there are no more pages. The
     * body is a one-element JSON array holding a map with a HeaderField(100) under "header",
     * written with Gson with nulls kept, and sent in a 3005 packet after a leading byte 2.
     */
    private void loadNewsPage() {
        if (noMorePages) {
            appendList.completeLoad(2200, 3001, false);
            Toast.makeText(this, getResources().getString(R.string.isLastPage), 1000).show();
        } else {
            // 请求数据
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
            Map<String, Object> jsonMap = new LinkedHashMap<String, Object>();

            // With no stock selected, the method returns without sending anything.
            if (AppState.selectedCodes == null || AppState.selectedCodes.size() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = AppState.selectedCodes.size(); i < size; i++) {
                sb.append(AppState.selectedCodes.get(i));
                if (i < size - 1) {
                    sb.append(",");
                }
            }
            jsonMap.put("header", new HeaderField(100));
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(1);
            list.add(jsonMap);
            // FieldMapListType gives Gson the generic list type, so the maps are written with
            // their generic shape.
            String jsonData = gson.toJson(list, new FieldMapListType(this).getType());
            RequestPacket2 req = new RequestPacket2(3005);
            req.writeByte(2);
            req.writeBytes(jsonData.getBytes());
            enqueueRequestQuiet(new RequestPacket(req), true);
        }
    }

    /**
     * 显示菜单
     */
    private void showMenuPopup() {
        // The popup gets fixed dimension sizes and focus, so a tap outside it can close it.
        menuPopup.setWidth((int) getResources().getDimension(R.dimen.dip180));
        menuPopup.setHeight((int) getResources().getDimension(R.dimen.dip110));
        menuPopup.setFocusable(true);
        // The popup is placed at the top centre, just below the header and the status bar.
        // statusBarHeight is set in onWindowFocusChanged, so it is still 0 until the window first
        // gains focus.
        menuPopup.showAtLocation(getContentView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppState.headerHeight + statusBarHeight);
        menuPopup.update();

    }

    /**
     * 请求自选股数据
     */
    private void requestTableData(boolean exString) {
        // Builds a 2955 request with code 0x6A, the current column group and every code in
        // AppState.selectedCodes (not the local copy). The previous request goes to postRequest
        // first. No poll id is set, so handleResponse keeps the current pageOffset; every shown
        // caller sets it to 0 beforehand.
        postRequest(lastRequest);
        dataTable.setSortMode(sortOrder);
        RequestPacket2[] req = { new RequestPacket2(2955) };
        req[0].writeShort(0x00006A);
        req[0].writeShort(columnGroup);
        req[0].writeStringArray(AppState.selectedCodes);
        RequestPacket request = new RequestPacket(req, screenId);
        // The same packet is passed to enqueueRequestQuiet and to enqueueRequest, then kept as
        // lastRequest, which refreshLayout resends and later requests hand to postRequest.
        enqueueRequestQuiet(request, exString);
        enqueueRequest(request);
        lastRequest = request;
    }

    /**
     * Resets the table, then sets the header, highlight flags and visible column count for the
     * given type. Only 0x65 builds the quick-key column order; the other cases clear it with
     * setColumnOrder(null, 0). Any other type, 0x6A included, keeps the previous header and flags.
     */
    private void configureTable(int requestType) {
        dataTable.resetScroll();
        dataTable.updateVisibleRange();
        dataTable.refreshData();
        switch (requestType) {
        case 0x65:
            // 16 flags, with indexes 1 to 15 set and index 0 left false.
            visibleColumns = new boolean[16];
            visibleColumns[0 + 0x01] = true;
            visibleColumns[1 + 0x01] = true;
            visibleColumns[2 + 0x01] = true;
            visibleColumns[3 + 0x01] = true;
            visibleColumns[4 + 0x01] = true;
            visibleColumns[5 + 0x01] = true;
            visibleColumns[6 + 0x01] = true;
            visibleColumns[7 + 0x01] = true;
            visibleColumns[8 + 0x01] = true;
            visibleColumns[9 + 0x01] = true;
            visibleColumns[10 + 0x01] = true;
            visibleColumns[11 + 0x01] = true;
            visibleColumns[12 + 0x01] = true;
            visibleColumns[13 + 0x01] = true;
            visibleColumns[14 + 0x01] = true;
            // 列表头
            tableHeader = getResources().getStringArray(R.array.cash_table_header);
            // The quick-key order is built after the header is loaded. It calls setColumnOrder, so
            // it must follow the scroll and data reset above.
            buildColumnIndex();
            dataTable.setColumnCount(5);
            break;
        case 0x66:
            tableHeader = getResources().getStringArray(R.array.level2_table_header);
            // 11 flags, with indexes 1 to 9 set and indexes 0 and 10 left false.
            visibleColumns = new boolean[11];
            visibleColumns[0 + 0x01] = true;
            visibleColumns[1 + 0x01] = true;
            visibleColumns[2 + 0x01] = true;
            visibleColumns[3 + 0x01] = true;
            visibleColumns[4 + 0x01] = true;
            visibleColumns[5 + 0x01] = true;
            visibleColumns[6 + 0x01] = true;
            visibleColumns[7 + 0x01] = true;
            visibleColumns[8 + 0x01] = true;
            dataTable.setColumnOrder(null, 0);
            dataTable.setColumnCount(4);
            break;
        case 0x67:
            tableHeader = getResources().getStringArray(R.array.sv_table_header);
            // 8 flags, with indexes 1 to 7 set.
            visibleColumns = new boolean[8];
            visibleColumns[0 + 0x01] = true;
            visibleColumns[1 + 0x01] = true;
            visibleColumns[2 + 0x01] = true;
            visibleColumns[3 + 0x01] = true;
            visibleColumns[4 + 0x01] = true;
            visibleColumns[5 + 0x01] = true;
            visibleColumns[6 + 0x01] = true;
            dataTable.setColumnOrder(null, 0);
            dataTable.setColumnCount(5);
            break;
        case 0x68:
            tableHeader = getResources().getStringArray(R.array.partstatic_table_header);
            // 7 flags, with indexes 1 to 6 set.
            visibleColumns = new boolean[7];
            visibleColumns[0 + 0x01] = true;
            visibleColumns[1 + 0x01] = true;
            visibleColumns[2 + 0x01] = true;
            visibleColumns[3 + 0x01] = true;
            visibleColumns[4 + 0x01] = true;
            visibleColumns[5 + 0x01] = true;
            dataTable.setColumnOrder(null, 0);
            dataTable.setColumnCount(4);
            break;
        }
        // The titles and flags are applied after the layout refresh, and column 0 is selected.
        // setPlainMode(true) follows, as its comment says.
        dataTable.refreshLayout();
        dataTable.setColumnTitles(tableHeader);
        dataTable.setHighlightFlags(visibleColumns);
        dataTable.setSelectedCol(0);
        // 将视图切换为普通模式
        dataTable.setPlainMode(true);
    }

    /**
     * 切换表格视图
     */
    final void showScreen(int requestType) {
        // Type 0x69 shows the news list over the table and asks for a news page. Every other type
        // shows the table and restarts at row 0.
        if (requestType == 0x69) {
            appendList.setVisibility(View.VISIBLE);
            dataTable.setVisibility(View.INVISIBLE);
            loadNewsPage();
        } else {
            appendList.setVisibility(View.INVISIBLE);
            dataTable.setVisibility(View.VISIBLE);
            pageOffset = 0;
            if (requestType != 0x69) {
                configureTable(requestType);
            }
            // Each table type sets its column group before the request is sent, because the
            // request writes columnGroup. 0x65 to 0x68 use requestFirstPage (code 107, that is
            // 0x6B, poll id 1001). 0x6A uses requestTableData (code 0x6A).
            switch (requestType) {
            case 0x65:
                columnGroup = 0x1F9;
                requestFirstPage(true);
                break;
            case 0x66:
                columnGroup = 0x880;
                requestFirstPage(true);
                break;
            case 0x67:
                columnGroup = 0x1410;
                requestFirstPage(true);
                break;
            case 0x68:
                columnGroup = 0x400;
                requestFirstPage(true);
                break;
            case 0x6A:
                columnGroup = 0x1F9;
                requestTableData(true); // 自选股图表
                break;
            }
        }
    }

    /**
     * 选中股票
     */
    @Override
    public void refreshLayout() {
        // Type 0x65 rebuilds the quick-key column order, in case the keys were edited elsewhere,
        // and other types clear it. The local code list is then resynced from
        // AppState.selectedCodes.
        if (tableType == 0x65) {
            buildColumnIndex();
        } else {
            dataTable.setColumnOrder(null, 0);
        }
        dataTable.resetScrollY();
        dataTable.refreshData();
        dataTable.updateScrollLimits();
        selectedCodes.clear();
        selectedCodes.addAll(AppState.selectedCodes);// 添加自选股代码
        // Clearing codes and names makes onTableColumnClick ignore clicks and onPreDestroy do
        // nothing until new rows arrive. Only types 0x65 and 0x6A send a new request here.
        if (reloadFlag) {
            codes = null;
            names = null;
            dataTable.clearData();
            pageOffset = 0;
            lastPageOffset = 0;
            if (tableType == 0x65) {
                requestFirstPage(false);
            } else if (tableType == 0x6A) {
                requestTableData(false);// 自选股图表
            }
        } else {
            // Without the reload flag, the last request is queued again unchanged.
            enqueueRequest(lastRequest);
        }

    }

    @Override
    public void onOptionItemSelected(int id) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onPullLoad(View v, int key) {
        // Key 2200 means the bottom (pull-up) views and any other key the top views. The spinner
        // and the "loading" text are shown at that end.
        TextView tvSearch;
        ProgressBar progress;
        if(key == 2200){
            tvSearch = (TextView) this.findViewById(R.id.hj_ListBot_tv);
            progress = (ProgressBar) this.findViewById(R.id.hj_gress_bottom);              
        }else{
            tvSearch = (TextView) this.findViewById(R.id.hj_ListTop_tv);
            progress = (ProgressBar) this.findViewById(R.id.hj_gress_Top);
        }
        progress.setVisibility(View.VISIBLE);
        tvSearch.setText(getResources().getString(R.string.data_isLoading));
        // Stored so that the reply or error closes the same end. Key 2100 does a full refresh,
        // which is skipped if the data is still fresh; any other key asks for the next page.
        loadingKey = key;
        if (key == 2100) {
            this.refreshNews();
        } else {
            this.loadNewsPage();
        }

    }

    @Override
    public void onPullReset(View headerView, View footerView) {
        // 底部恢复
        ImageView ani_header1 = (ImageView) findViewById(R.id.hj_List_animView);
        ani_header1.setImageResource(R.drawable.arrow1);
        TextView bippview1 = (TextView) findViewById(R.id.hj_ListBot_tv);
        bippview1.setText(getResources().getString(R.string.drag_up_refresh));
        ProgressBar progress1 = (ProgressBar) findViewById(R.id.hj_gress_bottom);
        progress1.setVisibility(View.INVISIBLE);

        // 头部恢复
        ImageView ani_header = (ImageView) findViewById(R.id.hj_List_TanimView);
        ani_header.setImageResource(R.drawable.arrow);
        TextView bippview = (TextView) findViewById(R.id.hj_ListTop_tv);
        bippview.setText(getResources().getString(R.string.drag_down_refresh));
        ProgressBar progress = (ProgressBar) findViewById(R.id.hj_gress_Top);
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPullStop(View headerView, View footerView, int action) {
    }

    @Override
    public void handleResponse(ResponsePacket packet) {
        // A 2912 payload is handled on its own and ends the call. Otherwise the 3005 and 2955
        // payloads are both checked in the same call. Any exception is printed and dropped, so a
        // bad packet leaves the earlier state in place.
        try {
            byte[] data = packet.getPayload(2912);
            if (data != null) {
                PacketReader2 reader = new PacketReader2(data);
                // The first byte is the result code. Only 0 looks at requestType; codes 1, 2 and 3
                // all end with warning type 29, the default set just below.
                int code = reader.readByte();
                int warnType = 29;
                if (code == 0x00) {// 表示成功
                    // The returned array replaces AppState.selectedCodes with a new Vector, which
                    // is then copied into the local list and saved.
                    if (requestType == 0) {// 批量查询预警
                        warnType = 31;
                        String zxg[] = reader.readStringArray();// 解析自选股列表的数据
                        AppState.selectedCodes = new Vector<String>();
                        for (int i = 0; i < zxg.length; i++) {
                            AppState.selectedCodes.add(zxg[i]);
                        }
                        selectedCodes.clear();
                        selectedCodes.addAll(AppState.selectedCodes);
                        AppUtils.saveMyStocks();
                    } else if (requestType == 1) {// 添加预警
                        warnType = 30;
                    } else if (requestType == 2) {// 删除预警
                        // Each returned code is added if missing, then saved. The query is sent
                        // again with sendDownloadRequest(3), and the method returns before the
                        // warning screen or a table reload.
                        String[] stockCode = reader.readStringArray();
                        for (int i = 0; i < stockCode.length; i++) {
                            AppUtils.addStockIfAbsent(stockCode[i]);
                        }
                        AppUtils.saveMyStocks();
                        // 删除预警成功，重新获取预警
                        sendDownloadRequest(3);
                        return;
                    } else if (requestType == 3) {// 查询预警
                        warnType = 28;
                    }
                } else if (code == 0x01) {// 自选股已满

                    warnType = 29;

                } else if (code == 0x02) {// 出错(自选服务器故障或网络故障)

                    warnType = 29;

                } else if (code == 0x03) {// 未登录

                    warnType = 29;

                }
                // The warning type goes to WarnActivity as the "type" extra. setCaller is called
                // before startActivity, so the caller is known when the new screen starts.
                Bundle bundle = new Bundle();
                bundle.putInt("type", warnType);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, WarnActivity.class);
                WarnActivity.setCaller(this);
                startActivity(intent);// 跳转页面

                // The old rows are cleared and page 0 is asked for again, so the table reflects
                // the changed selection.
                dataTable.clearData();
                requestFirstPage(false);
            } else { // 解析新闻
                // The payload is one leading byte followed by JSON text. For example, a 101-byte
                // payload gives a 100-byte string built from bytes 1 to 100 with the platform
                // default charset.
                data = packet.getPayload(3005);
                if (data != null) {
                    PacketReader2 reader = new PacketReader2(data);
                    int size = data.length - 1;
                    // The reader's byte is skipped only for form: the string is cut straight from
                    // data at offset 1.
                    reader.readByte(); // 此字段没用,读下一个
                    String json = new String(data, 1, size);
                    System.out.println("json news: " + json);
                    try {
                        // The reply must be a JSON array whose first object has "header" and
                        // "data". The item list is the array under "data" whose key is the
                        // header's type.
                        JSONObject jsonNews = (new JSONArray(json)).getJSONObject(0);
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        JsonHeader jh = gson.fromJson(jsonNews.getJSONObject("header").toString(), JsonHeader.class);
                        // An error flag of "1" only shows a toast; parsing still goes on.
                        if ("1".equals(jh.getError())) {
                            Toast.makeText(this, getResources().getString(R.string.data_Loading_error), 1000).show();

                        }
                        System.out.println("JsonHeader:---\n" + jh);

                        JSONArray arrayParent = jsonNews.getJSONObject("data").getJSONArray(jh.getType());

                        // Created only when refreshNews has cleared the list, so later pages are
                        // added to the same list.
                        if (newsItems == null) {
                            newsItems = new ArrayList<JsonNewsItem>();
                        }
                        ArrayList<JsonNewsItem> list = gson.fromJson(arrayParent.toString(), new NewsItemListType(this).getType());
                        // Only a non-empty page counts. It sets noMorePages when next is null or
                        // empty, stamps lastLoadTime, adds one to pageCount and hands the whole
                        // list to the adapter.
                        if (list != null && list.size() > 0) {

                            if (jh.getNext() == null || jh.getNext().equals("")) {
                                noMorePages = true;
                            }
                            lastLoadTime = System.currentTimeMillis();
                            pageCount++;
                            newsItems.addAll(list);
                            newsAdapter.setItems(newsItems);
                            System.out.println("JsonData:---\n" + list.toString());
                        } else {
                            // An empty page shows a toast and leaves the paging state and
                            // lastLoadTime unchanged.
                            Toast.makeText(this, getResources().getString(R.string.data_Loading_none), 3000).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {

                        // This runs even when parsing fails, and also when a non-JSON exception
                        // goes on to the outer catch, so the pull end is always closed after a
                        // 3005 reply.
                        if (loadingKey == 2100) {
                            appendList.completeLoad(2100, 3001, false);
                        } else {
                            appendList.completeLoad(2200, 3001, false);
                        }

                    }
                }
                // 接受自选股数据
                data = packet.getPayload(2955);
                if (data != null) {
                    // Poll id 1001 comes from requestFirstPage and 1002 from requestPage. Any
                    // other id, such as a request with no poll id, keeps the current pageOffset.
                    if (packet.getPollId() == 1001) {
                        pageOffset = 0;
                    } else if (packet.getPollId() == 1002) {
                        pageOffset = 50;
                    }
                    PacketReader2 reader = new PacketReader2(data);
                    // Two shorts come first: the result code and the column group. Only codes 0x6B
                    // and 0x6A go on; any other returns early, which also skips the server-time
                    // check at the end.
                    int errorNo = reader.readShort(); // 错误码
                    int printGroup = reader.readShort(); // 打印列组合
                    if (errorNo != 0x6B && errorNo != 0x6A)
                        return;

                    // A sequence short is skipped, then the row count is read.
                    reader.readShort(); // 序号
                    int cnt = reader.readShort(); // 返回记录条数
                    if (errorNo == 0x6B) {
                        // The count is clamped so the rows fit the arrays. For example, with
                        // totalCount 80 and pageOffset 50, a reply of 40 rows is cut to 30,
                        // filling rows 50..79.
                        if ((pageOffset + cnt) > AppState.totalCount) {
                            cnt = AppState.totalCount - pageOffset;
                        }
                        // The arrays are allocated at the full totalCount only for the first page,
                        // so the page at offset 50 fills the rest of the same arrays. Each row has
                        // tableHeader.length columns, and the 0x01F9 parser writes up to column
                        // 16, so that header needs at least 17 entries.
                        if (pageOffset == 0) {
                            textValues = new String[AppState.totalCount][tableHeader.length];
                            numericValues = new long[AppState.totalCount][tableHeader.length];
                            codes = new String[AppState.totalCount];
                            names = new String[AppState.totalCount];
                            colorValues = new int[AppState.totalCount][tableHeader.length];
                        }

                    } else if (errorNo == 0x6A) {
                        // Code 0x6A sizes the arrays to exactly the reply's row count.
                        textValues = new String[cnt][tableHeader.length];
                        numericValues = new long[cnt][tableHeader.length];
                        codes = new String[cnt];
                        names = new String[cnt];
                        colorValues = new int[cnt][tableHeader.length];
                    }
                    // Layout for group 0x01F9. Each row has code, name, decimal count, unit, five
                    // prices, amount, a skipped short, volume, two market-value shorts, capital,
                    // P/E, a flag byte, then volume-ratio and local-volume shorts. Every field is
                    // read even when it is unused, so the reader stays aligned with the next row.
                    if (printGroup == 0x01F9 || printGroup == 0x01F9) {

                        for (int row = pageOffset; row < pageOffset + cnt; row++) {
                            codes[Math.abs(row - 0)] = reader.readString(); // 股票代码
                            textValues[Math.abs(row - 0)][0] = reader.readString(); // 股票简称
                            // Names start in 0xffff9c00 and turn white when the flag byte read
                            // later is 1.
                            colorValues[Math.abs(row - 0)][0] = 0xffff9c00;
                            names[Math.abs(row - 0)] = textValues[Math.abs(row - 0)][0];
                            numericValues[Math.abs(row - 0)][0] = 0;
                            // Every code in the reply is also added to the stored stock list if it
                            // is missing.
                            AppUtils.addStockIfAbsent(codes[Math.abs(row - 0)]);

                            int decimal = reader.readByte(); // 小数位数
                            reader.readByte(); // 价格单位
                            int preClose = reader.readInt(); // 昨收盘
                            reader.readInt(); // 今开盘
                            int close = reader.readInt(); // 收盘价
                            int highest = reader.readInt(); // 最高
                            int lowest = reader.readInt(); // 最低
                            int amount = reader.readInt(); // 成交金额
                            // An unnamed short that must be read so the volume that follows is
                            // read from the right place.
                            reader.readShort();
                            int volume = reader.readInt(); // 成交量
                            int totalValue = reader.readShort(); // 总市值
                            int floatValue = reader.readShort(); // 流通市值
                            int totalCapital = reader.readInt();
                            int gearing = reader.readInt(); // 市盈率
                            int repid = reader.readByte();
                            int volumeRatio = reader.readShort(); // 实时量比
                            int localVolume = reader.readShort();

                            textValues[Math.abs(row - 0)][1] = NumberFormatter.formatPrice(close, decimal);
                            colorValues[Math.abs(row - 0)][1] = NumberFormatter.colorOf(close, preClose);
                            // Prices come as integers scaled by 10^decimal, so the sort key
                            // divides by that. With decimal 2, Math.pow gives 100.0, which is cast
                            // to 100.
                            numericValues[Math.abs(row - 0)][1] = NumberFormatter.toSortValue(close, (int) Math.pow(10, decimal));
                            textValues[Math.abs(row - 0)][2] = NumberFormatter.formatChangeRate(close, preClose);
                            colorValues[Math.abs(row - 0)][2] = colorValues[Math.abs(row - 0)][1];
                            // The change-rate column sorts on close against preClose, and the
                            // change column sorts on the difference scaled like a price.
                            numericValues[Math.abs(row - 0)][2] = NumberFormatter.toSortValue(close, preClose);
                            textValues[Math.abs(row - 0)][3] = NumberFormatter.formatChange(close, preClose, decimal);
                            colorValues[Math.abs(row - 0)][3] = colorValues[Math.abs(row - 0)][1];
                            numericValues[Math.abs(row - 0)][3] = NumberFormatter.toSortValue(close - preClose, (int) Math.pow(10, decimal));
                            textValues[Math.abs(row - 0)][4] = NumberFormatter.formatPrice(preClose, decimal);
                            colorValues[Math.abs(row - 0)][4] = 0xffffffff;
                            numericValues[Math.abs(row - 0)][4] = NumberFormatter.toSortValue(preClose, (int) Math.pow(10, decimal));
                            // Volume and amount are unpacked from their packed int form. The
                            // amount is multiplied by 10000 both for display and for the sort key.
                            textValues[Math.abs(row - 0)][5] = AppUtils.formatAmount(NumberFormatter.unpackLong(volume));
                            colorValues[Math.abs(row - 0)][5] = 0xffffff00;
                            numericValues[Math.abs(row - 0)][5] = NumberFormatter.unpackLong(volume);
                            textValues[Math.abs(row - 0)][6] = AppUtils.formatAmount(NumberFormatter.unpackLong(amount) * 10000);
                            colorValues[Math.abs(row - 0)][6] = 0xff00ffff;
                            numericValues[Math.abs(row - 0)][6] = NumberFormatter.unpackLong(amount) * 10000;
                            textValues[Math.abs(row - 0)][7] = NumberFormatter.formatPrice(highest, decimal);
                            colorValues[Math.abs(row - 0)][7] = NumberFormatter.colorOf(highest, preClose);
                            numericValues[Math.abs(row - 0)][7] = NumberFormatter.toSortValue(highest, (int) Math.pow(10, decimal));
                            textValues[Math.abs(row - 0)][8] = NumberFormatter.formatPrice(lowest, decimal);
                            colorValues[Math.abs(row - 0)][8] = NumberFormatter.colorOf(lowest, preClose);
                            numericValues[Math.abs(row - 0)][8] = NumberFormatter.toSortValue(lowest, (int) Math.pow(10, decimal));
                            textValues[Math.abs(row - 0)][9] = NumberFormatter.formatAmplitude(highest - lowest, preClose);
                            colorValues[Math.abs(row - 0)][9] = 0xffffffff;
                            numericValues[Math.abs(row - 0)][9] = NumberFormatter.toSortValue(highest - lowest, preClose);
                            textValues[Math.abs(row - 0)][10] = NumberFormatter.formatByPrice(totalCapital, textValues[Math.abs(row - 0)][1]);
                            // The capital is shifted by 10000 against a base of 10000. This is the
                            // same base pattern the other parsers use for rates.
                            colorValues[Math.abs(row - 0)][10] = NumberFormatter.colorOf((totalCapital + 10000), 10000);
                            numericValues[Math.abs(row - 0)][10] = totalCapital;
                            textValues[Math.abs(row - 0)][11] = NumberFormatter.formatRate(floatValue);
                            colorValues[Math.abs(row - 0)][11] = 0xffffff00;
                            numericValues[Math.abs(row - 0)][11] = floatValue;
                            textValues[Math.abs(row - 0)][12] = NumberFormatter.formatPrice(totalValue, 2);
                            colorValues[Math.abs(row - 0)][12] = 0xffffffff;
                            numericValues[Math.abs(row - 0)][12] = totalValue;
                            // The P/E is divided by 100 before formatting to two places; for
                            // example, a raw 1525 becomes 15.25.
                            textValues[Math.abs(row - 0)][13] = NumberFormatter.formatDecimal(gearing / 100f, 2);
                            colorValues[Math.abs(row - 0)][13] = NumberFormatter.signColor(gearing);// 市盈率
                            numericValues[Math.abs(row - 0)][13] = gearing;
                            textValues[Math.abs(row - 0)][14] = NumberFormatter.formatRate(volumeRatio);
                            colorValues[Math.abs(row - 0)][14] = 0xffffff00;
                            numericValues[Math.abs(row - 0)][14] = volumeRatio;
                            textValues[Math.abs(row - 0)][15] = NumberFormatter.formatRate(localVolume);
                            colorValues[Math.abs(row - 0)][15] = 0xffffffff;
                            numericValues[Math.abs(row - 0)][15] = localVolume;

                            if (repid == 1) {
                                colorValues[Math.abs(row - 0)][0] = 0xffffffff;
                            }

                            // The last column repeats the code, with a sort key of 0.
                            textValues[Math.abs(row - 0)][16] = codes[Math.abs(row - 0)];
                            colorValues[Math.abs(row - 0)][16] = 0xffffff00;
                            numericValues[Math.abs(row - 0)][16] = 0;
                        }

                    } else if (printGroup == 0x0880) {

                        // Layout for group 0x0880: the same head, three ints skipped, a flag byte,
                        // two int volumes, three short volumes and two byte volumes. These become
                        // columns 1 to 7 in grey, followed by close, change rate and code.
                        for (int row = pageOffset; row < pageOffset + cnt; row++) {
                            codes[Math.abs(row - 0)] = reader.readString(); // 股票代码
                            textValues[Math.abs(row - 0)][0] = reader.readString(); // 股票简称
                            names[Math.abs(row - 0)] = textValues[Math.abs(row - 0)][0];
                            colorValues[Math.abs(row - 0)][0] = 0xffff9c00;
                            numericValues[Math.abs(row - 0)][0] = 0;

                            int decimal = reader.readByte(); // 小数位数
                            reader.readByte(); // 价格单位
                            int preClose = reader.readInt(); // 昨收盘
                            reader.readInt(); // 今开盘
                            int close = reader.readInt(); // 收盘价
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            // The extra short is present only for screen id 20105. Reading or
                            // skipping it moves every later field.
                            if (screenId == 20105) {
                                reader.readShort();
                            }
                            int repid = reader.readByte();
                            int currentVolume = reader.readInt(); // 5档买入量

                            textValues[Math.abs(row - 0)][1] = NumberFormatter.formatPrice(currentVolume, 3);
                            numericValues[Math.abs(row - 0)][1] = currentVolume;

                            currentVolume = reader.readInt();
                            textValues[Math.abs(row - 0)][2] = NumberFormatter.formatPrice(currentVolume, 3);
                            numericValues[Math.abs(row - 0)][2] = currentVolume;

                            int tmpVol = 0;
                            tmpVol = reader.readShort();
                            textValues[Math.abs(row - 0)][3] = NumberFormatter.formatPrice(tmpVol, 3);
                            numericValues[Math.abs(row - 0)][3] = tmpVol;

                            tmpVol = reader.readShort();
                            textValues[Math.abs(row - 0)][4] = NumberFormatter.formatPrice(tmpVol, 3);
                            numericValues[Math.abs(row - 0)][4] = tmpVol;

                            tmpVol = reader.readShort();
                            textValues[Math.abs(row - 0)][5] = NumberFormatter.formatPrice(tmpVol, 3);
                            numericValues[Math.abs(row - 0)][5] = tmpVol;

                            tmpVol = reader.readByte();
                            textValues[Math.abs(row - 0)][6] = NumberFormatter.formatPrice(tmpVol, 0);
                            numericValues[Math.abs(row - 0)][6] = tmpVol;

                            tmpVol = reader.readByte();
                            textValues[Math.abs(row - 0)][7] = NumberFormatter.formatPrice(tmpVol, 0);
                            numericValues[Math.abs(row - 0)][7] = tmpVol;

                            // Columns 1 to 7 are all painted grey after their values are set.
                            for (int j = 1; j < 8; j++) {
                                colorValues[Math.abs(row - 0)][j] = 0xffc0c0c0;
                            }
                            textValues[Math.abs(row - 0)][8] = NumberFormatter.formatPrice(close, decimal);
                            colorValues[Math.abs(row - 0)][8] = NumberFormatter.colorOf(close, preClose);
                            numericValues[Math.abs(row - 0)][8] = NumberFormatter.toSortValue(close, (int) Math.pow(10, decimal));
                            textValues[Math.abs(row - 0)][9] = NumberFormatter.formatChangeRate(close, preClose);
                            colorValues[Math.abs(row - 0)][9] = colorValues[Math.abs(row - 0)][8];
                            numericValues[Math.abs(row - 0)][9] = NumberFormatter.toSortValue(close, preClose);
                            if (repid == 1)
                                colorValues[Math.abs(row - 0)][0] = 0xffffffff;
                            textValues[Math.abs(row - 0)][10] = codes[Math.abs(row - 0)]; // 股票代码
                            colorValues[Math.abs(row - 0)][10] = 0xffffff00;
                            numericValues[Math.abs(row - 0)][10] = 0;
                            
                        }

                    } else if (printGroup == 0x1410) {

                        // Layout for group 0x1410: code, name, decimal and unit skipped, preClose,
                        // open skipped, close, two ints skipped and a packed volume. Then come
                        // optional blocks chosen by the bits of printGroup.
                        for (int row = pageOffset; row < pageOffset + cnt; row++) {

                            // 记录代码
                            String code = reader.readString();
                            codes[row] = code;

                            // 记录名称
                            textValues[Math.abs(row - 0) + 0][0] = reader.readString();

                            numericValues[Math.abs(row - 0) + 0][0] = 0;
                            colorValues[Math.abs(row - 0) + 0][0] = 0xffff9c00;
                            names[row] = textValues[Math.abs(row - 0) + 0][0];

                            reader.readByte(); // 小数位数
                            reader.readByte(); // 价格单位
                            int preClose = reader.readInt(); // 昨收盘
                            reader.readInt(); // 今开盘
                            int close = reader.readInt(); // 收盘价
                            reader.readInt();
                            reader.readInt();
                            long volume = NumberFormatter.unpackLong(reader.readInt());

                            long inAmount = 0, outAmount = 0, netInAmount = 0;
                            int tmpVol = 0;
                            // 实时量比
                            if (((printGroup >>> 4) & 0x0001) != 0) {
                                tmpVol = reader.readShort();
                            }
                            // 委差委比
                            if (((printGroup >>> 10) & 0x0001) != 0) {
                                reader.readInt(); // 委比
                                reader.readInt(); // 委差
                                reader.readInt(); // 委买价
                                reader.readInt(); // 委卖价
                            }

                            // The eight-int block is read in full to keep alignment. Only the
                            // first two values feed the in and out amounts.
                            if (((printGroup >>> 12) & 0x0001) != 0) {
                                int tmpvalue = reader.readInt(); // 外盘
                                int tmpvalue2 = reader.readInt(); // 内盘
                                int tmpvalue3 = reader.readInt();
                                int tmpvalue4 = reader.readInt();
                                int tmpvalue5 = reader.readInt();
                                int tmpvalue6 = reader.readInt();
                                int tmpvalue7 = reader.readInt();
                                int tmpvalue8 = reader.readInt();

                                inAmount = NumberFormatter.unpackLong(tmpvalue);
                                outAmount = NumberFormatter.unpackLong(tmpvalue2);
                                NumberFormatter.unpackLong(tmpvalue3);
                                NumberFormatter.unpackLong(tmpvalue4);
                                NumberFormatter.unpackLong(tmpvalue5);
                                NumberFormatter.unpackLong(tmpvalue6);
                                NumberFormatter.unpackLong(tmpvalue7);
                                NumberFormatter.unpackLong(tmpvalue8);

                            }

                            // 净流入
                            netInAmount = inAmount - outAmount;

                            String netInPercent = NumberFormatter.formatAmplitude(Math.abs(netInAmount), volume); // 百分比
                            textValues[Math.abs(row - 0) + 0][1] = AppUtils.formatAmount(netInAmount);
                            numericValues[Math.abs(row - 0) + 0][1] = netInAmount;
                            colorValues[Math.abs(row - 0) + 0][1] = NumberFormatter.signColor(netInAmount);

                            textValues[Math.abs(row - 0) + 0][3] = AppUtils.formatAmount(inAmount);
                            numericValues[Math.abs(row - 0) + 0][3] = inAmount;
                            colorValues[Math.abs(row - 0) + 0][3] = 0xffff0000;

                            textValues[Math.abs(row - 0) + 0][4] = AppUtils.formatAmount(outAmount);
                            numericValues[Math.abs(row - 0) + 0][4] = outAmount;
                            colorValues[Math.abs(row - 0) + 0][4] = 0xff00ff00;

                            textValues[Math.abs(row - 0) + 0][2] = netInPercent;
                            numericValues[Math.abs(row - 0) + 0][2] = netInAmount;
                            colorValues[Math.abs(row - 0) + 0][2] = colorValues[Math.abs(row - 0) + 0][1];

                            // Volume is shown multiplied by 10000 but sorted on the raw value.
                            textValues[Math.abs(row - 0) + 0][5] = AppUtils.formatAmount(10000L * volume);
                            numericValues[Math.abs(row - 0) + 0][5] = volume;
                            colorValues[Math.abs(row - 0) + 0][5] = 0xff00ffff;

                            // The ratio short is shifted by 10000 against 10000 to format it as a
                            // rate. A "%" is added unless the formatter returned "-".
                            textValues[Math.abs(row - 0) + 0][7] = NumberFormatter.formatChangeRate(tmpVol + 10000, 10000);
                            numericValues[Math.abs(row - 0) + 0][7] = tmpVol;
                            if (!"-".equals(textValues[Math.abs(row - 0) + 0][7]))
                                textValues[Math.abs(row - 0) + 0][7] += "%";
                            colorValues[Math.abs(row - 0) + 0][7] = 0xff00ffff;

                            textValues[Math.abs(row - 0) + 0][6] = NumberFormatter.formatChangeRate(close, preClose);
                            numericValues[Math.abs(row - 0) + 0][6] = close - preClose;
                            if (!"-".equals(textValues[Math.abs(row - 0) + 0][6]))
                                textValues[Math.abs(row - 0) + 0][6] += "%";
                            colorValues[Math.abs(row - 0) + 0][6] = NumberFormatter.colorOf(close, preClose);

                            textValues[Math.abs(row - 0) + 0][8] = code;
                            numericValues[Math.abs(row - 0) + 0][8] = 0;
                            colorValues[Math.abs(row - 0) + 0][8] = 0xffffff00;
                        
                        }

                    } else if (printGroup == 0x0400) {

                        // Layout for group 0x0400: the same head, high and low skipped, a packed
                        // volume read and dropped, then four ints shown as rates in columns 1 to
                        // 4.
                        for (int row = pageOffset; row < pageOffset + cnt; row++) {
                            // 核对代码
                            String code = reader.readString();
                            codes[row] = code;

                            // 核对名称
                            textValues[Math.abs(row - 0) + 0][0] = reader.readString();
                            numericValues[Math.abs(row - 0) + 0][0] = 0;
                            colorValues[Math.abs(row - 0) + 0][0] = 0xffff9c00;
                            names[row] = textValues[Math.abs(row - 0) + 0][0];

                            int decimal = reader.readByte(); // 小数位数
                            reader.readByte(); // 价格单位
                            int preClose = reader.readInt(); // 昨收盘
                            reader.readInt(); // 今开盘
                            int close = reader.readInt(); // 收盘价
                            reader.readInt(); // 最高价
                            reader.readInt(); // 最低价
                            NumberFormatter.unpackLong(reader.readInt());

                            int tmpvalue = 0, tmpvalue2 = 0, tmpvalue3 = 0, tmpvalue4 = 0;
                            tmpvalue = reader.readInt();
                            tmpvalue2 = reader.readInt();
                            tmpvalue3 = reader.readInt();
                            tmpvalue4 = reader.readInt();

                            textValues[Math.abs(row - 0) + 0][1] = NumberFormatter.formatChangeRate(tmpvalue + 10000, 10000);
                            numericValues[Math.abs(row - 0) + 0][1] = tmpvalue;
                            colorValues[Math.abs(row - 0) + 0][1] = NumberFormatter.colorOf(tmpvalue + 10000, 10000);
                            textValues[Math.abs(row - 0) + 0][2] = NumberFormatter.formatChangeRate(tmpvalue2 + 10000, 10000);
                            numericValues[Math.abs(row - 0) + 0][2] = tmpvalue2;
                            colorValues[Math.abs(row - 0) + 0][2] = 0xff00ffff;

                            textValues[Math.abs(row - 0) + 0][3] = NumberFormatter.formatChangeRate(tmpvalue3 + 10000, 10000);
                            numericValues[Math.abs(row - 0) + 0][3] = tmpvalue3;
                            colorValues[Math.abs(row - 0) + 0][3] = NumberFormatter.colorOf(tmpvalue3 + 10000, 10000);

                            textValues[Math.abs(row - 0) + 0][4] = NumberFormatter.formatChangeRate(tmpvalue4 + 10000, 10000);
                            numericValues[Math.abs(row - 0) + 0][4] = tmpvalue4;
                            colorValues[Math.abs(row - 0) + 0][4] = 0xff00ffff;

                            textValues[Math.abs(row - 0) + 0][5] = NumberFormatter.formatPrice(close, decimal);
                            // This close column sorts on the raw scaled close, not on a
                            // toSortValue result.
                            numericValues[Math.abs(row - 0) + 0][5] = close;
                            colorValues[Math.abs(row - 0) + 0][5] = NumberFormatter.colorOf(close, preClose);
                            textValues[Math.abs(row - 0) + 0][6] = NumberFormatter.formatChangeRate(close, preClose);
                            numericValues[Math.abs(row - 0) + 0][6] = NumberFormatter.toSortValue(close, preClose);
                            colorValues[Math.abs(row - 0) + 0][6] = NumberFormatter.colorOf(close, preClose);
                            textValues[Math.abs(row - 0) + 0][7] = code; // 股票代码
                            numericValues[Math.abs(row - 0) + 0][7] = 0;
                            colorValues[Math.abs(row - 0) + 0][7] = 0xffffff00;
                        }
                    }

                    // A reply is shown only when it is the page at offset 50, or when the whole
                    // list fits in one page. For example, with totalCount 80 the first reply is
                    // held back and rows 50..99 are requested. The second reply, at offset 50,
                    // then shows all 80 rows. With 50 or fewer, the first reply is shown directly.
                    if ((pageOffset > 0) || (AppState.totalCount <= 50)) {
                        AppUtils.logDebug("tableCtrl set data");
                        if (textValues != null) {
                            dataTable.setTotalRows(textValues.length);
                        }
                        dataTable.setStartIndex(0);
                        AppUtils.logDebug("type = " + (dataTable.getRowCount() > 0 ? 0 : 1));
                        boolean b;
                        long[] l;
                        String[] ts;
                        int[] cs;

                        // A bubble sort over the sort column: each pass moves the extreme key to
                        // the end and stops early after a pass with no swaps. For example, keys
                        // {3,9,5} with order 0 become {9,3,5}, then {9,5,3}, and the second pass
                        // makes no swaps and stops.
                        int columnIndex = sortColumn;
                        for (int i = 0; i < numericValues.length - 1; i++) {
                            b = false;
                            for (int j = 0; j < numericValues.length - i - 1; j++) {
                                if ((sortOrder == 0 && numericValues[j][columnIndex] < numericValues[j + 1][columnIndex])
                                        || (sortOrder == 1 && numericValues[j][columnIndex] > numericValues[j + 1][columnIndex])) {
                                    b = true;
                                    l = numericValues[j];
                                    numericValues[j] = numericValues[j + 1];
                                    numericValues[j + 1] = l;
                                    ts = textValues[j];
                                    textValues[j] = textValues[j + 1];
                                    textValues[j + 1] = ts;
                                    cs = colorValues[j];
                                    colorValues[j] = colorValues[j + 1];
                                    colorValues[j + 1] = cs;
                                    String tmp = codes[j];
                                    codes[j] = codes[j + 1];
                                    codes[j + 1] = tmp;
                                    tmp = names[j];
                                    names[j] = names[j + 1];
                                    names[j + 1] = tmp;
                                }
                            }
                            if (!b)
                                break;
                        }

                        // The local list is rebuilt in display order, so the next request and a
                        // row selection line up with the sorted rows.
                        selectedCodes.clear();
                        for (int i = 0; i < codes.length; i++) {
                            selectedCodes.add(codes[i]);
                        }
                        dataTable.clearData();
                        // The sorted rows replace whatever the table held, with automatic paging
                        // off. The total row count is then taken from the table itself.
                        dataTable.setData(1, textValues, colorValues);
                        dataTable.setAutoPage(false);// 是否开启自动分页功能
                        dataTable.setTotalRows(dataTable.getRowCount());

                        // Records which reply was shown last.
                        lastPageOffset = pageOffset;

                    } else if ((cnt < AppState.totalCount) && (AppState.totalCount > 50)) {
                        requestPage(false, false, 50, 50);
                    }
                }
                // Outside 9:00 to 15:30 server time, lastRequest is passed to postRequest. For
                // example, 15:29 leaves it alone, while 15:30 and 8:59 both pass it on.
                if (AppState.serverHour < 9 || AppState.serverHour > 15 || (AppState.serverHour == 15 && AppState.serverMinute >= 30)) {
                    postRequest(lastRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleError(Exception error) {
        // Closes whichever pull end loadingKey names and shows an error toast. It does this for
        // any failed request, table requests included.
        if (loadingKey == 2100) {
            appendList.completeLoad(2100, 3001, false);
            Toast.makeText(this, getResources().getString(R.string.data_Loading_error), 2000).show();
        } else {
            appendList.completeLoad(2200, 3001, false);
            Toast.makeText(this, getResources().getString(R.string.data_Loading_error), 2000).show();
        }
    }

    /**
     * Builds a 2955 request with code 0x6B for count codes of the local list, starting at
     * startIndex, under poll id 1002. handleResponse places any 1002 reply at row 50 whatever
     * startIndex was; the one call in this file passes 50.
     */
    public void requestPage(boolean exString, boolean last, int startIndex, int count) {
        // With last true, the old request goes to postRequest, and the new one becomes lastRequest
        // and is also given to enqueueRequest.
        if (last) {
            postRequest(lastRequest);
        }
        dataTable.setSortMode(sortOrder);
        RequestPacket2 req = new RequestPacket2(2955);
        req.writeShort(0x00006B);
        req.writeShort(columnGroup);
        req.writeStringArray(selectedCodes, startIndex, count);
        RequestPacket request = new RequestPacket(req, screenId);
        request.setPollId(1002);
        enqueueRequestQuiet(request, exString);
        if (last) {
            lastRequest = request;
            enqueueRequest(request);
        }
        // The builder is closed only after the packet has been queued.
        req.close();
    }

    public void getFirstFragment() {
        // 初始化pop
        menuPopupView = LayoutInflater.from(this).inflate(R.layout.ui_pop_minestocklist, null);
        menuPopup = new PopupWindow(menuPopupView);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));// 透明背景，不设置时点击PopupWindow以外的区域无法关闭
        ListView popList = (ListView) menuPopupView.findViewById(R.id.popList);
        String sArray[] = getResources().getStringArray(R.array.pop_stockmine_list);
        popList.setAdapter(new StringArrayAdapter(this, sArray));
        popList.setOnItemClickListener(new StockMineMenuItemClickListener(this, sArray));
    }

    public void initGridPopup() {

        // Every grid entry uses the same common icon, matched by index with gridLabels.
        gridLabels = getResources().getStringArray(R.array.pop_stockmine_list2);
        // 初始化网格Popup
        gridPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_layout2, null);
        gridPopup = new PopupWindow(gridPopupView);
        gridPopup.setBackgroundDrawable(new ColorDrawable(0));// 透明背景，不设置时点击PopupWindow以外的区域无法关闭
        GridView gridview = (GridView) gridPopupView.findViewById(R.id.popup_gridview);
        Integer[] items = new Integer[gridLabels.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = R.drawable.icon_common;
        }
        gridAdapter = new GridElementAdapter(this, 0, items, gridLabels, -1);
        gridview.setAdapter(gridAdapter);
        int lengthRow;
        // Rows = ceil(labels / 4). For example, 9 labels give 2 + 1 = 3 rows, so the grid is 3 ×
        // dip85 high and dip310 wide.
        if ((gridLabels.length % 4) == 0) {
            lengthRow = (gridLabels.length / 4);
        } else {
            lengthRow = (gridLabels.length / 4) + 1;
        }
        gridview.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dip310), (int) (lengthRow * getResources().getDimension(R.dimen.dip85))));
        gridview.setOnItemClickListener(new DropdownItemClickListener(this));
    }

    public void buildColumnIndex() {
        // Slot 0 always holds column 0, and enabled columns follow in order. columnCount counts
        // them plus that first column. For example, with hotKeyChecks3 {true,false,true},
        // hotKeyIds3 {5,7,9} and sortSeq 9, columnIndexes becomes {0,5,9,0}, columnCount becomes 3,
        // and sortSeq becomes 3 (i + 1).
        loadHotKeys();
        // One slot longer than the checks, so slot 0 fits. Slots after the last checked key stay
        // 0.
        columnIndexes = new byte[AppState.hotKeyChecks3.length + 1];
        columnIndexes[0] = 0;
        columnCount = 0;

        for (int i = 0; i < AppState.hotKeyChecks3.length; i++) {
            if (AppState.hotKeyChecks3[i]) {
                columnCount++;
                columnIndexes[columnCount] = AppState.hotKeyIds3[i];
                if (AppState.hotKeyIds3[i] == sortSeq) {
                    sortSeq = (i + 1);
                    // The table selection moves to the slot where the sorted column now appears.
                    dataTable.setSelectedCol(sortSeq);
                }
            }
        }
        columnCount++;
        dataTable.setColumnOrder(columnIndexes, columnCount);

    }

    public void resetSortSeq() {

        // The sort selection goes back to column 0 before the quick keys are copied out.
        sortSeq = 0;
        dataTable.setSelectedCol(sortSeq);
        // The quick-key screen (type 2) edits copies of this table's quick keys.
        loadHotKeys();
        // clone gives separate arrays, so changes made to the copies on the settings screen do not
        // alter the hot-key arrays of this table.
        AppState.mineListHotKeys = AppState.hotKeyTitles3.clone();
        AppState.mineListHotKeyChecks = AppState.hotKeyChecks3.clone();
        AppState.mineListHotKeyIds = AppState.hotKeyIds3.clone();
    }

    /**
     * The quick keys of the quote table (HotKeySettingScreen type 2, stored as HOTKEY_TITLE_3 /
     * HOTKEY_CHECK_3 / HOTKEY_ID_3), or every column between the name and the code of
     * cash_table_header when none are stored (or they do not fit it).
     */
    private void loadHotKeys() {
        ConfigTableScreen.loadHotKeys(2, getResources().getStringArray(R.array.cash_table_header));
    }

    @Override
    public void onPullStateChanged(View header, int action) {
        // The view's id tells which end is reporting: hj_List_animView is the bottom arrow and any
        // other view is the top one. Action 4000 shows the "release to load" text, and each end
        // flips its arrow image the opposite way from the other.
        ImageView ani_header;
        TextView bippview;
        if (header.getId() == R.id.hj_List_animView) {
            bippview = (TextView) findViewById(R.id.hj_ListBot_tv);
            if (action == 4000) {
                ani_header = (ImageView) header;
                ani_header.setImageResource(R.drawable.arrow1);
                bippview.setText(getResources().getString(R.string.release_loaddata));
            } else {
                ani_header = (ImageView) header;
                ani_header.setImageResource(R.drawable.arrow);
                bippview.setText(getResources().getString(R.string.drag_up_refresh));
            }
        } else {
            bippview = (TextView) findViewById(R.id.hj_ListTop_tv);
            if (action == 4000) {
                ani_header = (ImageView) header;
                ani_header.setImageResource(R.drawable.arrow);
                bippview.setText(getResources().getString(R.string.release_loaddata));
            } else {
                ani_header = (ImageView) header;
                ani_header.setImageResource(R.drawable.arrow1);
                bippview.setText(getResources().getString(R.string.drag_down_refresh));
            }
        }

    }

    @Override
    public void onPullProgress(View headerView, View footerView, int action) {
        TextView bippview;
        // Action 2200 resets the bottom text; any other action resets the top text.
        if (action == 2200) {
            bippview = (TextView) findViewById(R.id.hj_ListBot_tv);
            bippview.setText(getResources().getString(R.string.drag_up_refresh));
        } else {
            bippview = (TextView) findViewById(R.id.hj_ListTop_tv);
            bippview.setText(getResources().getString(R.string.drag_down_refresh));
        }

    }

    @Override
    public void onScreenChanged(int id) {
        // The ids match the entries of the drop-down menu.
        switch (id) {
        case 0:// 删除,添加自选股
            // With no table rows yet, empty arrays are put in the bundle so the add/remove screen
            // never gets null lists. They stay in codes and names afterwards.
            if (codes == null || names == null) {
                names = new String[0];
                codes = new String[0];
            }
            Bundle bundle = new Bundle();
            bundle.putStringArray("names", names);
            bundle.putStringArray("codes", codes);
            openScreenWithData(StockAddMineListScreen.class, bundle);
            break;
        case 1:
            // The other screens are finished with 1000 before each new screen opens.
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            openScreenWithData(StockListScreen.class, bundle);
            break;
        // 决策系统
        case 2:
            finishOtherScreens(1000);
            AppState.advancedDecisionRight = false;
            // Bit 13 of permissionFlags grants the advanced right. The two rights together pick one of
            // four screen ids.
            AppState.advancedDecisionRight = ((int) (AppState.permissionFlags >>> 13 & 1) == 1) ? true : false;
            // For example, permissionFlags 0x2000 (8192) gives (8192 >>> 13) & 1 = 1, so the
            // advanced right is set, and a logged-in user gets screen id 1001.
            bundle = new Bundle();
            if (AppState.loggedIn && AppState.advancedDecisionRight) {
                bundle.putInt("screenId", 1001);
            } else if (!AppState.loggedIn && AppState.advancedDecisionRight) {
                bundle.putInt("screenId", 1003);
            } else if (AppState.loggedIn && !AppState.advancedDecisionRight) {
                bundle.putInt("screenId", 1004);
            } else {
                bundle.putInt("screenId", 1002);
            }

            openScreenWithData(DecisionSystem.class, bundle);
            break;
        case 3:// 今日热点-->"查看沪深个股5分钟涨幅"
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 4052);
            openScreenWithData(FiveMinuteListScreen.class, bundle);
            break;
        case 4:// 期货
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 4100);
            bundle.putInt("datakey", 3001);
            openScreenWithData(MyFutruesScreen.class, bundle);
            break;
        case 5:// 基金
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 2601);
            bundle.putBoolean("isStock", true);
            openScreenWithData(FundListScreen.class, bundle);
            break;
        case 6:// 外汇
            // The foreign-exchange screen opens only when checkPageAccess allows page 1; otherwise
            // nothing happens.
            if (AppUtils.checkPageAccess(1, StockMineListScreen.this)) {
                finishOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20109);
                openScreenWithData(WorldMarketScreen.class, bundle);

            }
            break;
        case 7:// 港股
            finishOtherScreens(1000);
            openScreen(HKMarketScreen.class);
            break;
        case 8:
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 20013);
            openScreenWithData(BondScreen.class, bundle);
            break;
        }
    }

    @Override
    public void onPullEnd(View footerView, View headerView, int action) {
        // Action 2200 hides the bottom spinner, and any other action hides the top spinner.
        if (action == 2200) {
            ProgressBar progress = (ProgressBar) findViewById(R.id.hj_gress_bottom);
            progress.setVisibility(View.INVISIBLE);
        } else {
            ProgressBar progress = (ProgressBar) findViewById(R.id.hj_gress_Top);
            progress.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Sends page 0 with code 107 (0x6B), the current column group and the full local code list,
     * under poll id 1001, so the reply is written from row 0. lastRequest is replaced before it is
     * queued, so enqueueRequest sends this new packet.
     */
    public void requestFirstPage(boolean exString) {
        postRequest(lastRequest);
        dataTable.setSortMode(sortOrder);
        pageOffset = 0;
        RequestPacket2[] req = { new RequestPacket2(2955) };
        req[0].writeShort(107);
        req[0].writeShort(columnGroup);
        req[0].writeStringArray(selectedCodes);
        RequestPacket request = new RequestPacket(req, screenId);
        request.setPollId(1001);
        lastRequest = request;
        enqueueRequestQuiet(request, exString);
        enqueueRequest(lastRequest);
    }

    public void setReloadFlag(boolean reloadFlag) {
        // refreshLayout reads this flag to choose between a full reload and a resend.
        this.reloadFlag = reloadFlag;
    }

    @Override
    public void initViews() {

        // The selection is copied first, because showScreen at the end of initViews sends it.
        selectedCodes.addAll(AppState.selectedCodes);// 添加自选股代码
        // 主菜单
        menuLabels = getResources().getStringArray(R.array.minestock_popwin_array);
        menuAdapter = new GridImageAdapter(this, 2, menuIcons, menuLabels);
        // Screen id 1100 also marks this screen's packets, which onTableColumnClick removes by
        // that id.
        screenId = 1100;
        setContentView(R.layout.table_layout2);
        setMainView(findViewById(R.id.table2_layout));
        titleView = (TitleView) findViewById(R.id.table_upbar);
        // 标题
        titleView.setTitle(getString(R.string.wdzx));
        // 更多
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.dtriangle);
        titleView.setRightIcon(bit);
        appendList = (AppendList) findViewById(R.id.main_news_list);
        // 加载适配器
        newsAdapter = new StockMineNewsAdapter(this);
        appendList.setAdapter(newsAdapter);
        // 表
        dataTable = (TableLayout) findViewById(R.id.table2_tableLayout);
        appendList.setItemClickListener(new StockMineNewsClickListener(this));
        appendList.setCallback(this);
        // 上拉加载的动画效果
        Animation atListBot = AnimationUtils.loadAnimation(this, R.anim.rotate_run);
        Animation atrListBot = AnimationUtils.loadAnimation(this, R.anim.rotate_back);
        appendList.setBottomAnimations(atListBot, atrListBot, R.id.hj_List_animView);
        // 下拉刷新的动画效果
        Animation atListTop = AnimationUtils.loadAnimation(this, R.anim.rotate_run);
        Animation atrListTop = AnimationUtils.loadAnimation(this, R.anim.rotate_back);
        appendList.setTopAnimations(atListTop, atrListTop, R.id.hj_List_TanimView);
        // The table starts as type 0x65. Both views are GONE until showScreen at the end makes the
        // table visible and sends the first request.
        tableType = 0x65;
        configureTable(tableType);
        // Both views share AppState.tableBounds, which onSetupExtra computes for the current
        // orientation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.tableBounds.getWidth(), AppState.tableBounds.getHeight());
        params.setMargins(AppState.tableBounds.getLeft(), AppState.tableBounds.getTop(), 0, 0);
        appendList.setLayoutParams(params);
        appendList.setVisibility(View.GONE);
        dataTable.setLayoutParams(params);
        dataTable.setVisibility(View.GONE);
        dataTable.setColumnCount(5);
        dataTable.setTitle(getString(R.string.wdzx));
        buildColumnIndex();
        bottomButton = (BottomButton) findViewById(R.id.table2_button);
        bottomButton.setSelectedIndex(2);
        taskBar = (TaskBar) findViewById(R.id.table2_btnbar);
        taskBar.setBarType(13);
        taskBar.setSelectedIndex(5);
        // Any orientation other than 0 (portrait) hides the bottom buttons and the task bar.
        if (orientation != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        // Both popups are built before showScreen runs, so the menu and grid are ready as soon as
        // the screen shows.
        getFirstFragment();// 初始化 PopupWindow
        initGridPopup();// 初始化 GridPopupWindow
        showScreen(tableType);
        AppUtils.recordCode("", 1001);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onTableColumnClick(int id) {
        // Clicks are ignored until rows exist. refreshLayout clears codes on reload, so clicks
        // stay ignored until the reply comes in.
        if (codes == null) {
            return;
        }
        AppUtils.logDebug("seqtable id = " + id); // 日志--用于调试
        // Queued packets for screen 1100 are removed, so an older reply does not overwrite the
        // re-sorted request.
        BaseThreadManager.getInstance().getHolder().removePacket(1100);
        if (numericValues == null)
            return;
        sortSeq = id;// 点击选中那列
        // A new column starts at order 0 (larger first), and clicking the same column flips the
        // order. For example, clicking column 3 twice gives 0 and then 1.
        if (id != sortColumn) {
            sortOrder = 0;
        } else {
            sortOrder = (sortOrder == 0) ? (byte) 1 : (byte) 0;
        }

        sortColumn = id;
        // The rows are requested again from row 0. The sort itself happens in handleResponse when
        // the reply arrives.
        pageOffset = 0;
        lastPageOffset = 0;
        dataTable.resetOffsetY();
        dataTable.clearData();
        if (tableType == 0x65) {
            requestFirstPage(true);
        } else if (tableType == 0x6A) {
            requestTableData(true);// 自选股图表
        }
    }

    @Override
    public void onAdReady(int resourceType) {
        // Only resource type 3 opens the menu popup.
        if (resourceType == 3) {
            showMenuPopup();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android's ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so this gives 0 for
        // portrait and 1 for landscape, matching the orientation checks elsewhere.
        orientation = newConfig.orientation - 1;
        AppUtils.logDebug("orientation = " + orientation);
        // onSetupExtra recomputes tableBounds here, and it must run before the layout params below
        // read them.
        updateMetrics();
        onSetupListeners();
        onSetupExtra();
        hidePopupWindow();
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.tableBounds.getWidth(), AppState.tableBounds.getHeight());
        params.setMargins(AppState.tableBounds.getLeft(), AppState.tableBounds.getTop(), 0, 0);
        dataTable.setLayoutParams(params);
        appendList.setLayoutParams(params);
        dataTable.setTableArea(AppState.tableBounds);
        dataTable.resetOffsetY();
        dataTable.refreshData();
        dataTable.updateScrollLimits();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back on the only screen in the stack shows dialog 0; otherwise it just finishes. The
            // method always returns false.
            if (AppState.screenStack.size() <= 1) {
                showDialog(0);
            } else {
                finish();
            }
            break;
        case KeyEvent.KEYCODE_MENU:// 系统菜单
            showPopupWindow();
            break;
        case KeyEvent.KEYCODE_SEARCH:// 代码搜索键
            openScreen(SearchStockScreen.class);
            break;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppUtils.logDebug("release=" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onStop() {
        // The last request is handed to postRequest before the screen stops.
        postRequest(lastRequest);
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The top of the visible frame is the status-bar height, which showMenuPopup adds to its
        // offset.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
    }

    @Override
    public void showPopupWindow() {
        // A full-width popup in 3 columns, at most 3 rows high. For example, rowHeight 40 and
        // density 1.5 give 40 × 3 × 1.5 + 1 = 181 px.
        int columnWidth = AppState.screenWidth;
        int maxHeight = (int) (AppState.rowHeight * 3 * AppState.density) + 1;
        setColumnCount(3);
        setPopupConfig(columnWidth, maxHeight, menuAdapter);
        super.showPopupWindow();
    }

    @Override
    public void onSetupExtra() {
        // The bottom-bar height is worked out once, from the text height and density, the first
        // time it is still 0.
        if (AppState.bottomBarHeight == 0) {
            AppState.bottomBarHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4f * AppState.density);
        }

        // Portrait takes the task bar, bottom bar and header off the screen height; landscape
        // takes off only the header. For example, 800 − 50 − 40 − 60 leaves 650 px in portrait.
        if (orientation == 0) {
            AppState.tableBounds = new Bounds(0, AppState.headerHeight, AppState.screenWidth, AppState.screenHeight - AppState.taskBarHeight - AppState.bottomBarHeight - AppState.headerHeight);
        } else {
            AppState.tableBounds = new Bounds(0, AppState.headerHeight, AppState.screenWidth, AppState.screenHeight - AppState.headerHeight);
        }

    }

    @Override
    public void onSetupListeners() {
    }

    @Override
    public void onPreDestroy() {
        // Opens the minute chart for the selected row. It does nothing until rows exist and when
        // the selection is outside 0 to count − 1.
        if (codes == null) {
            return;
        }
        int selectedRow = dataTable.getSelectedRow();
        int count = codes.length;
        if (selectedRow >= 0 && selectedRow < count) {
            String stockCode = codes[selectedRow];
            // The name is the first cell of the table's own row, and the code comes from the
            // sorted codes array at the same index.
            String stockName = ((String[]) dataTable.getRowCells().elementAt(selectedRow))[0];
            // 分时参数

            AppState.stockIndex = selectedRow;
            // The whole code list and the chosen index are copied into AppState, so the chart
            // screen can step through the same stocks.
            AppState.stockCodes = new String[count];

            for (int i = 0; i < codes.length; i++) {
                AppState.stockCodes[i] = codes[i];
            }
            Bundle bundle = new Bundle();
            bundle.putString("code", stockCode);
            bundle.putString("name", stockName);
            openScreenWithData(MinuteScreen.class, bundle);
            // The manager is attached after the screen is opened.
            MinuteScreen.attachManager(this);
        }

    }
}
