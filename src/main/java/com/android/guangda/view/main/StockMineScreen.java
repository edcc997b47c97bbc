/*
 * Shows the user's selected stocks either as a sortable quote table or as paged news and activity
 * lists, switching between them by an integer mode taken from the fragment arguments or a menu
 * click. Table modes send a binary 2955 request for the codes in AppState.selectedCodes, 50 codes
 * per page for cmd 107 or all at once for cmd 106. handlePacket parses each reply into parallel
 * per-row arrays, fills gaps with reorderByStockList, and on the last page bubble-sorts the rows
 * by the chosen column and hands them to the TableLayout. List modes send a JSON 3005 request
 * built in requestPage, and parseResponse appends the returned items to the adapter, with reloads
 * throttled to one per minute. Both reply handlers compare each reply with the current mode and
 * drop replies that no longer match.
 */
package com.android.guangda.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.guangda.rms.MyStockChangedBroadcastReceiver;
import com.android.guangda.rms.MyStockListener;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.news.BodyField;
import com.android.guangda.vo.news.HeaderField;
import com.android.guangda.vo.news.JsonHDItem;
import com.android.guangda.vo.news.JsonHeader;
import com.android.guangda.vo.news.JsonNewsItem;
import com.android.guangda.widget.AppendList;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.ListEventListener;
import com.android.guangda.widget.TableLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的自选股
public class StockMineScreen extends BaseFragment implements AdapterView.OnItemClickListener, HeaderCallback, ListEventListener {
    
    /**
     * Log tag used for the dropped-reply message in handlePacket and the message in onPause.
     */
    String tag = getClass().getSimpleName();

    /**
     * Current screen mode, defaulting to 101 and reread from the "mode" argument in initListViews,
     * prepareReload and bindHeader. 101, 106, 107 and 108 load the quote table page by page, 102
     * loads the table with one cmd 106 request, and 103, 104 and 105 show the pull-to-refresh list
     * instead.
     */
    int mode = 101;
    /**
     * Mode of the last list load. resetAndLoad throttles only when this equals mode, and
     * switchMode sets it to -1 on every table switch so the next list mode always reloads.
     */
    private int lastMode = -1;
    
    private View rootView;
    TableLayout table = null;

    /**
     * Stock codes in the order the server returned them; a null entry marks a row no reply has
     * filled. Index i of this and every array below describes the same row, and they are allocated
     * together in handlePacket and moved together by reorderByStockList.
     */
    private String[] sortedCodes = null;
    /**
     * Copy of sortedCodes made just before the sort; unlike sortedCodes it is swapped with the row
     * data, so it follows the displayed order.
     */
    private String[] rowKeys = null;
    private String[] rowTitles = null;
    private String[] rowNames = null;
    /**
     * Numeric key per cell used by the bubble sort, so columns sort by value rather than by their
     * formatted text.
     */
    private long[][] sortValues = null;
    /**
     * Per-row flag from bit 0 of the extra byte read at the end of each record; passed to the
     * table with the cell data.
     */
    private boolean[] rowFlags = null;
    /**
     * Per-row type byte read from each record and passed to the table with the cell data.
     */
    private int[] rowCodes = null;
    /**
     * Display text and colour for every row and column; each row's width is tableHeader.length.
     */
    private String[][] cellTexts = null;
    private int[][] cellColors = null;
    
    /**
     * Column last tapped in onTabChanged.
     */
    private int clickedColumn = 0;

    /**
     * First row index of the page being parsed, the page number times 50; compared with
     * lastBeginPos to decide whether the table must be cleared before new data.
     */
    private int beginPos = 0;
    private int lastBeginPos = 0;
    /**
     * Column and direction of the sort run on the last page: order 0 puts larger values first and
     * order 1 smaller values first.
     */
    private int sortColumn;
    private byte sortOrder;
    /**
     * Column titles loaded in setupTableForMode; their count sets the width of every per-row cell
     * array allocated in handlePacket.
     */
    String[] tableHeader = null;
    /**
     * Working copy of the selected codes, refreshed from AppState and rewritten from sortedCodes
     * after each full table load.
     */
    private Vector<String> stockCodeList;
    /**
     * Object type written into every 2955 request; switchMode sets it per mode, and handlePacket
     * picks the record layout from the value echoed back in the reply.
     */
    private int requestedObjType = 33273;
    byte[] rawBytes = null;
    int recordCount = 0;
    /**
     * Per-column flags handed to table.setHighlightFlags; index 0, the name column, stays false in
     * every layout.
     */
    boolean[] columnVisible;
    /**
     * Screen id of the hosting WindowsManager, sent with each 2955 request; the 34944 layout reads
     * one extra short when it equals 20105.
     */
    private int marketId;
    /**
     * Chooses which completeLoad state parseResponse reports when it finishes: 2100 when equal to
     * 2100, otherwise 2200.
     */
    private int listState;

    private long lastLoadTime = 0;//上一次加载新闻的时间 单位毫秒
    private int pageIndex = 0;//新闻列表或活动列表当前正在请求的  第几页
    private boolean lastPageReached = false;//标识当前请求新闻列表是否是最后一页

    private final long refreshInterval = 1 * 60 * 1000;//时间间隔一分钟  如果大于一分钟 则重新请求  否则不请求
    /**
     * Pull-to-refresh list shown in modes 103, 104 and 105 in place of the table.
     */
    private AppendList listView = null;
    /**
     * Adapter that receives newsItems or hdItems from parseResponse after each non-empty page.
     */
    NewsListAdapter adapter = null;
    /**
     * 自选股列表中的每支股票是否已从服务器端取到。<br>
     * 自选股排序时， 一些股票从服务器上请求到了，另一些股票未能直接请求到
     */
    private HashMap<String, Boolean> loadedFlags;
    /**
     * Snapshot of AppState.selectedCodes taken in initListViews; reorderByStockList walks it in
     * list order to find codes a reply left out.
     */
    String[] stockCodes;
    /**
     * News items accumulated over pages for modes 103 and 104; cleared by resetAndLoad and
     * appended by parseResponse.
     */
    ArrayList<JsonNewsItem> newsItems;
    /**
     * Activity items accumulated over pages for mode 105, under the same rules as newsItems.
     */
    ArrayList<JsonHDItem> hdItems;
    /**
     * Set from outside through setPendingRefresh and consumed once by onResume.
     */
    private boolean pendingRefresh;
    /**
     * Index of the 50-code page currently awaited for cmd 107; a reply whose poll id minus 1003
     * differs from it is dropped.
     */
    private int requestPageIndex = 0;
    /**
     * Receiver, filter and listener for the stock-changed action; all are registered in
     * onActivityCreated and released in onDestroy.
     */
    private MyStockChangedBroadcastReceiver stockChangedReceiver = new MyStockChangedBroadcastReceiver();
    private IntentFilter stockChangedFilter = new IntentFilter("com.android.guangda.action.MY_STOCK_CHANGED");
    private MyStockListener stockChangeListener = new RefreshCallback(this);
    /**
     * Rows received so far over the cmd 107 pages of one round; reset by the first page and by
     * every table switch.
     */
    private int loadedCount = 0;

    /**
     * Creates the working list on first use, then replaces its whole content so it mirrors
     * AppState.selectedCodes; called before returning to mode 101 from the menu.
     */
    private void refreshStockCodes() {
        if (stockCodeList == null) {
            stockCodeList = new Vector<String>(AppState.selectedCodes.size());
        }
        stockCodeList.clear();
        stockCodeList.addAll(AppState.selectedCodes);
    }

    /** 
     * 初始化所有的股票代码的判断数组，用于自选股排序
     */
    final void initLoadedFlags() {
        // Every selected code starts as not yet received; reorderByStockList rebuilds this map
        // from the codes each reply actually carried.
        this.loadedFlags = new HashMap<String, Boolean>(AppState.selectedCodes.size());
        for (String key: AppState.selectedCodes) {
            this.loadedFlags.put(key, false);
        }
    }
    
    /**
     * Runs refreshOnShow at most once per setPendingRefresh(true); the flag is cleared only after
     * the refresh call has returned.
     */
    private void applyPendingRefresh() {
        if (this.pendingRefresh) {
            this.refreshOnShow();
            this.pendingRefresh = false;
        }
    }
    
    private void switchToNewsMode() {
        // Mode 102 goes through the table branch of switchMode, which sends a single cmd 106
        // request for all selected codes.
        this.table.setTitle(getString(R.string.zxll));
        this.mode = 102;
        this.switchMode(mode);
    }
    
    private void resetAndLoad() {
        // Reloading the same mode within refreshInterval only closes the top indicator and shows a
        // toast. Example: a pull 30000 ms after the last successful page in the same mode is
        // refused, while one after 60000 ms or after a mode change goes through. lastLoadTime
        // moves only when parseResponse receives a non-empty page, so failed or empty loads do not
        // start the throttle.
        long curTime = System.currentTimeMillis();
        // 与上次访问服务器的时间间隔不到1分钟 则不访问服务器
        if ( (this.mode == this.lastMode) && curTime - this.lastLoadTime < refreshInterval) {
            this.listView.completeLoad(2100, 3001, false);
            Toast.makeText(getActivity(), getResources().getString(R.string.nodata_update),
                1000).show();
        } else {//大于1分钟时间差 重新请求   数据加载完后会重新赋值上一次请求的时间
            // Starting over drops the items of both lists and restarts paging at page 1 with the
            // last-page marker cleared.
            this.lastMode = this.mode;
            if (this.newsItems == null) {
                this.newsItems = new ArrayList<JsonNewsItem>();
            }
            this.newsItems.clear();
            if (this.hdItems != null) {
                this.hdItems.clear();
            }
            this.pageIndex = 0;
            this.lastPageReached = false;
            this.requestPage();
        }
    }

    private void requestPage() {
       
        // Once parseResponse has seen a page without a next marker, further bottom pulls only
        // close the footer and show a toast.
        if (this.lastPageReached) {
            this.listView.completeLoad(2200, 3001, false);
            Toast.makeText(getActivity(), getResources().getString(R.string.isLastPage),1000).show();
        } else {
            // serializeNulls makes Gson write null fields of the body and header as explicit nulls
            // instead of leaving them out.
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
            // LinkedHashMap keeps "data" before "header" in the serialized JSON object.
            Map<String, Object> jsonMap = new LinkedHashMap<String, Object>();
            // Service type 5 is sent only for mode 104 and 0 for every other mode.
            int serviceType = 0;
            if (this.mode == 104) {
                serviceType = 5;
            }
            // Pages are requested 1-based: pageIndex 0 asks for page 1, and parseResponse
            // increments pageIndex after each non-empty page.
            BodyField body = new BodyField(serviceType, AppState.userName, AppState.channelId, this.pageIndex + 1);
            jsonMap.put("data", body);
            // Header 101 for mode 105 and 100 otherwise; with the service type this yields the
            // pairs 100/0 for 103, 100/5 for 104 and 101/0 for 105, which parseResponse checks on
            // the reply.
            if(this.mode == 105){
                jsonMap.put("header", new HeaderField(101));
            }else {
                jsonMap.put("header", new HeaderField(100));
            }
            // The payload is a one-element JSON array holding that map, the same shape
            // parseResponse reads from replies.
            ArrayList<Object> jsonList = new ArrayList<Object>(1);
            jsonList.add(jsonMap);

            String jsonString = gson.toJson(jsonList, new FieldListType().getType());
            
            // The 3005 payload is one leading byte of value 2 followed by the JSON bytes in the
            // platform default charset; parseResponse skips the same leading byte and decodes the
            // rest with the same default charset.
            RequestPacket2 j2 = new RequestPacket2(3005);
            j2.writeByte(2);
            j2.writeBytes(jsonString.getBytes());
            RequestPacket packet = new RequestPacket(j2);
            this.sendRequest(packet, true);
            
        }
    }

    /**
     * 补全未请求到的股票并按自选股列表的顺序重新排列。
     * sortedCodes为返回的自选股
     * selectedCodes 为传入的自选股
     */
    private void reorderByStockList(int beginpos,int count) {
        // First pass rebuilds loadedFlags from the codes actually received and counts them over
        // the whole array; a null anywhere in sortedCodes means a row is still missing.
        boolean isNull = false;
        int successCount = 0;
        this.loadedFlags.clear();
        for (String code: this.sortedCodes) {
            if (code == null) {
                isNull = true;
            } else {
                successCount++;
                this.loadedFlags.put(code, true);
            }
        }
        // Nothing to repair when the reply covered every selected code with no gaps.
        if (AppState.selectedCodes != null && AppState.selectedCodes.size() == this.sortedCodes.length && !isNull) {
            return;
        }
        // Gaps are filled from slot successCount onward, scanning the snapshot from the first code
        // of the requested page, beginpos times 50.
        int i = successCount;
        int codeIndex = beginpos*50;
        int end;
        
        // pageCount is the number of 50-code pages rounded up: 120 codes give 3 and 100 give 2; a
        // totalCount of 0 still gives 1.
        int pageCount;
        if (AppState.totalCount > 0 && AppState.totalCount % 50 == 0) {
            pageCount = AppState.totalCount / 50;
        } else {
            pageCount = AppState.totalCount / 50 + 1;
        }
        
        // On the last page the fill runs to totalCount, otherwise to the end of this 50-row page.
        // Example: totalCount 120 with beginpos 2 gives pageCount 3 and end 120, while beginpos 0
        // gives end 50.
        if(beginpos+1 == pageCount){
            end = AppState.totalCount;
        }else{
            end = (beginpos + 1)*50;
        }
        
        // Each filled-in code is also written into the last column, tableHeader.length - 1, where
        // the parse loops place the code of received rows.
        int j = this.tableHeader.length;
        // 找到没有请求成功的位置和股票代码
        for (; i < end; i++) {
            for (;codeIndex<end;codeIndex++) {
                if (Boolean.TRUE.equals(this.loadedFlags.get(this.stockCodes[codeIndex]))) {
                    continue;
                }
                this.sortedCodes[i] = this.cellTexts[i][j - 1] = this.stockCodes[codeIndex];
                codeIndex++;
                break;
            }
        }
        // With no code received there is no misplaced row to move, and the filled-in codes are
        // already in list order.
        if (successCount == 0) {
            return;
        }

        // 按照用户的自选股列表，重新填充无序数组
        final Vector<String> userStocks = AppState.selectedCodes;
        
        int value;
        // Insertion pass: each row from successCount on moves to its index in the user's list,
        // shifting the rows between down by one. Continuing the example, [A,C,E,B,D] becomes
        // [A,B,C,E,D] when B moves to index 1, then [A,B,C,D,E] when D moves to index 3.
        for (i = successCount; i < end; i++) {
            // 计算当前自选股应该所在的排序后的位置
            value = userStocks.indexOf(this.sortedCodes[i]);
            if (value == -1 || value == i) { // indexOf 返回-1, 或者自己本身正确, 现在位置没有错, 跳过
                continue;
            }
            // 将其他元素向后移动 , 直到把 x 元素放到进入 x 位置
            final String code = this.sortedCodes[i];
            final String name = this.rowNames[i];
            final String[] texts = this.cellTexts[i];
            final int[] color = this.cellColors[i];
            final long[] sort = this.sortValues[i];
            final boolean flag = this.rowFlags[i];
            final int typeCode = this.rowCodes[i];
            for (int j0 = i - 1; j0 >= value; j0--) {
                this.rowFlags[j0 + 1] = this.rowFlags[j0];
                this.rowCodes[j0 + 1] = this.rowCodes[j0];
                this.sortedCodes[j0 + 1] = this.sortedCodes[j0];
                this.rowNames[j0 + 1] = this.rowNames[j0];
                this.cellTexts[j0 + 1] = this.cellTexts[j0];
                this.cellColors[j0 + 1] = this.cellColors[j0];
                this.sortValues[j0 + 1] = this.sortValues[j0];
            }
            // 将元素 x 放到正确的位置
            this.sortedCodes[value] = code;
            this.rowNames[value] = name;
            this.cellTexts[value] = texts;
            this.cellColors[value] = color;
            this.sortValues[value] = sort;
            this.rowFlags[value] = flag;
            this.rowCodes[value] = typeCode;
        }
    }
    

    /**
     * Decodes a 3005 JSON reply for the list modes; the finally block closes the pull indicator
     * after every outcome, including the early returns and a malformed body.
     */
    private void parseResponse(byte[] buffer){      
        PacketReader2 reader = new PacketReader2(buffer);
        // Byte 0 is the marker byte written by requestPage; the JSON text is everything after it.
        int length = buffer.length - 1;
        reader.readByte();
        String repStr = new String(buffer, 1, length);
        try{
            // An empty body only shows a toast; the finally block still completes the load.
            if (TextUtils.isEmpty(repStr)) {
                this.showToast("Empty Json data ");
                return;
            }
            JSONArray arr = new JSONArray(repStr);
            JSONObject jObject = arr.getJSONObject(0);
            com.google.gson.Gson gson = new com.google.gson.Gson();
            JsonHeader header = gson.fromJson(jObject.getJSONObject("header")
                .toString(), JsonHeader.class);
            // An error flag of "1" only shows a toast; the mode check and parsing still run on
            // whatever data the reply carries.
            if("1".equals(header.getError())){
                //拒绝服务 或 服务器错误 等
                Toast.makeText(getActivity(), getResources()
                    .getString(R.string.data_Loading_error), 1000).show();
            }

            // 返回的数据与当前模式不符时丢弃
            if (("100".equals(header.getService()) && ("0".equals(header.getType())&&this.mode!=103))
                || ("100".equals(header.getService()) && ("5".equals(header.getType())&&this.mode!=104))
                || ("101".equals(header.getService()) && ("0".equals(header.getType())&&this.mode!=105))) {
                // Example: a 100/5 reply arriving after the user moved from mode 104 to 103 is
                // ignored, so items meant for one list never land in another.
                return;
            }
            JSONArray array = jObject.getJSONArray("data");
            // Modes 103 and 104 share newsItems and 105 uses hdItems; any other mode ignores the
            // data.
            switch (this.mode) {
              
            case 103:
            case 104:
                if (this.newsItems == null) {
                    this.newsItems = new ArrayList<JsonNewsItem>();
                }
                // A page without a next marker is the last one. Only a non-empty page advances
                // pageIndex and lastLoadTime, so after an empty page the next pull asks for the
                // same page again and the throttle stays open.
                ArrayList<JsonNewsItem> items2 = (ArrayList<JsonNewsItem>) gson.fromJson(array.toString(), new NewsListType().getType());
                if(items2 != null && items2.size() > 0){
                    if(header.getNext() == null || header.getNext().equals("")){
                        this.lastPageReached = true;
                    }
                    this.newsItems.addAll(items2);
                    this.adapter.setNewsItems(this.newsItems);
                    this.lastLoadTime = System.currentTimeMillis();//本次请求的时间记录下来 可用来下一次加载刷新
                    this.pageIndex++;
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.data_Loading_none),3000).show();
                }
                
                break;
            case 105://活动
                if (this.hdItems == null) {
                    this.hdItems = new ArrayList<JsonHDItem>();
                }
                // Activity pages follow the same rules as news pages: last-page marker from the
                // header, and counters moved only by a non-empty page.
                ArrayList<JsonHDItem> hdlist = (ArrayList<JsonHDItem>) gson.fromJson(array.toString(), new HdItemListType().getType());
                if(hdlist != null && hdlist.size() > 0){
                    if(header.getNext() == null || header.getNext().equals("")){
                        this.lastPageReached = true;
                    }
                    this.hdItems.addAll(hdlist);
                    this.adapter.setHdItems(this.hdItems);
                    this.lastLoadTime = System.currentTimeMillis();//本次请求的时间记录下来 可用来下一次加载刷新
                    this.pageIndex++;
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.data_Loading_none),3000).show();
                }
                break;
            }
            
        }catch(JSONException e){
            e.printStackTrace();
        } finally {
            // 不论请求是否失败 都进行收尾
            if(this.listState == 2100){
                this.listView.completeLoad(2100, 3001, false);
            }else{
                this.listView.completeLoad(2200, 3001, false);
            }
            
        }
        
                
    }

    /*********
     * 切换选股 参数化
     * @param mode
     */
    private void setupTableForMode(int mode) {
        // Resets scrolling and data before choosing a layout. Modes other than 101, 102, 106, 107
        // and 108 keep the previous header and flags.
        this.table.updateVisibleRange();
        this.table.resetScroll();
        this.table.refreshData();
        if (mode == 101 || mode == 102) {
            boolean[] cols = new boolean[16];
            cols[1] = cols[2] = cols[3] = cols[4] = cols[5] = cols[6] = true;
            cols[7] = cols[8] = cols[9] = cols[10] = cols[11] = cols[12] = true;
            cols[13] = cols[14] = cols[15] = true;
            this.columnVisible = cols;

            this.tableHeader = getResources().getStringArray(R.array.cash_table_header);
            this.table.setColumnCount(5);
        } else if (mode == 106) {
            boolean[] cols = new boolean[11];
            cols[1] = cols[2] = cols[3] = cols[4] = cols[5] = cols[6] = true;
            cols[7] = cols[8] = cols[9] = true;
            this.columnVisible = cols;

            this.tableHeader = getResources().getStringArray(R.array.level2_table_header);
            this.table.setColumnOrder(null, 0);
            this.table.setColumnCount(4);
        } else if (mode == 108) {
            boolean[] cols = new boolean[7];
            cols[1] = cols[2] = cols[3] = cols[4] = cols[5] = cols[6] = true;
            this.columnVisible = cols;

            this.tableHeader = getResources().getStringArray(R.array.partstatic_table_header);
            this.table.setColumnOrder(null, 0);
            this.table.setColumnCount(4);
        } else if (mode == 107) {
            boolean[] cols = new boolean[8];
            cols[1] = cols[2] = cols[3] = cols[4] = cols[5] = cols[6] = cols[7] = true;
            this.columnVisible = cols;

            this.tableHeader = getResources().getStringArray(R.array.sv_table_header);
            this.table.setColumnOrder(null, 0);
            this.table.setColumnCount(5);
        }
        // Titles and highlight flags are applied after the layout choice, so they always match the
        // header array chosen above.
        this.table.refreshLayout();
        this.table.setColumnTitles(this.tableHeader);
        this.table.setHighlightFlags(this.columnVisible);
        this.table.setSelectedCol(0);
        this.table.setPlainMode(true);
        this.table.clearData();

        // Every parse layout gives column 0 a sort key of 0 for every row, so this default sort
        // makes no swaps and rows keep reply order until a column is tapped.
        this.sortColumn = 0;
        this.sortOrder = 0;

        this.beginPos = 0;
        this.lastBeginPos = 0;
        this.table.setSortMode(this.sortOrder);
    }

    /*********
     * 切换选股 界面处理
     *
     * @param mode
     */
    private void switchMode(int mode) {
        // List modes only swap visibility and reload through the throttled resetAndLoad; table
        // rows stay as they are.
        if(mode == 103 || 
           mode == 104 ||
           mode == 105){
            this.listView.setVisibility(View.VISIBLE);
            this.table.setVisibility(View.INVISIBLE);
            resetAndLoad();
        }else{
            this.listView.setVisibility(View.INVISIBLE);
            this.table.setVisibility(View.VISIBLE);
            // Table modes drop the previous rows and reset paging and layout before sending the
            // request; the row arrays are rebuilt when the first reply page arrives.
            this.rowKeys = null;
            this.rowTitles = null;
            this.sortedCodes = null;
            this.rowNames = null;
            this.table.clearData();

            this.beginPos = 0;
            this.lastBeginPos = 0;
            loadedCount = 0;
            this.setupTableForMode(mode);
            // Any list mode entered after a table mode therefore bypasses the one-minute throttle.
            this.lastMode = -1;
            // Each table mode records its own code through AppUtils.recordCode and sets the object
            // type that selects both the server's record layout and the parse branch in
            // handlePacket. Mode 102 uses the same object type as 101 but fetches all codes in one
            // cmd 106 request.
            if (mode == 101) {

                AppUtils.recordCode("", 1001);
                this.requestedObjType = 33273;
                this.requestStockList(true);
                this.table.setTitle(getString(R.string.wdzx));
            } else if (mode == 106) {

                AppUtils.recordCode("", 1126);
                this.requestedObjType = 34944;
                this.requestStockList(true);
                this.table.setTitle(getString(R.string.dde));
            } else if (mode == 107) {//资金流向

                AppUtils.recordCode("", 1020);
                this.requestedObjType = 38032;
                this.requestStockList(true);
                this.table.setTitle(getString(R.string.zjlx));
            } else if (mode == 108) {//经典统计

                AppUtils.recordCode("", 1006);
                this.requestedObjType = 33920;
                this.requestStockList(true);
                this.table.setTitle(getString(R.string.jdtj));
            } else if (mode == 102) {

                AppUtils.recordCode("", 1110);
                this.requestedObjType = 33273;
                this.requestNewsList(true);
                this.table.setTitle(getString(R.string.zxll));
            }
        }
    }

    /**
     * Sends one cmd 106 request carrying every selected code without paging; handlePacket treats
     * its reply as starting at row 0 and fills the whole table from it. The previous package goes
     * to queueRequest first, and the new one is kept in reqPkg and passed to pushRequest.
     */
    private void requestNewsList(boolean runInThread) {
        queueRequest(reqPkg);
        table.setSortMode(sortOrder);
        RequestPacket2[] requests = new RequestPacket2[1];
        requests[0] = new RequestPacket2(2955);
        requests[0].writeShort(106);
        requests[0].writeShort(requestedObjType);
        requests[0].writeStringArray(AppState.selectedCodes);
        RequestPacket request = new RequestPacket(requests, marketId);
        sendRequest(request, runInThread);
        reqPkg = request;
        pushRequest(reqPkg);
    }

    @Override
    public void loadData() {
        // A pending reload rebuilds the whole mode. Otherwise list modes re-enter switchMode, so
        // the one-minute throttle applies, and table modes resend their first request; mode 109
        // matches no branch and loads nothing.
        if (isReloadPending()) {
            this.switchMode(this.mode);
        } else if(this.mode == 103 || 
                  this.mode == 104 ||
                  this.mode == 105){
            this.switchMode(this.mode);
        } else if (this.mode == 102) {
            this.requestNewsList(true);
        } else if (this.mode == 101 
                   || this.mode == 106
                   || this.mode == 107
                   || this.mode == 108) {
            this.requestStockList(true);
        }
    }
    
    public void initListViews(){
        
        // stockCodes and loadedFlags are built only when at least one code is selected.
        if (AppState.selectedCodes != null && AppState.selectedCodes.size() > 0) {
            this.stockCodes = AppState.selectedCodes.toArray(new String[AppState.selectedCodes.size()]);
            this.initLoadedFlags();
        }

        this.mode = this.getArgs().getInt("mode", 101);
        // Unlike the guarded snapshot above, this copy runs on every call and needs
        // AppState.selectedCodes to be non-null.
        stockCodeList = new Vector<String>();
        stockCodeList.addAll(AppState.selectedCodes);
        marketId = ((WindowsManager) getActivity()).getScreenId();
        
        // The adapter receives this fragment; pull events come back through the ListEventListener
        // methods below.
        adapter = new NewsListAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(new ColorDrawable(0x00000000));
        listView.setSelector(R.color.transparent);

        listView.setCallback(StockMineScreen.this);
        // Bottom and top indicators each get a run and a back rotation, bound to the two arrow
        // views that onPullReset restores.
        listView.setBottomAnimations(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.rotate_run),AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.rotate_back),R.id.hj_List_animView);
        listView.setTopAnimations(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.rotate_run),AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.rotate_back),R.id.hj_List_TanimView);
        // The list starts hidden; switchMode shows it only for modes 103 to 105.
        listView.setVisibility(View.GONE);
        listView.setItemClickListener(new NewsItemClickListener(this));
        
        WindowsManager wm = (WindowsManager) getActivity();
        wm.refreshDownloadList();

        this.table.setListener(this);
        // The table layout is set here and again by switchMode for table modes, which then sends
        // the first request.
        this.setupTableForMode(this.mode);
        this.table.setColumnCount(5);
        this.switchMode(mode);
    }

    @Override
    public void onPageReady() {
        // Opens the detail screen for the selected table row. Nothing happens when no row is
        // selected or when the table's code, cell, type and flag vectors differ in length.
        Vector<String> tableCodes = this.table.getRowKeys();
        if (tableCodes != null) {
            int currentRow = this.table.getSelectedRow();
            int length = tableCodes.size();

            if (currentRow >= 0 && currentRow < length) {
                
                Vector<String[]> allTexts = table.getRowCells();
                Vector<Integer> allColors = table.getRowTypes();
                Vector<Boolean> allFlags = table.getRowFlags();
                if (allTexts.size() != length || allColors.size() != length || allFlags.size() != length) {
                    return;
                }
                

                int screen = FragmentHolder.getInstance().getHomePage();
                int position = FragmentHolder.getInstance().tabOf(screen);
                Vector<StockVo> vos = StockListManager.getInstance().getStocks(position);

                // The shared vector for the home page's tab is cleared and refilled in place, one
                // StockVo per row built from cell 0 (the name), the row key, the row type and the
                // flag; the selected row index is stored with it before navigation 2002 receives
                // the selected StockVo.
                vos.clear();
                for (int index = 0; index < length; index++) {
                    StockVo vo = new StockVo(allTexts.get(index)[0], tableCodes.get(index),
                                    allColors.get(index), allFlags.get(index));
                    vos.add(vo);
                }
                    /****************数据准备***************************/
                    StockListManager.getInstance().setStocks(position, currentRow, vos);
                    /**************准备完毕，发送数据****************************/
                    Bundle args = new Bundle();
                    args.putInt("page_index", FragmentHolder.getInstance().getHomePage());
                    args.putBoolean("has_menu", false);
                    args.putBoolean("can_back", true);
                    args.putParcelable("stock_vo", vos.get(currentRow));
                    this.navigate(2002, args);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent; the list and table views found here are used by initListViews
        // and every handler below, so this must run first.
        rootView = inflater.inflate(R.layout.stock_mine_fragment, null);
        this.listView = (AppendList) this.rootView.findViewById(R.id.main_news_list);
        this.table = (TableLayout) rootView.findViewById(R.id.table2_tableLayout);
        return rootView;
    }

    @Override
    public void prepareReload() {
        // Rereads the mode from the arguments so a reload uses the current one, and resets the
        // table layout for it.
        this.mode = this.getArgs().getInt("mode", 101);
        this.setupTableForMode(this.mode);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }

    @Override
    public void bindHeader(Context ctx, HeaderConfig header) {
        // Also overwrites this.mode from the arguments, the same value initListViews reads; an
        // unknown mode leaves the title empty.
        header.style = 8740;

        String title = "";
        this.mode = this.getArgs().getInt("mode", 101);
        switch (this.mode) {
          case 101:
              title = ctx.getResources().getString(R.string.wdzx);
              break;
          case 102:
              title = ctx.getResources().getString(R.string.zxll);
              break;
          case 103:
              title = ctx.getResources().getString(R.string.minestock_menu_zxzx);
              break;
          case 104:
              title = ctx.getResources().getString(R.string.minestock_menu_zxyq);
              break;
          case 105:
              title = ctx.getResources().getString(R.string.minestock_menu_zxhd);
              break;
                
          case 106:
              title = ctx.getResources().getString(R.string.minestock_menu_zxdde);
              break;
          case 107://资金流向
              title = ctx.getResources().getString(R.string.minestock_menu_zxzjl);
              break;
          case 108://经典统计
              title = ctx.getResources().getString(R.string.minestock_menu_zxjdtj);
              break;
          case 109:
              title = ctx.getResources().getString(R.string.bjzxg);
              break;
        }
        header.title = title;
    }

    @Override
    public void onPullLoad(View header, int pullState) {
        // 2200 is the bottom pull and asks for the next page; any other state is a top pull and
        // restarts from page 1 under the one-minute throttle. pageIndex is only ever reset to 0 or
        // incremented in this class, so the bottom branch always reaches requestPage, which itself
        // stops after the last page.
        if(pullState == 2200){
            TextView downView =(TextView) getActivity().findViewById(R.id.hj_ListBot_tv);
            ProgressBar downProgressBar = (ProgressBar) getActivity().findViewById(R.id.hj_gress_bottom);
            
            if (this.pageIndex >= 0) {
                this.requestPage();
            }
            downProgressBar.setVisibility(View.VISIBLE);
            downView.setText(getResources().getString(R.string.data_isLoading));
            
        } else {
            TextView downView =(TextView) getActivity().findViewById(R.id.hj_ListTop_tv);
            ProgressBar downProgressBar = (ProgressBar) getActivity().findViewById(R.id.hj_gress_Top);
            
            this.resetAndLoad();
            
        }
    }
    @Override
    public void onPullReset(View header, View footer) {
        // Restores both ends of the list to their idle look: arrows back, prompt texts reset and
        // both spinners hidden.
        Activity activity = getActivity();
        ImageView imageView2 = (ImageView) activity.findViewById(R.id.hj_List_animView);
        imageView2.setImageResource(R.drawable.arrow1);
        TextView downView =(TextView) activity.findViewById(R.id.hj_ListBot_tv);
        downView.setText(getResources().getString(R.string.drag_up_refresh));
        ProgressBar downProgressBar = (ProgressBar) activity.findViewById(R.id.hj_gress_bottom);
        downProgressBar.setVisibility(View.INVISIBLE);
        
        ImageView imageView = (ImageView) activity.findViewById(R.id.hj_List_TanimView);
        imageView.setImageResource(R.drawable.arrow);
        TextView topView =(TextView) activity.findViewById(R.id.hj_ListTop_tv);
        topView.setText(getResources().getString(R.string.drag_down_refresh));
        ProgressBar topProgressBar = (ProgressBar) activity.findViewById(R.id.hj_gress_Top);
        topProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPullStop(View header, View footer, int pullState) {}

    /**
     * One response can carry both a 3005 JSON payload and a 2955 quote payload, and each present
     * one is handled in turn; nothing runs once the fragment has no activity.
     */
    @Override
    public void handlePacket(ResponsePacket response) {
        if(response != null && (WindowsManager)getActivity() != null){
            try{
                byte[] jsonRep = response.getPayload(3005);
                if(jsonRep != null){
                    this.parseResponse(jsonRep);
                }
                byte[] buffer = response.getPayload(2955);
                if (buffer != null) {
                    PacketReader2 reader = new PacketReader2(buffer);
                    // A 2955 payload starts with the command short, the object type short, one
                    // unused short and the row count short.
                    int cmd = reader.readShort();
                    int objType = reader.readShort();
                    // Only replies to the two commands this screen sends, 106 and 107, are parsed.
                    if (cmd != 107 && cmd != 106) {
                        return;
                    }

                    // 与当前模式不符的旧数据直接丢弃
                    if (this.isDdeMode(cmd) && this.mode != 102
                        || cmd == 107 && this.mode == 102) {
                        Log.v(this.tag, "old 2955 data dumped");
                        return;
                    }
                    int begPos = this.beginPos;
    
                    reader.readShort();
                    int rowCount = reader.readShort();
                    // requestStockPage sets the poll id to beginPos / 50 + 1003, so a reply with
                    // poll id 1005 is page 2 and starts at row 100. A reply for any page other
                    // than requestPageIndex is dropped, so only the awaited page writes rows.
                    if (cmd == 107) {
                        if (response.getPollId() >= 1003) {
                            if (this.requestPageIndex != response.getPollId() - 1003) {
                                AppUtils.logDebug("SelfStock duplicate resp dumped");
                                return;
                            } else {
                                begPos = (response.getPollId() - 1003) * 50;
                                this.beginPos = begPos;
                                AppUtils.logDebug("StockMineListScreen.httpCompleted() newbegPos 0");
                            }
                        }
                    } else {
                        // A cmd 106 reply always starts at row 0.
                        begPos = 0;
                        this.beginPos = begPos;// 首页位置
                    }
    
                    int count;
                    if (cmd == 107) {
                        // 股票数量可能出现变化的问题
                        if (begPos + rowCount > AppState.totalCount) {
                            count = AppState.totalCount - begPos;
                        } else {
                            count = rowCount;
                        }
                        // The first page allocates every array at totalCount rows and pre-fills
                        // cells with "--" and colour -1, so rows of pages not yet received, or
                        // left out by the server, show placeholders; later pages write into these
                        // same arrays.
                        if (begPos == 0) {
                            this.loadedCount = rowCount;
                            this.cellTexts = new String[AppState.totalCount][this.tableHeader.length];
                            this.sortValues = new long[AppState.totalCount][this.tableHeader.length];
                            this.sortedCodes = new String[AppState.totalCount];
                            this.rowKeys = new String[AppState.totalCount];
                            this.rowTitles = new String[AppState.totalCount];
                            this.rowNames = new String[AppState.totalCount];
                            this.cellColors = new int[AppState.totalCount][this.tableHeader.length];
                            this.rowFlags = new boolean[AppState.totalCount];
                            this.rowCodes = new int[AppState.totalCount];
                            
                            int initCount = AppState.totalCount;
                            for (int index=0;index<initCount;index++){
                                Arrays.fill(this.cellTexts[index], "--");
                                Arrays.fill(this.cellColors[index], -1);
                            }
                        } else {
                            loadedCount += rowCount;
                        }
                    } else if (cmd == 106) {
                        // For cmd 106 the row count is taken from selectedCodes rather than
                        // AppState.totalCount.
                        int codeCount = AppState.selectedCodes.size();
                        // 股票数量可能出现变化的问题
                        if (begPos + rowCount > codeCount) {
                            count = codeCount - begPos;
                        } else {
                            count = rowCount;
                        }
                        // A cmd 106 reply always starts at row 0 and reallocates the arrays at the
                        // size of AppState.selectedCodes, so each reply replaces the previous one
                        // entirely.
                        this.cellTexts = new String[codeCount][this.tableHeader.length];
                        this.sortValues = new long[codeCount][this.tableHeader.length];
    
                        this.sortedCodes = new String[codeCount];
                        this.rowNames = new String[codeCount];
                        this.cellColors = new int[codeCount][this.tableHeader.length];
    
                        this.rowKeys = new String[codeCount];
                        this.rowFlags = new boolean[codeCount];
                        this.rowCodes = new int[codeCount];
                    } else {
                        count = rowCount;
                    }
    
                    // Each branch reads fields in the exact order and width the server writes
                    // them. A skipped read still has to stay in place, or every following field
                    // and row shifts. The objType read from the reply selects the layout and
                    // matches the requestedObjType chosen for the mode in switchMode.
                    if (objType == 33273) {
                        // 33273 record: code and name strings, decimal count and type bytes, then
                        // prices and volumes as ints and shorts; two fields are read and dropped
                        // so the following fields stay aligned.
                        for (int index = begPos; index < begPos + count; index++) {
                            this.sortedCodes[index] = reader.readString();
                            this.cellTexts[index][0] = reader.readString();
                            this.cellColors[index][0] = -25600;
                            this.rowNames[index] = this.cellTexts[index][0];
                            this.sortValues[index][0] = 0;
    
                            // Only paged cmd 107 replies pass their codes to
                            // AppUtils.addStockIfAbsent; cmd 106 replies do not.
                            if (cmd != 106) {
                                AppUtils.addStockIfAbsent(this.sortedCodes[index]);
                            }
    
                            int times = reader.readByte();
                            // scale is 10 to the power of the decimal count, so times 2 gives 100;
                            // it turns scaled prices into sort keys.
                            int scale = (int) Math.pow(10, times);
                            int type = reader.readByte();
                            int yesterdayPrice = reader.readInt();
                            reader.readInt();
                            int nowPrice = reader.readInt();
                            int highPrice = reader.readInt();
                            int lowPrice = reader.readInt();
                            int swingPrice = reader.readInt();
                            reader.readShort();
                            int turnover = reader.readInt();
                            int vol = reader.readShort();
                            int mount = reader.readShort();
                            int totalShare = reader.readInt();
                            int capitalizationAmount = reader.readInt();
                            int state = reader.readByte();
                            int buy1Price = reader.readShort();
                            int sell1Price = reader.readShort();
                            boolean specialState = false;
                            // Each of the four object types parsed here lies between 32768 and
                            // 65535, so bit 15 is set and every record ends with one flag byte
                            // whose bit 0 sets the row flag. The byte is read only when rowFlags
                            // exists, which both allocation branches ensure.
                            if (this.rowFlags != null) {
                                if (((objType >>> 15) & 0x01) != 0) {
                                    int specialTag = reader.readByte();
                                    if ((specialTag & 0x01) == 1) {
                                        specialState = true;
                                    }
                                }
                                this.rowFlags[index] = specialState;
                            }
                            this.rowCodes[index] = type;
    
                            // Columns 1 to 3 share one colour, from comparing the current price
                            // with the previous close.
                            this.cellTexts[index][1] = NumberFormatter.formatPrice(nowPrice, times);
                            this.cellColors[index][1] = NumberFormatter.colorOf(nowPrice, yesterdayPrice);
                            this.sortValues[index][1] = NumberFormatter.toSortValue(nowPrice, scale);
     
                            this.cellTexts[index][2] = NumberFormatter.formatChangeRate(nowPrice, yesterdayPrice);
                            this.cellColors[index][2] = this.cellColors[index][1];
                            // The change-rate key is derived from nowPrice and yesterdayPrice, not
                            // from the formatted rate text.
                            this.sortValues[index][2] = NumberFormatter.toSortValue(nowPrice, yesterdayPrice);
     
                            this.cellTexts[index][3] = NumberFormatter.formatChange(nowPrice, yesterdayPrice, times);
                            this.cellColors[index][3] = this.cellColors[index][1];
                            this.sortValues[index][3] = NumberFormatter.toSortValue(nowPrice - yesterdayPrice, scale);
     
                            this.cellTexts[index][4] = NumberFormatter.formatPrice(yesterdayPrice, times);
                            this.cellColors[index][4] = -1;
                            this.sortValues[index][4] = NumberFormatter.toSortValue(yesterdayPrice, scale);
     
                            // Column 5 sorts by the unpacked turnover and column 6 by the unpacked
                            // value times 10000, the same numbers formatted for display.
                            this.cellTexts[index][5] = AppUtils.formatAmount(NumberFormatter.unpackLong(turnover));
                            this.cellColors[index][5] = -256;
                            this.sortValues[index][5] = NumberFormatter.unpackLong(turnover);
     
                            this.cellTexts[index][6] = AppUtils.formatAmount(NumberFormatter.unpackLong(swingPrice) * 10000L);
                            this.cellColors[index][6] = -16711681;
                            this.sortValues[index][6] = NumberFormatter.unpackLong(swingPrice) * 10000L;
     
                            this.cellTexts[index][7] = NumberFormatter.formatPrice(highPrice, times);
                            this.cellColors[index][7] = NumberFormatter.colorOf(highPrice, yesterdayPrice);
                            this.sortValues[index][7] = NumberFormatter.toSortValue(highPrice, scale);
     
                            this.cellTexts[index][8] = NumberFormatter.formatPrice(lowPrice, times);
                            this.cellColors[index][8] = NumberFormatter.colorOf(lowPrice, yesterdayPrice);
                            this.sortValues[index][8] = NumberFormatter.toSortValue(lowPrice, scale);
     
                            this.cellTexts[index][9] = NumberFormatter.formatAmplitude(highPrice-lowPrice, yesterdayPrice);
                            this.cellColors[index][9] = -1;
                            this.sortValues[index][9] = NumberFormatter.toSortValue(highPrice-lowPrice, yesterdayPrice);
     
                            this.cellTexts[index][10] = NumberFormatter.formatByPrice(totalShare, this.cellTexts[index][1]);
                            // Comparing totalShare + 10000 with 10000 gives the same difference as
                            // totalShare against zero, so the sign of totalShare picks the colour.
                            this.cellColors[index][10] = NumberFormatter.colorOf(totalShare + 10000, 10000);
                            this.sortValues[index][10] = totalShare;
     
                            // Columns 11 to 15 keep the raw short or int as sort key while only
                            // the text is formatted.
                            this.cellTexts[index][11] = NumberFormatter.formatRate(mount);
                            this.cellColors[index][11] = -256;
                            this.sortValues[index][11] = mount;
    
                            this.cellTexts[index][12] = NumberFormatter.formatPrice(vol, 2);
                            this.cellColors[index][12] = -1;
                            this.sortValues[index][12] = vol;
     
                            // The value is shown from capitalizationAmount / 100 with two
                            // decimals, so 12345 becomes 123.45 before formatting; its sign picks
                            // the colour.
                            this.cellTexts[index][13] = NumberFormatter.formatDecimal(capitalizationAmount / 100.0F, 2);
                            this.cellColors[index][13] = NumberFormatter.signColor(capitalizationAmount);
                            this.sortValues[index][13] = capitalizationAmount;
    
                            this.cellTexts[index][14] = NumberFormatter.formatRate(buy1Price);
                            this.cellColors[index][14] = -256;
                            this.sortValues[index][14] = buy1Price;

                            this.cellTexts[index][15] = NumberFormatter.formatRate(sell1Price);
                            this.cellColors[index][15] = -1;
                            this.sortValues[index][15] = sell1Price;
    
                            if (state == 1) {
                                this.cellColors[index][0] = -1; // 停牌
                            }
                            // The code column at index 16 requires tableHeader to have at least 17
                            // entries for this layout.
                            this.cellTexts[index][16] = this.sortedCodes[index];
                            this.cellColors[index][16] = -256;
                            this.sortValues[index][16] = 0;
                        }
                    } else if (objType == 34944) {
                        // 34944 record: three ints after nowPrice are skipped, and market 20105
                        // adds one more short before the state byte; skipping a different amount
                        // would shift every later field.
                        for (int index = begPos; index < begPos + count; index++) {
                            this.sortedCodes[index] = reader.readString();
                            this.cellTexts[index][0] = reader.readString();
                            this.rowNames[index] = this.cellTexts[index][0];
                            this.cellColors[index][0] = -25600;
                            this.sortValues[index][0] = 0;
    
                            int times = reader.readByte();
                            int scale = (int) Math.pow(10, times);
                            int type = reader.readByte();
                            int yesterdayPrice = reader.readInt();
                            reader.readInt();
                            int nowPrice = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            if (marketId == 20105) {
                                reader.readShort();
                            }
                            int state = reader.readByte();
                            int vol = reader.readInt();
                            // Columns 1 to 5 are formatted with three decimals and columns 6 and 7
                            // as whole counts; all seven receive one fixed colour in the loop
                            // below.
                            this.cellTexts[index][1] = NumberFormatter.formatPrice(vol, 3);
                            this.sortValues[index][1] = vol;
    
                            int ask = reader.readInt();
                            this.cellTexts[index][2] = NumberFormatter.formatPrice(ask, 3);
                            this.sortValues[index][2] = ask;
    
                            int bidTotal = reader.readShort();
                            this.cellTexts[index][3] = NumberFormatter.formatPrice(bidTotal, 3);
                            this.sortValues[index][3] = bidTotal;
    
                            int writeTotal = reader.readShort();
                            this.cellTexts[index][4] = NumberFormatter.formatPrice(writeTotal, 3);
                            this.sortValues[index][4] = writeTotal;
    
                            int netTotal = reader.readShort();
                            this.cellTexts[index][5] = NumberFormatter.formatPrice(netTotal, 3);
                            this.sortValues[index][5] = netTotal;
    
                            int bidCount = reader.readByte();
                            this.cellTexts[index][6] = NumberFormatter.formatPrice(bidCount, 0);
                            this.sortValues[index][6] = bidCount;
    
                            int askCount = reader.readByte();
                            this.cellTexts[index][7] = NumberFormatter.formatPrice(askCount, 0);
                            this.sortValues[index][7] = askCount;
    
                            for (int j = 1; j < 8; j++) {
                                this.cellColors[index][j] = 0xffc0c0c0;
                            }
    
                            this.cellTexts[index][8] = NumberFormatter.formatPrice(nowPrice, times);
                            this.cellColors[index][8] = NumberFormatter.colorOf(nowPrice, yesterdayPrice);
                            this.sortValues[index][8] = NumberFormatter.toSortValue(nowPrice, scale);
    
                            this.cellTexts[index][9] = NumberFormatter.formatChangeRate(nowPrice, yesterdayPrice);
                            this.cellColors[index][9] = this.cellColors[index][8];
                            this.sortValues[index][9] = NumberFormatter.toSortValue(nowPrice, yesterdayPrice);

                            if (state == 1) {
                                this.cellColors[index][0] = -1; // 停牌
                            }
                            // The code column at index 10 requires at least 11 header entries in
                            // this layout.
                            this.cellTexts[index][10] = this.sortedCodes[index];
                            this.cellColors[index][10] = -256;
                            this.sortValues[index][10] = 0;
                            // In this layout the flag byte comes after every other field of the
                            // record.
                            boolean specialState = false;
                            if (this.rowFlags != null) {
                                if (((objType >>> 15) & 0x01) != 0) {
                                    int specialTag = reader.readByte();
                                    if ((specialTag & 0x01) == 1) {
                                        specialState = true;
                                    }
                                }
                                this.rowFlags[index] = specialState;
                            }
                            this.rowCodes[index] = type;
                        }
                    } else if (objType == 38032) {// 资金流向
                        // 38032 record: code, name, decimal count and type, five price ints with
                        // three dropped, and a packed volume, followed by optional groups chosen
                        // by bits of objType.
                        for (int index = begPos; index < begPos + count; index++) {
                            String planeCode = this.sortedCodes[index] = reader.readString();
    
                            this.cellTexts[index][0] = reader.readString();
                            this.sortValues[index][0] = 0;
                            this.cellColors[index][0] = -25600;
                            this.rowNames[index] = this.cellTexts[index][0];
    
                            int times = reader.readByte();
                            int type = reader.readByte();
    
                            int yesterdayPrice = reader.readInt();
                            reader.readInt();
                            int nowPrice = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            long vol = NumberFormatter.unpackLong(reader.readInt());
                            long flow1 = 0, flow2 = 0; // 流向 部分请求
                            int availableAmount = 0;
                            // 38032 equals 32768 + 4096 + 1024 + 128 + 16, so bits 4, 10, 12 and
                            // 15 are set and each record carries the amount short, four skipped
                            // ints, eight flow ints and the trailing flag byte.
                            if (((objType >>> 4) & 0x0001) != 0) {
                                availableAmount = reader.readShort();
                            }
                            int state = reader.readByte();
    
                            if (((objType >>> 10) & 0x0001) != 0) {
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                            }
                            // Only the first in/out pair is used: flow1 and flow2 feed the net
                            // column, and the other unpacked values are discarded.
                            if (((objType >>> 12) & 0x0001) != 0) {
                                int inV1 = reader.readInt();
                                int outV1 = reader.readInt();
                                int inV2 = reader.readInt();
                                int outV2 = reader.readInt();
                                int inV3 = reader.readInt();
                                int outV3 = reader.readInt();
                                int inV4 = reader.readInt();
                                int outV4 = reader.readInt();
                                
                                flow1 = NumberFormatter.unpackLong(inV1);
                                flow2 = NumberFormatter.unpackLong(outV1);
                                NumberFormatter.unpackLong(inV2);
                                NumberFormatter.unpackLong(outV2);
                                NumberFormatter.unpackLong(inV3);
                                NumberFormatter.unpackLong(outV3);
                                NumberFormatter.unpackLong(inV4);
                                NumberFormatter.unpackLong(outV4);
                            }
                            // Net flow is flow1 minus flow2; the rate column shows its magnitude
                            // against vol but sorts by the signed diff. Example: flow1 300 and
                            // flow2 500 give diff -200, displayed as an amplitude of 200 against
                            // vol.
                            long diff = flow1 - flow2;
                            String rate = NumberFormatter.formatAmplitude(Math.abs(diff), vol);
    
                            if (state == 1) {
                                this.cellColors[index][0] = -1; // 停牌
                            }
                            this.cellTexts[index][1] = AppUtils.formatCount(diff);
                            this.sortValues[index][1] = diff;
                            this.cellColors[index][1] = NumberFormatter.signColor(diff);
    
                            this.cellTexts[index][3] = AppUtils.formatCount(flow1);
                            this.sortValues[index][3] = flow1;
                            this.cellColors[index][3] = -65536;
    
                            this.cellTexts[index][4] = AppUtils.formatCount(flow2);
                            this.sortValues[index][4] = flow2;
                            this.cellColors[index][4] = -16711936;
    
                            this.cellTexts[index][2] = rate;
                            this.sortValues[index][2] = diff;
                            this.cellColors[index][2] = this.cellColors[index][1];
                            // Column 5 displays vol times 10000 but sorts by vol; the factor is
                            // constant, so the order is the same.
                            this.cellTexts[index][5] = AppUtils.formatAmount(10000L * vol);
                            this.sortValues[index][5] = vol;
                            this.cellColors[index][5] = -16711681;
    
                            // When the current price formats as "--", column 7 shows "--" too;
                            // otherwise availableAmount is shown as a rate against a base of 10000
                            // with "%" appended.
                            if (NumberFormatter.formatPrice(nowPrice, times).equals("--")) {
                                this.cellTexts[index][7] = "--";
                            } else {
                                this.cellTexts[index][7] = NumberFormatter
                                    .formatChangeRate(availableAmount + 10000, 10000);
                            }
                            this.sortValues[index][7] = availableAmount;
                            if (!"--".equals(this.cellTexts[index][7])) {
                                this.cellTexts[index][7] = this.cellTexts[index][7] + "%";
                            }
                            this.cellColors[index][7] = -16711681;
    
                            // Column 6 shows the change rate but sorts by the raw price
                            // difference, which orders rows differently when their previous closes
                            // differ.
                            this.cellTexts[index][6] = NumberFormatter
                                .formatChangeRate(nowPrice, yesterdayPrice);
                            this.sortValues[index][6] = nowPrice - yesterdayPrice;
                            if (!"--".equals(this.cellTexts[index][6])) {
                                this.cellTexts[index][6] = this.cellTexts[index][6] + "%";
                            }
                            this.cellColors[index][6] = NumberFormatter.colorOf(nowPrice,
                                yesterdayPrice);
                            // The code column at index 8 requires at least 9 header entries in
                            // this layout.
                            this.cellTexts[index][8] = planeCode;
                            this.sortValues[index][8] = 0;
                            this.cellColors[index][8] = -256;
    
                            boolean specialState = false;
                            if (this.rowFlags != null) {
                                if (((objType >>> 15) & 0x01) != 0) {
                                    int specialTag = reader.readByte();
                                    if ((specialTag & 0x01) == 1) {
                                        specialState = true;
                                    }
                                }
                                this.rowFlags[index] = specialState;
                            }
                            this.rowCodes[index] = type;
                        }
                    } else if (objType == 33920) {
                        // 33920 record: the state byte follows one unpacked and discarded int, and
                        // four ints then fill columns 1 to 4.
                        for (int index = begPos; index < begPos + count; index++) {
                            String planeCode = this.sortedCodes[index] = reader.readString();
    
                            this.cellTexts[index][0] = reader.readString();
                            this.sortValues[index][0] = 0;
                            this.cellColors[index][0] = -25600;
                            this.rowNames[index] = this.cellTexts[index][0];
    
                            int times = reader.readByte();
                            int type = reader.readByte();
                            int yesterdayPrice = reader.readInt();
                            reader.readInt();
                            int nowPrice = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            NumberFormatter.unpackLong(reader.readInt());
                            int state = reader.readByte();
                            int stckSaleCnt = reader.readInt();
                            int stckSaleCnt3 = reader.readInt();
                            int stckSaleCntF = reader.readInt();
                            int stckSaleCntF3 = reader.readInt();
                            if (state == 1) {
                                // 0xffffffff is the int -1, the same value the other layouts use
                                // here.
                                this.cellColors[index][0] = 0xffffffff; // 停牌
                            }
                            // Each count x is shown through formatChangeRate(x + 10000, 10000),
                            // the same difference as x against zero, and sorted by x itself.
                            this.cellTexts[index][1] = NumberFormatter.formatChangeRate(stckSaleCnt + 10000,
                                10000);
                            this.sortValues[index][1] = stckSaleCnt;
                            this.cellColors[index][1] = NumberFormatter.colorOf(stckSaleCnt + 10000,
                                10000);
    
                            this.cellTexts[index][2] = NumberFormatter.formatChangeRate(stckSaleCnt3 + 10000,
                                10000);
                            this.sortValues[index][2] = stckSaleCnt3;
                            this.cellColors[index][2] = -16711681;
    
                            this.cellTexts[index][3] = NumberFormatter.formatChangeRate(stckSaleCntF + 10000,
                                10000);
                            this.sortValues[index][3] = stckSaleCntF;
                            this.cellColors[index][3] = NumberFormatter.colorOf(stckSaleCntF + 10000,
                                10000);
    
                            this.cellTexts[index][4] = NumberFormatter.formatChangeRate(stckSaleCntF3 + 10000,
                                10000);
                            this.sortValues[index][4] = stckSaleCntF3;
                            this.cellColors[index][4] = -16711681;
    
                            this.cellTexts[index][5] = NumberFormatter.formatPrice(nowPrice, times);
                            this.sortValues[index][5] = nowPrice;
                            this.cellColors[index][5] = NumberFormatter.colorOf(nowPrice,
                                yesterdayPrice);
    
                            this.cellTexts[index][6] = NumberFormatter
                                .formatChangeRate(nowPrice, yesterdayPrice);
                            this.sortValues[index][6] = NumberFormatter.toSortValue(nowPrice,
                                yesterdayPrice);
                            this.cellColors[index][6] = NumberFormatter.colorOf(nowPrice,
                                yesterdayPrice);
    
                            // The code column at index 7 requires at least 8 header entries in
                            // this layout.
                            this.cellTexts[index][7] = planeCode;
                            this.sortValues[index][7] = 0;
                            this.cellColors[index][7] = -256;
    
                            boolean specialState = false;
                            if (this.rowFlags != null) {
                                if (((objType >>> 15) & 0x01) != 0) {
                                    int specialTag = reader.readByte();
                                    if ((specialTag & 0x01) == 1) {
                                        specialState = true;
                                    }
                                }
                                this.rowFlags[index] = specialState;
                            }
                            this.rowCodes[index] = type;
                        }
                    }
    
                    // A cmd 107 page holding fewer rows than expected triggers reorderByStockList.
                    // The expected size is 50 for a full page, totalCount for a one-page list, or
                    // the remainder on the last page: totalCount 120 and requestPageIndex 2 expect
                    // 20 rows.
                    if (cmd == 107) {
                        if (begPos == 0) {
                            if (AppState.totalCount > 50) {
                                if (rowCount < 50) {
                                    this.reorderByStockList(requestPageIndex,rowCount);
                                }
                            } else if (rowCount < AppState.totalCount) {
                                this.reorderByStockList(requestPageIndex,rowCount);
                            }
                        } else if (AppState.totalCount - (requestPageIndex * 50) <= 50) {
                            if (rowCount < AppState.totalCount - (requestPageIndex * 50)) {
                                this.reorderByStockList(requestPageIndex,rowCount);
                            }
                        } else if (rowCount < 50) {
                            this.reorderByStockList(requestPageIndex,rowCount);
                        }
                    }
    
                    // lastPage holds when at most 50 codes remain from requestPageIndex on. With
                    // totalCount 120, page 0 leaves 120 and page 1 leaves 70, so each requests the
                    // next page; page 2 leaves 20 and fills the table. Mode 102 fills the table
                    // whatever requestPageIndex holds.
                    boolean lastPage = false;
                    if (AppState.totalCount - (requestPageIndex * 50) <= 50) {
                        lastPage = true;
                    }
                    
                    if(this.mode == 102 || lastPage) {// 资讯列表模式或最后一页时填充表格
                        AppUtils.logDebug("tableCtrl set data");
                        // Total rows is first set to the array length, then to the table's own row
                        // count once the data is set.
                        if (this.cellTexts != null) this.table.setTotalRows(this.cellTexts.length);
                        this.table.setStartIndex(0);
                          AppUtils.logDebug("type = " + (table.getRowCount() > 0 ? 0 : 1));
                        final int sortColumn = this.sortColumn;
                        // rowKeys starts as a copy of sortedCodes and is swapped with the row
                        // data, while sortedCodes and rowNames stay in reply order.
                        for (int index = 0; index < this.sortedCodes.length; index++) {
                            this.rowKeys[index] = this.sortedCodes[index];
                        }
    
                        // Bubble sort on sortColumn with early exit: order 0 swaps when the lower
                        // value comes first, so larger values rise to the top, and order 1 the
                        // reverse. Example: keys 3, 7, 5 under order 0 end as 7, 5, 3. Every array
                        // handed to the table swaps in step.
                        for (int index = 0; index < this.sortValues.length - 1; index++) {
                            boolean swap = false;
                            for (int j = 0; j < this.sortValues.length - index - 1; j++) {
                                if ((this.sortOrder == 0 && this.sortValues[j][sortColumn] < this.sortValues[j + 1][sortColumn]) || (this.sortOrder == 1
                                    && this.sortValues[j][sortColumn] > this.sortValues[j + 1][sortColumn])) {
                                    swap = true;
                                    long[] sortBuffer = this.sortValues[j];
                                    this.sortValues[j] = this.sortValues[j + 1];
                                    this.sortValues[j + 1] = sortBuffer;
    
                                    String[] textBuffer = this.cellTexts[j];
                                    this.cellTexts[j] = this.cellTexts[j + 1];
                                    this.cellTexts[j + 1] = textBuffer;
    
                                    int[] colorBuffer = this.cellColors[j];
                                    this.cellColors[j] = this.cellColors[j + 1];
                                    this.cellColors[j + 1] = colorBuffer;
    
                                    String keyBuffer = this.rowKeys[j];
                                    this.rowKeys[j] = this.rowKeys[j + 1];
                                    this.rowKeys[j + 1] = keyBuffer;
    
                                    boolean fb = this.rowFlags[j];
                                    this.rowFlags[j] = this.rowFlags[j + 1];
                                    this.rowFlags[j + 1] = fb;
    
                                    int value = this.rowCodes[j];
                                    this.rowCodes[j] = this.rowCodes[j + 1];
                                    this.rowCodes[j + 1] = value;
                                }
                            }
                            // A pass with no swap means the rows are already in order.
                            if (!swap) {
                                break;
                            }
                        }
    
                        // stockCodeList is refilled from sortedCodes, in reply order rather than
                        // displayed order.
                        this.stockCodeList.clear();
                        for (int i = 0; i < this.sortedCodes.length; i++) {
                            this.stockCodeList.add(this.sortedCodes[i]);
                        }
                        // dataChanged is 0 when the start position and row count match what the
                        // table already holds; only otherwise is the table cleared before the new
                        // data is set.
                        int dataChanged = 1;
                        if (this.beginPos == this.lastBeginPos && this.table.getRowCount() == this.cellTexts.length) {
                            dataChanged = 0;
                        }
                        
                        if (dataChanged == 1) {
                            this.table.clearData();
                        }
                        this.table.setDataWithFlags(dataChanged, cellTexts, cellColors, rowFlags, rowCodes);
                        this.table.setAutoPage(false);
                        this.table.setTotalRows(this.table.getRowCount());
    
                        // Paging counters reset so the next round, sent by requestStockList or a
                        // tab change, starts at page 0.
                        this.beginPos = 0;
                        this.lastBeginPos = 0;
                        this.requestPageIndex = 0;
                    }else{
                        // Not yet the last page: request the next 50 codes, tagged with poll id
                        // requestPageIndex + 1003 so the page check above accepts its reply.
                        this.requestPageIndex++;
                        requestStockPage(false,false, this.requestPageIndex * 50, 50);
                    }
                    
            }
        }catch(Exception e){
            // An exception anywhere in the reply is logged and the remaining steps for that reply
            // are skipped.
            e.printStackTrace();
        }
        }

    }

    @Override
    public void onHeaderBound(CustomHeader header) {}
    
    /**
     * Starts a fresh paged load: resets the page counters, sends cmd 107 for the first 50 selected
     * codes with poll id 1003, and keeps the package in reqPkg; handlePacket requests the later
     * pages through requestStockPage.
     */
    public void requestStockList(boolean runInThread) {
        queueRequest(reqPkg);
        table.setSortMode(sortOrder);
        beginPos = 0;
        requestPageIndex = 0;
        
        RequestPacket2[] requests = new RequestPacket2[1];
        requests[0] = new RequestPacket2(2955);
        requests[0].writeShort(107);
        requests[0].writeShort(requestedObjType);
        requests[0].writeStringArray(AppState.selectedCodes, 0, 50);
        RequestPacket request = new RequestPacket(requests, marketId);
        request.setPollId(1003);
        reqPkg = request;
        sendRequest(request, runInThread);
        pushRequest(reqPkg);
    }

    /**
     * Requests itemCount codes starting at beginPos with cmd 107. With postCurrent the stored
     * reqPkg is first handed to WindowsManager.postRequest, and the request builder is closed once
     * sent.
     */
    public void requestStockPage(boolean stopCurrent, boolean postCurrent,
                    int beginPos, int itemCount) {
        if (postCurrent) {
            WindowsManager wm = (WindowsManager) getActivity();
            wm.postRequest(reqPkg);
        }
        table.setSortMode(sortOrder);
        RequestPacket2 requests = new RequestPacket2(2955);
        requests.writeShort(107);
        requests.writeShort(requestedObjType);
        requests.writeStringArray(AppState.selectedCodes, beginPos, itemCount);
        RequestPacket request = new RequestPacket(requests, marketId);
        // The poll id encodes the page: beginPos 50 gives 1004, which handlePacket maps back to
        // page 1 and row 50.
        request.setPollId(beginPos / 50 + 1003);

        sendRequest(request, stopCurrent);
        requests.close();
    }

    @Override
    public void onPullStateChanged(View header, int pullState) {
        // The footer arrow is recognised by its view id and any other view is treated as the
        // header. State 4000 shows the release prompt, and the two ends use arrow and arrow1 in
        // opposite roles.
        if(header.getId() == R.id.hj_List_animView){
            TextView downView =(TextView) getActivity().findViewById(R.id.hj_ListBot_tv);
            if(pullState == 4000){
                 ((ImageView) header).setImageResource(R.drawable.arrow1);
                downView.setText(getResources().getString(R.string.release_loaddata));
            }else{
                ((ImageView) header).setImageResource(R.drawable.arrow);
                downView.setText(getResources().getString(R.string.drag_up_refresh));
            }
        }else{
            TextView downView =(TextView) getActivity().findViewById(R.id.hj_ListTop_tv);
            if(pullState == 4000){
                ((ImageView) header).setImageResource(R.drawable.arrow);
                downView.setText(getResources().getString(R.string.release_loaddata));
            }else{
                ((ImageView) header).setImageResource(R.drawable.arrow1);
                downView.setText(getResources().getString(R.string.drag_down_refresh));
            }
        }
    }

    @Override
    public void onPullProgress(View header, View footer, int pullState) {
        // While pulling, the prompt of the end being pulled is reset: 2200 is the bottom end, any
        // other state the top.
        if(pullState == 2200){
            TextView downView =(TextView) getActivity().findViewById(R.id.hj_ListBot_tv);
            downView.setText(getResources().getString(R.string.drag_up_refresh));
        }else{
            TextView downView =(TextView) getActivity().findViewById(R.id.hj_ListTop_tv);
            downView.setText(getResources().getString(R.string.drag_down_refresh));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPullEnd(View header, View footer, int pullState) {
        // Hides the spinner of the end whose load has finished: 2200 for the bottom, any other
        // state for the top.
        if(pullState == 2200){
            ProgressBar downProgressBar = (ProgressBar) getActivity().findViewById(R.id.hj_gress_bottom);
            downProgressBar.setVisibility(View.INVISIBLE);
        }else{
            ProgressBar downProgressBar = (ProgressBar) getActivity().findViewById(R.id.hj_gress_Top);
            downProgressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * True only for cmd 106, the all-codes request sent in mode 102; handlePacket uses it to drop
     * cmd 106 replies outside that mode.
     */
    boolean isDdeMode(int cmd) {
        return cmd == 106;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener and the receiver are registered before the views are initialised, and
        // onDestroy unregisters the same two, so register and unregister calls stay paired.
        MyStockChangedBroadcastReceiver.register(stockChangeListener);
        getActivity().registerReceiver(stockChangedReceiver, stockChangedFilter);
        // initListViews needs both the hosting activity and the views inflated in onCreateView,
        // which are both available at this point.
        this.initListViews();
        
       
    }
    
    /**
     * Marks the screen so the next onResume runs refreshOnShow once.
     */
    public void setPendingRefresh(boolean flag) {
        this.pendingRefresh = flag;
    }

    @Override
    public void onTabChanged(int column) {
        // Header taps are ignored until a reply has allocated sortValues. A new column starts at
        // order 0, largest first, and the same column flips the order; the whole list is requested
        // again because the sort runs only when the last page of a reply arrives.
        queueRequest(reqPkg);
        if (this.sortValues != null) {
            this.clickedColumn = column;
            if (column != this.sortColumn) {
                this.sortOrder = 0;
            } else {
                this.sortOrder = this.sortOrder == 0 ? (byte) 1 : (byte) 0;
            }
            this.sortColumn = column;
            this.beginPos = 0;
            this.lastBeginPos = 0;
            this.table.resetOffsetY();
            this.table.clearData();
            if (this.mode == 102) {
                this.requestNewsList(true);
            } else{
                this.requestStockList(true);
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 returns to mode 101 with the working code list refreshed, 1 opens list mode
        // 103 and 2 opens mode 102; other positions are ignored.
        switch (position) {
        case 0:
            this.table.setTitle(getString(R.string.wdzx));
            this.mode = 101;
            this.refreshStockCodes();
            this.switchMode(this.mode);
           AppUtils.recordCode("", 1001);
            break;
        case 1:
            this.mode = 103;
            this.switchMode(this.mode);
            break;
        case 2:
            this.switchToNewsMode();
            break;
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh requested while the screen was away runs here, after the base class has
        // resumed.
        this.applyPendingRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // If a request package has been stored, it is handed to WindowsManager.postRequest when
        // the screen pauses.
        if (this.reqPkg != null) {

            AppUtils.logError(tag, "remove autorequest");
            ((WindowsManager) this.getActivity()).postRequest(this.reqPkg);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the listener and receiver registered in onActivityCreated and the list before
        // the base class is destroyed.
        MyStockChangedBroadcastReceiver.unregister(stockChangeListener);
        getActivity().unregisterReceiver(stockChangedReceiver);
        if(this.listView != null){
            this.listView.release();
        }
        super.onDestroy();
    }

}
