/*
 * Shows a table of stock sectors, or, when the incoming screen id is above 4500, the stocks of one
 * sector with a footer row for the sector itself. initViews reads the screen id and sector code
 * from the intent, lays out the table and sends the first request. handleResponse decodes the 2955
 * row payload and, for a sector, the 2939 and 2940 payloads into cell text and colour arrays for
 * the table. Paging, column clicks and the follow-up window request all build the same 2955 packet
 * from the shared scrollOffset, pageSize, sortType and sortOrder fields, and requestId ties each
 * reply to the last region request. onPreDestroy takes the selected row either to another instance
 * of this screen for the chosen sector or to MinuteScreen with the list of codes in AppState.
 */
package com.android.guangda.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.util.Vector;

/**
 * @description 显示股票的板块列表
 * screenId == 4500 时显示板块列表, 其他值显示 screenId - 4500 对应板块的股票
 */
public class StockRegionListScreen extends WindowsManager {
    
	/**
	 * Key code of the key currently held down: onKeyDown stores it and onKeyUp sets it back to 0.
	 */
	int keyCode;
    private TableLayout table;
    
    /**
     * Column titles from the region_table_header resource. headers.length sizes every row array in
     * handleResponse, so the array needs at least ten entries, because column 9 carries the stock
     * or sector code.
     */
    String [] headers ;

    
    private BottomButton bottomButton;
    private TaskBar taskBar;

    /**
     * Reads the start-up extras, builds the table and bars, then sends the first request. It must
     * run before the other methods here, since table, headers, bottomButton and taskBar are
     * assigned only in it.
     */
    @Override
    public void initViews() {
    	headers = getResources().getStringArray(R.array.region_table_header);
    	
    	Bundle savedInstanceState = getIntent().getExtras();
        screenId = savedInstanceState.getInt("screenId");
        
        // The "code" extra is the sector code sent in the 2939 and 2940 packets, and "name"
        // becomes the table title for a sector; both fall back to an empty string when absent.
        titleText = savedInstanceState.getString("code");
        subTitle = savedInstanceState.getString("name");
        if (titleText == null) {
            titleText = "";
        }
        if (subTitle == null) {
            subTitle = "";
        }
        dataSource = new GridImageAdapter(this, 2, AppConstants.menuIconIds,AppConstants.menuNames);
       
        // A saved screen id, written by onSaveInstanceState, wins over the intent extra, so a
        // recreated screen shows the same list.
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }
        
        // With both offsets at 0 and the table still empty, handleResponse treats the first reply
        // as a fresh load.
        scrollOffset = 0;
        lastScrollOffset = 0;
        	setContentView(R.layout.table_layout2);
            setMainView(findViewById(R.id.table2_layout));
        	((TitleView)findViewById(R.id.table_upbar)).setTitle(getString(R.string.bkjc));
            table = (TableLayout) findViewById(R.id.table2_tableLayout);
        
        table.setColumnTitles(headers);
        // columnVisible marks columns 1 and 2 for highlighting, which handleResponse fills with
        // price and change rate.
        table.setHighlightFlags(columnVisible);
        table.setSelectedCol(2);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                AppState.tableBounds.getWidth(), AppState.tableBounds.getHeight());
        layoutParam.setMargins(AppState.tableBounds.getLeft(), AppState.tableBounds.getTop(), 0, 0);
        table.setLayoutParams(layoutParam);
        pageSize = AppState.defaultPageSize;

        bottomButton = (BottomButton) findViewById(R.id.table2_button);
        taskBar = (TaskBar) findViewById(R.id.table2_btnbar);

        taskBar.setBarType(14);
        taskBar.setSelectedIndex(5);

        // Screen id 4500 means the sector list, sorted with key 105. Any other id is 4500 plus a
        // sector id, e.g. 4512 asks for sector 12, and table.enableZone() is called for these
        // screens.
        switch(screenId){
        case 4500:
        	title = headers[0];
        	sendRegionRequest(105,true);
        	break;
        default:
        	table.enableZone();
        	title = subTitle;
        	sendRegionRequestWithCodes(screenId - 4500, true);
       break;
        }
        
        table.setTitle(title);

        // An orientation other than 0 (portrait, see onConfigurationChanged) hides the bottom
        // button and task bar, matching the taller table bounds onSetupExtra gives in landscape.
        if (orientation != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        AppUtils.recordCode("", 1007);
    }

    private int pageSize = 0;
    private String title;

    /* 当前的排列顺序 */
    private int sortType = 1;

    // 高亮显示的列
    boolean [] columnVisible = new boolean []{false,true,true,false,false,false,false,false,false};

    /**
     * Field mask sent as the second short of every 2955 request.
     */
    private int fieldMask = 129;

    /**
     * Set to the sort key of the last region request. handleResponse drops any 2955 reply whose
     * echoed id differs, and the sort requests reuse the same key so their replies still match.
     */
    private int requestId = 0; // 用来做响应和请求的验证
    private GridImageAdapter dataSource = null;

    /**
     * Total rows on the server, read from each 2955 reply and used to decide whether more rows lie
     * below the loaded window.
     */
    private int totalCount; // 总共有多少记录

    /**
     * Row index the next request starts from; paging moves it and a column click resets it to 0.
     */
    private int scrollOffset = 0; // 所有数据的偏移值

    /**
     * scrollOffset at the time of the previous reply. Comparing the two tells handleResponse
     * whether the reply is a new page and which way the user moved.
     */
    private int lastScrollOffset = 0; // 上次请求数据的偏差量

    /**
     * 0 or 1, flipped by clicking the column that is already the sort field.
     */
    private byte sortOrder = 0; // 排序顺序

    @Override
    public void loadData() {
       
    	
    }

    /**
     * Sends one 2955 packet laid out as sort key, field mask, sort type, sort order, start row and
     * page size. showOverlay is passed on to enqueueRequestQuiet, and the packet is not stored in
     * lastRequest.
     */
    private void sendRegionRequest(int sortKey, boolean showOverlay) {
    	/* 取消上一个还没完成的请求 */
        postRequest(lastRequest);

        // Recorded so handleResponse can match the reply to this request.
        requestId = sortKey;

        table.setSortMode(sortOrder);

        
        RequestPacket2 [] rps = new RequestPacket2[1];
        rps[0] = new RequestPacket2(2955);
       
        rps[0].writeShort(sortKey);
        rps[0].writeShort(fieldMask);
        rps[0].writeByte(sortType);
        rps[0].writeByte(sortOrder);
        rps[0].writeShort(scrollOffset);
        rps[0].writeShort(pageSize);
        RequestPacket regionRequest = new RequestPacket(rps,screenId);
        this.enqueueRequestQuiet(regionRequest,showOverlay);

    }
    /**
     * Same 2955 packet as sendRegionRequest, followed by 2940 and 2939 packets carrying the sector
     * code, whose replies fill the footer row. Unlike sendRegionRequest it leaves the table's sort
     * mode unchanged.
     */
    private void sendRegionRequestWithCodes(int sortKey,boolean showOverlay){
    	postRequest(lastRequest);

        requestId = sortKey;
        RequestPacket2 [] rps = new RequestPacket2[3];
        rps[0] = new RequestPacket2(2955);
        rps[0].writeShort(sortKey);
        rps[0].writeShort(fieldMask);
        rps[0].writeByte(sortType);
        rps[0].writeByte(sortOrder);
        rps[0].writeShort(scrollOffset);
        rps[0].writeShort(pageSize);
        rps[1] = new RequestPacket2(2940);
        rps[1].writeString(this.titleText);
        rps[2] = new RequestPacket2(2939);
        rps[2].writeString(this.titleText);
        RequestPacket regionRequest = new RequestPacket(rps,screenId);      
        this.enqueueRequestQuiet(regionRequest,showOverlay);
    }
   
    /**
     * Asks again for exactly the rows now on screen: the start row is the first visible row and
     * the count is the table's row count, instead of scrollOffset and pageSize. It keeps
     * requestId, so the caller must pass the key of the last region request, as handleResponse
     * does with 105.
     */
    private void sendSortRequest(int sortKey) {
        /* 取消上一个还没完成的请求 */
        postRequest(lastRequest);

        table.setSortMode(sortOrder);

        RequestPacket2 [] rps = new RequestPacket2[1];
        rps[0] = new RequestPacket2(2955);
        rps[0].writeShort(sortKey);
        rps[0].writeShort(fieldMask);
        rps[0].writeByte(sortType);
        rps[0].writeByte(sortOrder);
        rps[0].writeShort(table.getFirstVisible());
        rps[0].writeShort(table.getRowCount());
        
        RequestPacket pk = new RequestPacket(rps,screenId);        
        this.enqueueRequest(pk);
        lastRequest = pk;
    }
  
    /**
     * Sector form of sendSortRequest. handleResponse passes screenId - 4500, the same key
     * sendRegionRequestWithCodes stored in requestId, so its reply passes the id check.
     */
    private void sendSortRequestWithCodes(int sortKey){
    	  postRequest(lastRequest);

        
        RequestPacket2 [] rps = new RequestPacket2[3];
        rps[0] = new RequestPacket2(2955);
        rps[0].writeShort(sortKey);
        rps[0].writeShort(fieldMask);
        rps[0].writeByte(sortType);
        rps[0].writeByte(sortOrder);
        rps[0].writeShort(table.getFirstVisible());
        rps[0].writeShort(table.getRowCount());
        rps[1] = new RequestPacket2(2940);
        rps[1].writeString(this.titleText);
        rps[2] = new RequestPacket2(2939);
        rps[2].writeString(this.titleText);
        RequestPacket pk = new RequestPacket(rps, screenId);
        this.enqueueRequest(pk);
        this.lastRequest = pk;
    }

    /**
     * The 2955 payload gives the rows. On a sector screen, 2939 supplies the sector's previous
     * close and 2940 its price figures, and the table is filled only inside the 2940 branch, so
     * rows and footer arrive together.
     */
    @Override
    public void handleResponse(ResponsePacket response) {
       String [][]strCells = null;
    	int[][]strColors = null;	
    	String []strAllCells = new String[headers.length];     
    	int []strAllColors = new int[headers.length];
    	int []precision = null;
    	
        int currentPrice, preClose,count;
        PacketReader2 reader = null;
        int initStatus = 0, initRequestId = 0;
        byte[] data = response.getPayload(2955);
        if (data != null) {
            reader = new PacketReader2(data);
            // The reply starts with the echoed request id and a set of status bits. A stale id
            // returns at once, which also skips the 2939 and 2940 payloads of the same reply.
            initRequestId = reader.readShort();
            initStatus = reader.readShort();

            if (initRequestId != requestId){
                return;
            }
            // totalCount comes first, then the number of rows in this reply.
            totalCount = reader.readShort();
            count = reader.readShort();
            int end = count - 1;
            /*分配内存空间*/
            if(screenId == 4500){
	            strCells = new String[count][headers.length];
	            strColors = new int[count][headers.length];
	            precision = new int[count];
            }else{
            	strCells = new String[count][headers.length]; 
            	strColors = new int[count][headers.length];
            }
            
          
            // More rows exist below when this window ends before totalCount. For example,
            // scrollOffset 20 and count 10 give 30, which is below a totalCount of 45, so the
            // shadow shows; with totalCount 30 it is hidden.
            boolean hasShadow = (count + scrollOffset >= totalCount) ? false : true;
            table.setShadowVisible(hasShadow);
            table.setTotalRows(totalCount);
            
            // Rows are read in wire order while i counts down, so Math.abs(i - end) equals end - i
            // and fills rows 0 to end in order: with count 3, i = 2, 1, 0 writes rows 0, 1, 2.
            for (int i = end; i >= 0; --i) {
            	String code = reader.readString();
            	strCells[Math.abs(i - end) + 0][0] = reader.readString();//name
            	strColors[Math.abs(i - end) + 0][0] = 0xFFFF9C00;          	
            	
            	// Per-row layout is code, name, price precision, one skipped byte, previous close,
            	// one skipped int, then current, high and low price and volume. Only the sector
            	// list carries an extra short after these, kept in precision.
            	int prec = reader.readByte();
                reader.readByte();
                preClose = reader.readInt();
                reader.readInt();
                currentPrice = reader.readInt();
                int highPrice = reader.readInt();
                int lowPrice = reader.readInt();
                int totalVol = reader.readInt();
                if(screenId == 4500)
                precision[Math.abs(i - end) + 0] = reader.readShort();
                int turnover = 0;
                // Status bit 0 adds a skipped short and the turnover int, and bit 7 adds a per-row
                // status byte. Both must be read when flagged, or every later field in the payload
                // shifts.
                if ((initStatus >>> 0 & 0x1) != 0) {
                    reader.readShort();
                    turnover = reader.readInt();
                }
                int stockStatus = 0;
                
                if ((initStatus >>> 7 & 0x1) != 0) {
                	stockStatus = reader.readByte();
                }
                
                // A row with status 1 shows its name in white instead of orange.
                if(stockStatus == 1){
                	strColors[Math.abs(i -end)][0] = Color.WHITE;
                }
                
            	// Columns are 0 name, 1 price, 2 change rate, 3 change, 4 previous close, 5
            	// turnover, 6 volume, 7 high, 8 low and 9 code. Price, change and change rate
            	// share the colour from comparing price with previous close.
            	strCells[Math.abs(i - end) + 0][1] = NumberFormatter.formatPrice(currentPrice,
                        prec);
                strColors[Math.abs(i - end) + 0][1] = NumberFormatter.colorOf(currentPrice, preClose);
                strCells[Math.abs(i - end) + 0][2] = NumberFormatter.formatChangeRate(currentPrice, preClose);
                strColors[Math.abs(i - end) + 0][2] = strColors[Math.abs(i - end) + 0][1];
                strCells[Math.abs(i - end) + 0][3] = NumberFormatter.formatChange(currentPrice, preClose, prec);
                strColors[Math.abs(i - end) + 0][3] = strColors[Math.abs(i - end) + 0][1];
                strCells[Math.abs(i - end) + 0][4] = NumberFormatter.formatPrice(preClose, prec);
                strColors[Math.abs(i - end) + 0][4] = Color.WHITE;

                strCells[Math.abs(i - end) + 0][5] = AppUtils
                        .formatAmount(NumberFormatter.unpackLong(turnover));
                strColors[Math.abs(i - end) + 0][5] = Color.YELLOW;

                // The packed volume is unpacked and multiplied by 10000 before formatting, the
                // same scaling used for the footer volume.
                strCells[Math.abs(i - end) + 0][6] = AppUtils
                        .formatAmount(10000 * NumberFormatter.unpackLong(totalVol));
                strColors[Math.abs(i - end) + 0][6] = Color.CYAN;

                strCells[Math.abs(i - end) + 0][7] = NumberFormatter.formatPrice(highPrice, prec);
                strColors[Math.abs(i - end) + 0][7] = NumberFormatter.colorOf(highPrice, preClose);

                strCells[Math.abs(i - end) + 0][8] = NumberFormatter.formatPrice(lowPrice, prec);
                strColors[Math.abs(i - end) + 0][8] = NumberFormatter.colorOf(lowPrice, preClose);
                if(stockStatus == 1){
                	strColors[Math.abs(i-end)][0] = Color.WHITE;
                }
                // CODE
                strCells[Math.abs(i - end) + 0][9] = code;
                strColors[Math.abs(i - end) + 0][9] = Color.YELLOW;
            }

            // The sector list is filled here; sector screens wait for the 2940 branch below.
            if(screenId == 4500){
            	table.setStartIndex(scrollOffset);
            	
            	// offset 1 marks a fresh load, meaning the start row moved or the table is empty.
            	// It is passed to the table and also triggers the follow-up sendSortRequest below.
            	int offset = 0;
                if (scrollOffset != lastScrollOffset || table.getRowCount() <= 0) {
                    offset = 1;
                }
               
                table.setDataWithValues(offset, strCells, strColors,precision);
                table.setAutoPage(false);
                // Forward moves load the next page only once the table holds at least 50 rows;
                // backward moves always load the previous page.
                if (scrollOffset != lastScrollOffset) {
                    if (scrollOffset > lastScrollOffset) {
                        if (table.getRowCount() >= 50) {                 
                            table.loadNextPage();
                        }
                    } else {
                     
                        table.loadPrevPage();
                    }
                }
                lastScrollOffset = scrollOffset;
                if (offset == 1) {
                	// Unlike the region request, this records its packet in lastRequest, so later
                	// postRequest(lastRequest) calls can stop it.
                	sendSortRequest(105);
                }
            }
        }
        // Stays 0 unless the 2939 payload is present. That payload is parsed first because the
        // 2940 branch formats change and colours against this value.
        int overallPreClose = 0;
        /*解析静态数据*/
        data = response.getPayload(2939);
        // The 2939 payload gives the sector code and name for the footer's columns 9 and 0, then
        // the previous close among skipped fields.
        if (data != null) {
            reader = new PacketReader2(data);
            String code = reader.readString();
            String name = reader.readString();
            reader.readByte();
        	reader.readByte();
        	reader.readShort();
        	overallPreClose = reader.readInt();
        	reader.readInt();
        	reader.readInt();
        	reader.readInt();
        	reader.readInt();
        	
            strAllCells[9] = code;
            strAllCells[0] = name;
        }
        /*解析统计数据*/
        data = response.getPayload(2940);
        // The 2940 payload carries the sector's status, price, high, low, packed turnover and
        // volume. Status 1 adds three more ints, and a trailing count of int pairs is read past.
        // Footer prices always use precision 2.
        if (data != null) {
            reader = new PacketReader2(data);
            int status = reader.readByte();
			int overallPrice = reader.readInt();
			reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			long Turnover = NumberFormatter.unpackLong(reader.readInt());
			long TotalVol = NumberFormatter.unpackLong(reader.readInt());
			reader.readInt();
			reader.readInt();
			reader.readInt();
			if(status == 1){
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			reader.readShort();
			count = reader.readShort();
			
			for (int j = 0; j < count; j++) {			
				reader.readInt();
				reader.readInt();
			}       
           strAllCells[1] = NumberFormatter.formatPrice(overallPrice,2);
           strAllCells[2] = NumberFormatter.formatChangeRate(overallPrice, overallPreClose);
           strAllCells[3] = NumberFormatter.formatChange(overallPrice, overallPreClose, 2);
           strAllCells[4] = NumberFormatter.formatPrice(overallPreClose,2);
           strAllCells[5] = AppUtils.formatAmount(Turnover);
           strAllCells[6] = AppUtils.formatAmount(10000 * TotalVol);
           strAllCells[7] = NumberFormatter.formatPrice(highPrice, 2);
           strAllCells[8] = NumberFormatter.formatPrice(lowPrice, 2);          
           // Footer colours follow the row scheme: orange name, price-based colour for columns 1
           // to 3, white previous close, yellow turnover and code, cyan volume, and high and low
           // compared with previous close.
           strAllColors[0] = 0xFFFF9C00;
           strAllColors[1] = NumberFormatter.colorOf(overallPrice, overallPreClose);
           strAllColors[2] = strAllColors[1];
           strAllColors[3] = strAllColors[1];
           strAllColors[4] = Color.WHITE;
           strAllColors[5] = Color.YELLOW;
           strAllColors[6] = Color.CYAN;
           strAllColors[7] = NumberFormatter.colorOf(highPrice, overallPreClose);
           strAllColors[8] = NumberFormatter.colorOf(lowPrice, overallPreClose);
           strAllColors[9] = Color.YELLOW;

            // Same paging logic as the sector-list branch above, plus the footer row; a fresh load
            // triggers sendSortRequestWithCodes.
            if(screenId != 4500){
                table.setStartIndex(scrollOffset);

                int offset = 0;
                if (scrollOffset != lastScrollOffset || table.getRowCount() <= 0) {
                    offset = 1;
                }

                table.setData(offset, strCells, strColors);
                table.setFooter(strAllCells, strAllColors);
                table.setAutoPage(false);
                if (scrollOffset != lastScrollOffset) {
                    if (scrollOffset > lastScrollOffset) {
                        if (table.getRowCount() >= 50) {
                            table.loadNextPage();
                        }
                    } else {

                        table.loadPrevPage();
                    }
                }
                lastScrollOffset = scrollOffset;
                if (offset == 1) {
                	sendSortRequestWithCodes(screenId - 4500);
                }
            }
        }
        // Before 9:00 or from 15:30 server time, lastRequest is passed to postRequest at the end
        // of a handled reply.
        if (AppState.serverHour < 9 || AppState.serverHour > 15
                || (AppState.serverHour == 15 && AppState.serverMinute >= 30)) {
            postRequest(lastRequest);
        }
    }

    /**
     * Opens MinuteScreen for the footer sector, giving it a code list with the footer code first
     * and the row codes after. Rows A and B under footer X give X, A, B with index 0. Nothing
     * happens when either the row keys or the footer label is missing.
     */
    @Override
    public void onSessionIdle() {
        Vector<String> codes = table.getRowKeys();
        if (codes == null) {
            return;
        }
        String code = table.getFooterLabel();
        if (code == null) {
            return;
        }
        String name = table.getFooterRow()[0];

        AppState.regionId = 0;
        AppState.stockIndex = 0;
        AppState.stockCodes = new String[codes.size() + 1];
        AppState.stockCodes[0] = code;
        for (int i = 1; i < codes.size() + 1; ++i) {
            AppState.stockCodes[i] = codes.elementAt(i - 1);
        }

        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("name", name);

        openScreenWithData(MinuteScreen.class, bundle);
        MinuteScreen.attachManager(this);
    }

    

    /**
     * Action 2 moves back and action 3 forward; both request rows without the overlay. Back starts
     * 10 rows above the first visible row, clamped at 0, so first visible 25 gives 15 and 6 gives
     * 0. Forward starts after the last visible row, e.g. 49 gives 50, and only when the table has
     * cells and reports more rows.
     */
    @Override
    public void onTablePageChanged(int action) {
        if (action == 2) {
            if (scrollOffset == 0) return;
            postRequest(lastRequest);

            // pageSize stays 10 from here on, so later column-click requests also ask for 10 rows.
            pageSize = 10;
            scrollOffset = table.getFirstVisible() - pageSize > 0 ? table
                    .getFirstVisible() - pageSize : 0;
        
            if(screenId == 4500)
            	sendRegionRequest(105,false);
            else
            	sendRegionRequestWithCodes(screenId - 4500, false);
        } else if (action == 3) {
            if (table.getRowCells() == null) return;
            if (!table.hasMoreRows()) {
            	return;
            }
            
            postRequest(lastRequest);

            scrollOffset = table.getLastVisible() + 1;

            pageSize = 10;

            if(screenId == 4500)
            	sendRegionRequest(105,false);
            else
                sendRegionRequestWithCodes(screenId - 4500, false);
        }
    }

    @Override
    public void buildMenu(Menu menu) {
         	
    }

    /**
     * Task-bar buttons 0 to 7. Each branch calls finishOtherScreens(1000) before opening its
     * screen, and button 5 does nothing unless checkPageAccess allows page 1.
     */
    @Override
    public void onScreenChanged(int botton) {
        switch (botton) {
            case 0: {
                finishOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                openScreenWithData(StockListScreen.class, bundle);
            }
                break;
            case 1: {
                finishOtherScreens(1000);
                AppState.decisionRightGranted = false;
                // Bit 13 of permissionFlags grants the decision right; together with decisionEnabled it
                // picks one of four screen ids.
                if ((int)(AppState.permissionFlags >>> 13 & 0x1) == 1) {
                    AppState.decisionRightGranted = true;
                }
                Bundle bundle = new Bundle();
                // Enabled and granted gives 1001, granted only 1003, enabled only 1004, and
                // neither 1002.
                if (AppState.decisionEnabled && AppState.decisionRightGranted) {
                    bundle.putInt("screenId", 1001);
                } else if (!AppState.decisionEnabled && AppState.decisionRightGranted) {
                    bundle.putInt("screenId", 1003);
                } else if (AppState.decisionEnabled && !AppState.decisionRightGranted) {
                    bundle.putInt("screenId", 1004);
                } else {
                    bundle.putInt("screenId", 1002);
                }
                openScreenWithData(DecisionSystem.class, bundle);
            }
                break;
            case 2: {
                finishOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                openScreenWithData(FiveMinuteListScreen.class, bundle);
            }
                break;
            case 3: {
                finishOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                bundle.putInt("datakey", 3001);
                openScreenWithData(MyFutruesScreen.class, bundle);
            }
                break;
            case 4: {
                finishOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                openScreenWithData(FundListScreen.class, bundle);
            }
                break;
            case 5: {
            	if (AppUtils.checkPageAccess(1, this)) {
                    finishOtherScreens(1000);
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    openScreenWithData(WorldMarketScreen.class, bundle);
            	}
            }
                break;
            case 6: {
            	finishOtherScreens(1000);
            	openScreen(HKMarketScreen.class);
            }
            break;
            case 7: {
               finishOtherScreens(1000);
               Bundle bundle = new Bundle();
               bundle.putInt("screenId", 20013);
               openScreenWithData(BondScreen.class, bundle);
            }
                break;
        }
    }

    /**
     * Acts on the selected row only when row keys exist and the selected index is inside them. On
     * the sector list it opens this screen again for the chosen sector: row value 12 gives screen
     * id 4512, and a region id of 0 also finishes this screen. On a sector screen it stores all
     * row codes and the chosen index in AppState and opens MinuteScreen.
     */
    @Override
    public void onPreDestroy() {  
        Vector<String> codes = table.getRowKeys();
        if(codes != null){
        int index = table.getSelectedRow();
        int N = codes.size();
        if (index < 0 || index >= N) return;
        
         switch(screenId){
         case 4500:
        	 String code = codes.elementAt(index);
             String name = ((String[]) table.getRowCells().elementAt(index))[0];
             // The row value is the sector id from which the new screen id and its requests are
             // built.
             AppState.regionId = (Integer)table.getRowValues().elementAt(index);
             Bundle bundle = new Bundle();
             bundle.putInt("screenId", 4500 + AppState.regionId);
             bundle.putString("name", name);
             bundle.putString("code", code);
             openScreenWithData(StockRegionListScreen.class, bundle);
             if (AppState.regionId == 0) {
                	 this.finish();
             }
        	 break;
         default:
        	 AppState.stockIndex =  0;
        	 code = codes.elementAt(index);
             name = ((String[]) table.getRowCells().elementAt(index))[0];

             AppState.regionId = 0;
             AppState.stockIndex = index;

             AppState.stockCodes = new String[N];
             for (int m = 0; m < codes.size(); ++m) {
                 AppState.stockCodes[m] = codes.elementAt(m);
             }

             bundle = new Bundle();
             bundle.putString("code", code);
             bundle.putString("name", name);

             openScreenWithData(MinuteScreen.class, bundle);
             MinuteScreen.attachManager(this);
             break;
         }
      }
    }

    /**
     * Type 1 schedules a refresh-time update after the superclass has handled the event.
     */
    @Override
    public void onAdReady(int type) {
        super.onAdReady(type);
        switch (type) {
        case 1:
            // refresh
            this.updateRefreshTimeWithDelay();
            break;
        }
    }

    /**
     * Configuration.orientation is 1 for portrait and 2 for landscape, so orientation becomes 0 or
     * 1. onSetupExtra must run before the layout params below are built, because it recomputes
     * AppState.tableBounds.
     */
    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        orientation = conf.orientation - 1;
        AppUtils.logDebug("orientation = " + orientation);
        updateMetrics();
        onSetupListeners();
        onSetupExtra();
        hidePopupWindow();

        if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                AppState.tableBounds.getWidth(), AppState.tableBounds.getHeight());
        layoutParam.setMargins(AppState.tableBounds.getLeft(), AppState.tableBounds.getTop(), 0, 0);
        table.setTableArea(AppState.tableBounds);
        // Sector screens need the footer zone enabled again after the table area changes.
        if(screenId != 4500)
        table.enableZone();
        table.setLayoutParams(layoutParam);
        table.resetOffsetY();
        table.refreshData();
        table.updateScrollLimits();
    }

    @Override
    public void handleError(Exception obj) {

    }
    
    
    /**
     * Consumes every touch event that reaches the screen itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return true;
    }

    @Override
    public void onOptionItemSelected(int position) {
       
    	
    	
    }

    /**
     * Search opens stock search and menu shows the popup. Back closes this screen, first opening
     * MainScreen when this is the last screen on AppState.screenStack. The method always returns
     * false.
     */
    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {
        keyCode = iKeyCode;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                openScreen(SearchStockScreen.class);
                break;
            case KeyEvent.KEYCODE_BACK:
                if (AppState.screenStack.size() <= 1) {
                    openScreen(com.android.guangda.view.MainScreen.class);
                }
                this.finish();
                AppState.screenStack.remove(this);
                break;
            case KeyEvent.KEYCODE_MENU:
                showPopupWindow();
                break;

        }

        return false;
    }

    @Override
    public boolean onKeyUp(int iKeyCode,KeyEvent keyEsponse) {
        AppUtils.logDebug("release="+iKeyCode);
        keyCode = 0;
        return super.onKeyUp(iKeyCode, keyEsponse);
    }

    /**
     * Only the sector list clears AppState.regionId when released.
     */
    @Override
    public void release() {

        if(screenId == 4500)
        AppState.regionId = 0;
 	
    }

    /**
     * The popup is the full screen width and two rows tall, scaled by density, plus one pixel.
     */
    @Override
    public void showPopupWindow() {
        setPopupConfig(AppState.screenWidth, (int) (2 * AppState.rowHeight * AppState.density)+1, dataSource);
        super.showPopupWindow();
    }

    /**
     * Saves the screen id that initViews reads back from savedState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("screenId", screenId);
    }

    /**
     * Maps column 1 to sort field 4, column 2 to field 1, and every other column to 0. A new field
     * sorts with order 0, while the current field toggles the order; with sortType 1, clicking
     * column 2 twice gives order 1 and then 0. Offsets and data are then cleared and the list is
     * requested from the top.
     */
    @Override
    public void onTableColumnClick(int progress) {
        AppUtils.logDebug("seqtable id = " + progress);
        int field = 0;
        switch (progress) {
            case 1:
                field = 4;
                break;
            case 2:
                field = 1;
                break;
            case 3:
                field = 0;
                break;
            case 4:
                field = 0;
                break;
            case 5:
                field = 0;
                break;
            case 6:
                field = 0;
                break;
            case 7:
                field = 0;
                break;
        }
        if (field != sortType) {
            sortOrder = 0;
        } else{
            sortOrder = (sortOrder == 0) ? (byte) 1 : 0;
        }
        sortType = field;
        scrollOffset = 0;
        lastScrollOffset = 0;
        table.resetOffsetY();
        table.clearData();
        table.setSortMode(sortOrder);
        if(screenId == 4500){
        	sendRegionRequest(105,true);	
        }
        else{
        	sendRegionRequestWithCodes(screenId - 4500, true);
        }
       
    }

    /**
     * Computes the task-bar height once, while it is still 0, from text height, height scale and
     * density. In portrait the table sits below the header and above the bottom button and task
     * bar; otherwise it takes the full height below the header.
     */
    @Override
    public void onSetupExtra() {
        if (AppState.taskBarHeight == 0) {
            AppState.taskBarHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4 * AppState.density);
        }
        if (orientation == 0) {
            AppState.tableBounds = new Bounds(0, AppState.headerHeight,
                    AppState.screenWidth, AppState.screenHeight - AppState.bottomButtonHeight - AppState.taskBarHeight
                    - AppState.headerHeight);
        } else {
            AppState.tableBounds = new Bounds(0, AppState.headerHeight,
                    AppState.screenWidth, AppState.screenHeight - AppState.headerHeight );
        }
    }

    @Override
    public void onSetupListeners() {
        
    }

}
