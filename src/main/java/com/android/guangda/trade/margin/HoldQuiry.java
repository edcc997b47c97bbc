/*
 * Drives a trading screen that shows an account summary, a currency pager in one login mode and a
 * paged holdings table. initViews chooses column sets by TradeLogin.loginType, builds the summary
 * grid and sends the first list request: session type 2 normally, or type 0 when loginType is 2.
 * handleResponse routes replies by session key. A type 2 or type 0 reply fills the summary grid or
 * the currency rows and, on the first pass, asks for the holdings page, whose type 3 reply fills
 * holdTable. The flags waiting, requesting, firstRequest, needReload and refreshTimeout are shared
 * by the request methods, handleResponse, handleError and the lifecycle callbacks; a receiver
 * registered on pause sets needReload so onResume reloads.
 */
package com.android.guangda.trade.margin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CapitalViewPager;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoldQuiry extends WindowsManagerTrade{
	
	private LinearLayout viewPagerLayout;
	private CapitalViewPager capitalPager;
	private LinearLayout tipsGroup;
	/**
	 * One dot per pager page, rebuilt by buildPageIndicators; updateIndicators walks this array,
	 * so it must be built before that is called.
	 */
	private ImageView[] pointViews;
	private LinearLayout stockLayout;
	ArrayList<View> pageViews;
	Button rmbButton;
	Button dollarButton;
	Button hkButton;
	ImageView rmbIndicator;
	ImageView dollarIndicator;
	ImageView hkIndicator;
	int selectedColor;
	int normalColor;
	/**
	 * Sent as the "1028" value of the type 2 list request; starts at 0.
	 */
	int currentTab;
	/**
	 * Number of pager pages, set from the row count of a type 2 or type 0 reply and read by
	 * buildPageIndicators, refreshPages and fillPage.
	 */
	int pageCount;
	
	private TableLayoutTrade holdTable;
	private String[] holdColumnNames;
	private String[] holdColumnKeys;
	private String[] summaryNames;
	private String[] summaryKeys;
	/**
	 * Row count of the last non-empty holdings reply; showStockDetail and onPreDestroy do nothing
	 * while it is 0.
	 */
	private int recordCount;
	/**
	 * pageSize and rowOffset are sent as "1277" and "1206" in each holdings page request.
	 */
	private int pageSize;
	private int rowOffset;
	/**
	 * Offset of the previous holdings reply, so handleResponse can tell forward paging from
	 * backward paging.
	 */
	private int lastRowOffset;
	private byte requestMode;
	protected boolean firstLoad;
	protected int totalCount;
	protected int pageIndex;
	/**
	 * Read from "1289" of a holdings reply and passed to holdTable.setTotalRows.
	 */
	protected int stateCode;
	/**
	 * Guards refreshHoldList against a second request; cleared by any reply, by handleError and by
	 * resetRequestState.
	 */
	private boolean requesting;
	/**
	 * One row per record and one column per holdColumnKeys entry, rebuilt on each holdings reply
	 * together with cellColors.
	 */
	public String[][] cellValues;
	public int[][] cellColors;
	protected TradeResponse lastResponse;
	private TableLayout autoTable;
	/**
	 * Built by buildSummaryTable; headerKeys holds the summary keys without "1028" and is indexed
	 * in step with valueViews when a summary reply is applied.
	 */
	TextView[] valueViews;
	TextView[] labelViews;
	String[] headerNames;
	String[] headerKeys;
	private CustomTitle titleBar;
	private EntrustAndRefreshBroadCast refreshReceiver;
	//是否需要刷新标志
	boolean needReload;
	/**
	 * One map per currency row from a type 0 reply, keyed by TradeLogin.ids15053; fillPage and
	 * buildDetailRows read page i from entry i, so list order is page order.
	 */
	private List<Map<String, Object>> rowMaps = new ArrayList<Map<String, Object>>();
	public HoldQuiry() {
		// Paging starts as a full default page from offset 0. visibleColumns is already allocated
		// here because field initializers run before the constructor body, wherever they appear in
		// the class.
		pageSize = AppState.defaultPageSize;
		rowOffset = 0;
		lastRowOffset = 0;
		requestMode = 1;

		firstLoad = true;
		totalCount = 0;
		pageIndex = 0;
		stateCode = 0;
		cellValues = null;
		cellColors = null;
		visibleColumns[1] = true;
		visibleColumns[2] = true;
		visibleColumns[5] = true;
		visibleColumns[6] = true;
		visibleColumns[9] = true;
		visibleColumns[10] = true;
		visibleColumns[11] = true;
		visibleColumns[12] = true;
		visibleColumns[13] = true;
		visibleColumns[14] = true;
		visibleColumns[15] = true;
		currentTab = 0;
	}

	boolean[] visibleColumns = new boolean[16];
	/**
	 * Each default set uses the TradeLogin array when it is non-null at construction time,
	 * otherwise the built-in list; names and keys are paired by position.
	 */
	private String[] summaryNameDefaults = TradeLogin.titles12133!= null ? TradeLogin.titles12133 : new String[] { "资金余额", "可用资金", "融券卖出资金当前余额", "融券卖出金额可用", "浮动盈亏", "资金帐号", "币种"};
	private String[] headerNameDefaults = TradeLogin.titles12131 != null ? TradeLogin.titles12131 : new String[] { "币种", "帐号类别", "交易所名称", "股东代码" , "证券代码", "证券名称", "持仓数量", "证券数量", "可卖数量", "股份可用冻结数", "成本价格", "浮动盈亏", "实现盈亏", "最新市值", "当前价", "百 元利息" };
	private String[] summaryKeyDefaults = TradeLogin.ids12133 != null ? TradeLogin.ids12133 : new String[] { "1077", "1078", "1471", "1490" ,"1064","1017","1028"};
	private String[] headerKeyDefaults = TradeLogin.ids12131 != null ? TradeLogin.ids12131 : new String[] { "1028", "1021", "1004" ,"1019", "1036", "1037", "1132", "1060", "1061","1559","1062", "1064", "1231", "1065", "1181", "1560" };
	int colorValue ;
	private boolean hasColor ;
	/**
	 * True until the first summary or currency reply has triggered the holdings page request;
	 * reloadHold and onResume set it again so a reload repeats that chain.
	 */
	private boolean firstRequest = true;
	/**
	 * Set by handleError when a list request was pending; loadData shows the timeout toast once
	 * and clears it.
	 */
	private boolean refreshTimeout = false;
	/**
	 * Receives message 1 once currency rows have been parsed into rowMaps.
	 */
	private Handler refreshHandler = new HoldQuiryHandler(this);

	private android.support.v4.view.PagerAdapter pageListener = new HoldQuiryPagerAdapter(this);
	
	// 利润为负数时以绿色显示
	private int colorForProfit(double number) {
		// Zero stays grey and positive values turn red, so the result is never 0; for example 12.5
		// gives 0xFFFF2323.
		int color = 0xFF7D7D7D;
		if (number > 0) {
			color = 0xFFFF2323;
		} else if (number < 0) {
			color = 0xFF3AA34E;
		}
		return color;
	}
	
	private int dpToPx(float dp) {
		int px = 0;
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 8 dp at density 1.75 is 14.0 +
		// 0.5, cast to 14.
		px = (int) (dp * density + 0.5f);
		return px;
	}

	private int currencyRank(Map<String, Object> map) {
		// Ranks "2" as 0, "1" as 1, "0" as 2, and a missing or other value as 3; with ranks 0 to 3
		// the comparator's subtraction cannot overflow.
		Object v = map.get("1028");
		if ("2".equals(v)) return 0;
		if ("1".equals(v)) return 1;
		if ("0".equals(v)) return 2;
		return 3;
	}

	/**
	 * Builds the label/value grid for currency page i from rowMaps.get(i), two pairs per row,
	 * leaving out "1028" because fillPage shows that value as a flag image.
	 */
	private TableRow[] buildDetailRows(String[] names,String[] keys,int i) {
		int index = -1; //第一币种Key标志
		String[] srcKeys = keys;
		// The copy arrays are one shorter than keys, so keys is expected to hold "1028" exactly
		// once.
		String[] desKeys = new String[srcKeys.length-1];
		String[] srcNames = names;
		String[] desNames = new String[srcKeys.length-1];
		int j = 0;
		for(int n=0;n<srcKeys.length;n++){
			if(!"1028".equals(srcKeys[n])){
				desKeys[j] = srcKeys[n];
				desNames[j] = srcNames[n];
				j++;
			}else{
				index = n;
			}
		}
		int keyIndex = 0;
		// keyIndex is the number of fields left to show: one less than keys when "1028" was found.
		if(index!=-1){
			keyIndex = srcKeys.length-1;
		}else{
			keyIndex = srcKeys.length;
		}
		TextView[] labels = new TextView[keyIndex];
		TextView[] content = new TextView[keyIndex];

		for (int k=0;k<labels.length;k++) {
			TextView tv = new TextView(this);
			tv.setTextColor(this.getBaseContext().getResources().getColor(com.android.guangda.R.color.black));
			// Every view made here is placed in a row below, where its size is reset to 14.
			tv.setTextSize(this.getBaseContext().getResources().getDimension(com.android.guangda.R.dimen.font_mini));
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setPadding(10, 5, 10, 5);
			labels[k] = tv;
			tv = new TextView(this);
			tv.setTextColor(this.getBaseContext().getResources().getColor(com.android.guangda.R.color.black));
			tv.setTextSize(this.getBaseContext().getResources().getDimension(com.android.guangda.R.dimen.font_mini));
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setPadding(0, 5, 0, 5);
			content[k] = tv;
		}

		// Ceiling of keyIndex / 2: six fields give three rows, five fields give three rows with a
		// single pair in the last.
		int rowCount = 0;
		if(keyIndex%2==0){
			rowCount = keyIndex/2;
		}else{
			rowCount = keyIndex/2+1;
		}
		TableRow[] rows = new TableRow[rowCount];
		for (int r = 0; r < rowCount; r++) {
			rows[r] = new TableRow(this);
			for (int c = 0; c < 2; c++) {
				// Stops the last row after its single pair when the field count is odd.
				if(r*2+c>=labels.length) break;
				TextView label = labels[r*2+c];
				TextView value = content[r*2+c];
				if (label != null) {
					rows[r].addView(label);
					label.setText(desNames[r*2+c]+":");
					label.setTextSize(14);
				}
				if (value != null) {
					rows[r].addView(value);
					// A missing key or null value in the row map shows "---".
					if(rowMaps.get(i).get(desKeys[r*2+c])!=null){
						value.setText(rowMaps.get(i).get(desKeys[r*2+c]).toString());
					}else{
						value.setText("---");
					}
					
					value.setTextSize(14);
				}
				
			}
		}
		return rows;
	}

	/**
	 * Builds the summary grid in autoTable from summaryKeys, dropping "1028" as buildDetailRows
	 * does, and keeps the remaining keys and names in headerKeys and headerNames for
	 * handleResponse. With the default seven keys "1028" is last, which leaves six fields in three
	 * rows of two pairs. Every value shows "--" until a summary reply arrives.
	 */
	private void buildSummaryTable() {
		int index = -1; //第一币种Key标志
		String[] srcKeys = summaryKeys;
		headerKeys = new String[srcKeys.length-1];
		String[] srcNames = summaryNames;
		headerNames = new String[srcKeys.length-1];
		int j = 0;
		for(int i=0;i<srcKeys.length;i++){
			if(!"1028".equals(srcKeys[i])){
				headerKeys[j] = srcKeys[i];
				headerNames[j] = srcNames[i];
				j++;
			}else{
				index = i;
			}
		}
		int labelnum = 0;
		if(index!=-1){
			labelnum = srcKeys.length-1;
		}else{
			labelnum = srcKeys.length;
		}
		valueViews = new TextView[labelnum];
		labelViews = new TextView[labelnum];

		for (int i=0;i<labelViews.length;i++) {
			TextView tv = new TextView(this);
			tv.setTextColor(0xff878787);
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setPadding(10, 5, 10, 5);
			labelViews[i] = tv;
			tv = new TextView(this);
			tv.setTextColor(0xff4a4a4a);
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setPadding(10, 5, 10, 5);
			valueViews[i] = tv;
		}

		int rowCount = 0;
		if(labelnum%2==0){
			rowCount = labelnum/2;
		}else{
			rowCount = (labelnum/2)+1;
		}
		TableRow[] rows = new TableRow[rowCount];
		for (int i = 0; i < rowCount; i++) {
			
			rows[i] = new TableRow(this);
			for (int c = 0; c < 2; c++) {
				if(i*2+c>=labelViews.length) break;
				TextView label = labelViews[i*2+c];
				label.setPadding(5, 2, 5, 2);
				label.setGravity(Gravity.LEFT);
				TextView value = valueViews[i*2+c];
				value.setPadding(5, 2, 5, 2);
				value.setGravity(Gravity.LEFT);
				if (label != null) {
					rows[i].addView(label);
					label.setText(headerNames[i*2+c]);
				}
				if (value != null) {
					rows[i].addView(value);
					value.setText("--");
				}
				
			}
		}

		// autoTable is not cleared first, so each call appends another grid.
		for (int i = 0; i < rowCount; i++) {
			autoTable.addView(rows[i]);
		}
	}

	/**
	 * Asks for one holdings page of pageSize rows starting at rowOffset; the reply arrives under
	 * session key 3. Login type 2 uses requestForeignHoldPage instead.
	 */
	private void requestHoldPage() {
		TradeResponse r = TradeCodes.createSession("12130").put("1019",
				"").put("1036", "").put("1206", rowOffset).put(
				"1277", pageSize);
		TradePacket p = new TradePacket(r.toBytes());
		TradePacket[] packets = { p };

		RequestPacket rp = new RequestPacket(packets, 21000, screenId);

		this.enqueueRequestWithType(rp, 3);
	}
	
	/**
	 * Set while a list or foreign page request is pending; requestForeignHoldList sends nothing
	 * while it is set, and handleError uses it to decide whether to record a timeout.
	 */
	private boolean waiting = false;

	/**
	 * Login type 2 counterpart of requestHoldPage, sending "1003" where that one sends "1019"; it
	 * also sets waiting, so a failure here records a timeout.
	 */
	private void requestForeignHoldPage() {
		TradeResponse r = TradeCodes.createSession("15002").put("1003",
				"").put("1036", "").put("1206", rowOffset).put(
				"1277", pageSize);
		TradePacket p = new TradePacket(r.toBytes());
		TradePacket[] packets = { p };

		RequestPacket rp = new RequestPacket(packets, 21000, screenId);

		this.enqueueRequestWithType(rp, 3);
		waiting = true;
	}

	/**
	 * Rebuilds one 8 dp dot per page in a 10 dp slot with 5 dp side margins, the first selected;
	 * it must run again whenever pageCount changes.
	 */
	final void buildPageIndicators() {
		pointViews = new ImageView[pageCount];
		tipsGroup.removeAllViews();
		//遍历添加指示图片，并且设置默认第一项加载的图片
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dpToPx(8.0F),dpToPx(8.0F));
			imageView.setLayoutParams(layoutParams);
			pointViews[i] = imageView;
			if(i == 0){
				pointViews[i].setBackgroundResource(com.android.guangda.R.drawable.point_select);
			}else{
				pointViews[i].setBackgroundResource(com.android.guangda.R.drawable.point_normal);
			}
			LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dpToPx(10.0F), dpToPx(10.0F)));
			groupParams.leftMargin = dpToPx(5.0F);
			groupParams.rightMargin = dpToPx(5.0F);
			tipsGroup.addView(imageView,groupParams);
		}
	}
	
	/**
	 * Replaces every page view with a new one and sets the adapter again so the pager drops views
	 * left from an earlier pageCount.
	 */
	final void refreshPages() {
		if(this.pageViews.size()!=0){
			pageViews.clear();
		}
		for(int i=0;i<pageCount;i++){
			View view = createPageView();
			pageViews.add(view);
		}
		
		capitalPager.setAdapter(this.pageListener);
	}
	
	/**
	 * Inflates an empty page with its transfer button hidden; fillPage adds the flag and the
	 * fields later.
	 */
	private View createPageView(){
		View view = View.inflate(this, com.android.guangda.R.layout.mycapitallayout_tradenormal, null);
		HoldQuiryViewHolder holder = new HoldQuiryViewHolder(this);
		holder.imageView = (ImageView)view.findViewById(com.android.guangda.R.id.normal_currencyImg);
		holder.tableLayout = (TableLayout)view.findViewById(com.android.guangda.R.id.normal_auto_table);
		holder.button = (Button)view.findViewById(com.android.guangda.R.id.normal_transfer);
		holder.button.setVisibility(View.GONE);
		return view;
	}
	/**
	 * Clears the pending and reload flags after a failed or empty holdings reply so the next
	 * request or resume is not blocked or repeated.
	 */
	private void resetRequestState() {
		CustomTitle.forceRefresh = false;
		needReload = false;
		waiting = false;
		requesting = false;
	}
	
	/**
	 * Only the dot at currentPage is selected; a value out of range leaves every dot normal.
	 */
	final void updateIndicators(int currentPage) {
        for(int i=0;i<pointViews.length;i++){
            if(i == currentPage){
                pointViews[i].setBackgroundResource(com.android.guangda.R.drawable.point_select);
            }else{
                pointViews[i].setBackgroundResource(com.android.guangda.R.drawable.point_normal);
            }
        }
    }
	
	/**
	 * Fills pager page index from rowMaps.get(index): a flag chosen by the "1028" value ("0"
	 * china, "1" usa, "2" hk; anything else or null hides it), then the field grid from
	 * buildDetailRows with the 15053 titles and keys.
	 */
	final void fillPage(int index) {
		String[] names = TradeLogin.titles15053;
    	String[] keys = TradeLogin.ids15053;
		String str = null ;
		if(rowMaps.get(index).get("1028")!=null){
			str = rowMaps.get(index).get("1028").toString();
		}
		if(str!=null){
			if(str.equals("0")){
				((ImageView)pageViews.get(index).findViewById(com.android.guangda.R.id.normal_currencyImg)).setBackgroundResource(com.android.guangda.R.drawable.china);
			}else{
				if(str.equals("1")){
					((ImageView)pageViews.get(index).findViewById(com.android.guangda.R.id.normal_currencyImg)).setBackgroundResource(com.android.guangda.R.drawable.usa);
				}else{
					if(str.equals("2")){
						((ImageView)pageViews.get(index).findViewById(com.android.guangda.R.id.normal_currencyImg)).setBackgroundResource(com.android.guangda.R.drawable.hk);
					}else{
						((ImageView)pageViews.get(index).findViewById(com.android.guangda.R.id.normal_currencyImg)).setVisibility(View.GONE);
					}
				}
			}
		}else{
			((ImageView)pageViews.get(index).findViewById(com.android.guangda.R.id.normal_currencyImg)).setVisibility(View.GONE);
		}
		 if(index<pageCount && index>=0 && rowMaps!=null && rowMaps.size()>0){
			 	TableLayout tl = (TableLayout)pageViews.get(index).findViewById(com.android.guangda.R.id.normal_auto_table);
	            TableRow[] rowLayout = buildDetailRows(names,keys,index);
	            // Old rows are removed before the new ones go in, so refilling a page does not
	            // stack grids.
	            if(rowLayout!=null)tl.removeAllViews();
	            for (int i = 0; i < rowLayout.length; i++) {
	            	tl.addView(rowLayout[i]);
	            }
	           
	        }
	}

	@Override
	public void onOptionItemSelected(int itemId) {
		// Both menu items need a selected row in range; otherwise a centred toast asks the user to
		// pick a stock.
		int rowIndex = holdTable.getSelectedRow();
		switch (itemId) {
		case com.android.guangda.R.id.capitalble_menuitem1:
			// 显示详细内容的文本
			if (holdTable.getRowCount() > 0 && rowIndex < holdTable.getRowCount() && rowIndex >= 0) {
				showStockDetail();
			} else {
				Toast toast = Toast.makeText(HoldQuiry.this,
				"请选择一只股票", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case com.android.guangda.R.id.capitalble_menuitem2:
			if (holdTable.getRowCount() > 0 && rowIndex < holdTable.getRowCount() && rowIndex >= 0) {
				openEntrust();
			} else {
				Toast toast = Toast.makeText(HoldQuiry.this,
				"请选择一只股票。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void buildMenu(Menu menu) {
		super.inflateMenu(com.android.guangda.R.menu.capitalbletable_menu,menu);
	}

	
	@Override
	public void handleResponse(ResponsePacket packet) {
		TradePacket[] packets = packet.getRecords();
		// Replies are told apart by session key: 2 is the summary, 0 the currency rows and 3 a
		// holdings page, matching the types passed to enqueueRequestWithType; -1369 is dropped.
		if (packet.getSessionKey() == -1369) {// 此会话不作处理
		} else if (packets == null) {// 没有从服务器取到数据
			showError("　　连接失败，请重试!");
		} else {
			if (packet.getSessionKey() == 2) {// 得到汇总信息，并填充表格
				if (packets == null) {// 没有从服务器取到数据
					showError("　　连接失败，请重试!");
					return;
				}

				TradeResponse rsp = TradeResponse.parse(packets[0].getData());

				if (!rsp.isSuccess()) {
					for (TextView vw : valueViews) {
						vw.setText("--");
					}
					return;
				}
				// 解析结果并显示
				totalCount = rsp.getRowCount();

				// A summary reply also empties rowMaps, so no currency pages from an earlier reply
				// remain.
				rowMaps.clear();
				if (totalCount > 0) {
					pageCount = totalCount;
					// The summary shows the first row whose "1415" is "1", or row 0 when none is;
					// with three rows and "1415" = "1" only in row 2, row 2 is shown.
					int firstMark = 0;
					for (int i = 0; i < totalCount; i++) {
						String marker = rsp.getValue(i, "1415");
						if (marker != null && marker.equals("1")) {
							firstMark = i;
							break;
						}
					}
					// headerKeys and valueViews come from the same buildSummaryTable call, so
					// index i addresses the matching view.
					int len = headerKeys.length;
					for (int i = 0; i < len; i++) {
						String value = rsp.getValue(firstMark, headerKeys[i]);
						valueViews[i].setTextColor(0xff4a4a4a);		
						valueViews[i].setText(value);
					}

				} else {
					showError("没有资金显示");
					for (TextView vw : valueViews) {
						vw.setText("--");
					}
				}
			
				// Only the first summary reply after a load asks for the holdings page; later ones
				// just update the grid.
				if(firstRequest){
					if(TradeLogin.loginType == 2){
						requestForeignHoldPage();
					}else{
						requestHoldPage();
					}
					firstRequest = false;
				}
			}
			if (packet.getSessionKey() == 3) {// 得到持仓列表，并填充表格
				if (packets == null) {// 没有从服务器取到数据
					showError("　　连接失败，请重试!");
					resetRequestState();
					return;
				}

				TradeResponse rsp = TradeResponse.parse(packets[0].getData());

				if (!rsp.isSuccess()) {
					this.showError(rsp.getErrorMessage());
					resetRequestState();
					return;
				}
				// 解析结果并显示
				totalCount = rsp.getRowCount();
			
				// A reload from the title bar or the broadcast clears the old rows before this
				// reply is drawn.
				if (CustomTitle.forceRefresh || needReload) {
					holdTable.clearData();
					holdTable.resetAll();
					holdTable.postInvalidate();
					CustomTitle.forceRefresh = false;
					needReload = false;
				}
				// With no rows the table shows "-无记录-" and the flags are cleared so later requests
				// go through.
				if (totalCount == 0) {
					holdTable.setEmptyText("-无记录-");
					holdTable.postInvalidate();
					resetRequestState();
					return;
				}

				recordCount = rsp.getRowCount();

				cellValues = new String[recordCount][holdColumnNames.length];
				cellColors = new int[recordCount][holdColumnNames.length];

				if (recordCount == 0) {
					holdTable.setEmptyText("-无记录-");
					holdTable.postInvalidate();
					resetRequestState();
					return;
				}

				if (recordCount > 0) {
					stateCode = rsp.getInt("1289");

					cellValues = new String[recordCount][holdColumnNames.length];
					for (int r = 0; r < recordCount; r++) {
						for (int c = 0; c < holdColumnNames.length; c++) {
							cellValues[r][c] = rsp.getValue(r,
									holdColumnKeys[c]);

							if (cellValues[r][c] == null) {
								cellValues[r][c] = "--";
							}
							if (holdColumnKeys[c].equals("1064")&&!cellValues[r][c].equals("--")) {// 特别把主要指标设成红色和绿色
								// A value that does not parse leaves hasColor false, so the row
								// falls back to black.
								try {
									colorValue = colorForProfit(Double.parseDouble(cellValues[r][c]));
									hasColor = true;
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							} 
						}

						// hasColor is a field, so it is reset after each coloured row, or the next
						// row would take this row's colour. A row with "1064" = "-3.2" turns every
						// cell 0xFF3AA34E; a row with "--" stays black.
						if (hasColor) {
							for (int c = 0; c < holdColumnNames.length; c++) {
								if(colorValue==0) colorValue = 0xffffffff;
								cellColors[r][c] = colorValue;
							}
							hasColor = false;
						} else {
							for (int x = 0; x < holdColumnNames.length; x++) {
								colorValue = 0xFF000000;
								cellColors[r][x] = colorValue;
							}
						}

					}
					lastResponse = rsp;

					// The table gets the total from "1289" and this page's start offset, then the
					// data, with automatic paging off.
					holdTable.setTotalRows(stateCode);
					holdTable.setStartIndex(rowOffset);
					holdTable.setFieldCodes(holdColumnKeys);
					holdTable.setData(1, cellValues, cellColors);
					holdTable.setAutoPage(false);
					// Compares this page's offset with the previous one. Moving forward, say 0 to
					// 60, calls loadNextPage only when the table holds at least 50 rows; moving
					// back calls loadPrevPage; an unchanged offset scrolls nothing.
					if (rowOffset != lastRowOffset) {
						if (rowOffset > lastRowOffset) {
							if (holdTable.getRowCount() >= 50)
								holdTable.loadNextPage();
						} else {
							holdTable.loadPrevPage();
						}
					}
					lastRowOffset = rowOffset;
				}
			}else if (packet.getSessionKey() == 0) {// 得到币种信息，并填充币种图片

				TradeResponse rsp = TradeResponse.parse(packets[0].getData());

				if (!rsp.isSuccess()) {
					this.showError(rsp.getErrorMessage());
					resetRequestState();
					return;
				}
				// 解析结果并显示
				int count = rsp.getRowCount();
				
				rowMaps.clear();
				if (count > 0) {
					pageCount = count;
					String[] keys = TradeLogin.ids15053; 
					int len = keys.length;
					for (int i = 0; i < count; i++) {
						// Each row becomes a map of every ids15053 key to its value, null where
						// the reply lacks it.
						Map<String, Object> map = new HashMap<String, Object>();
						for (int j = 0; j < len; j++) {
							String value = rsp.getValue(i, keys[j]);
						
							map.put(keys[j], value);
						}
						rowMaps.add(map);
					}
					// In mode 2 the currency rows are reordered by their "1028" value: "2" first,
					// then "1", then "0", with any other rows after them in their original order.
					if(TradeLogin.loginType == 2){
						Collections.sort(rowMaps, new Comparator<Map<String, Object>>() {
							public int compare(Map<String, Object> a, Map<String, Object> b) {
								return currencyRank(a) - currencyRank(b);
							}
						});
						
					}
					// Hands the rebuilt rowMaps to refreshHandler as message 1.
					refreshHandler.sendEmptyMessage(1);
				} else {
					showError("没有资金显示");
				}
			
				if(firstRequest){
					if(TradeLogin.loginType == 2){
						requestForeignHoldPage();
					}else{
						requestHoldPage();
					}
					firstRequest = false;
				}
			}
			// Reached by replies that did not return early, clearing both pending flags.
			waiting = false;
			requesting = false;
		}
	}

	@Override
	public void handleError(Exception e) {
		// Only a pending list or foreign page request becomes a timeout; a refreshHoldList failure
		// just clears requesting. The toast waits for loadData.
		requesting = false;
		if (waiting) {
			refreshTimeout = true;
			waiting = false;
			CustomTitle.forceRefresh = false;
			Log.d("aaaaaaa","httpException ifRefresh="+ CustomTitle.forceRefresh);
		}
	}

	public void reloadHold() {
		// Restarts the whole chain: paging back to a full first page, and firstRequest set so the
		// list reply requests the holdings page again.
		pageSize = AppState.defaultPageSize;
		rowOffset = 0;
		lastRowOffset = 0;
		firstRequest = true;
		if(TradeLogin.loginType == 2){
			requestForeignHoldList();
		}else{
			requestRmbHoldList();
		}
	}
	
	public void requestForeignHoldList(){
		// Ignored while waiting is set.
		if(!waiting){
			waiting = true;
			TradeResponse r = TradeCodes.createSession("15052").put("1028","");
			TradePacket p = new TradePacket(r.toBytes());
			TradePacket[] packets = { p };
	
			RequestPacket rp = new RequestPacket(packets, 21000, screenId);
	
			this.enqueueRequestWithType(rp, 0);
		}
	}
	
	public void requestRmbHoldList(){
		// Sends currentTab as the "1028" filter, so tab 0 sends "0". Not guarded by waiting, so
		// each call sends a request.
		TradeResponse r = TradeCodes.createSession("12132").put("1028", currentTab+"");
		TradePacket p = new TradePacket(r.toBytes());
		TradePacket[] packets = { p };

		RequestPacket rp = new RequestPacket(packets, 21000, screenId);

		this.enqueueRequestWithType(rp, 2);
		
		waiting = true;
	}
	
	public void refreshHoldList(){
		// Clears the table and asks for the first holdings page with session "12130", as
		// requestHoldPage does, whatever TradeLogin.loginType is; the request is skipped while
		// requesting is set.
		rowOffset = 0;
		lastRowOffset = 0;
		holdTable.clearData();
		holdTable.resetAll();
		holdTable.postInvalidate();
		if(!requesting){
			requesting = true;
			TradeResponse r = TradeCodes.createSession("12130").put("1019","").put("1036", "").put("1206", rowOffset).put("1277", pageSize);
			TradePacket p = new TradePacket(r.toBytes());
			TradePacket[] packets = { p };
	
			RequestPacket rp = new RequestPacket(packets, 21000, screenId);
			this.enqueueRequestWithType(rp, 3);
		}
	}

	/**
	 * 开启买入卖出界面并带参数
	 */
	public void openEntrust() {
		if(totalCount == 0) return;
		int rowIndex = holdTable.getSelectedRow();
		int rCount = holdTable.getRowCount();
		if (rowIndex < 0 || rowIndex >= rCount)	return;
		
		String[] row = holdTable.getRowCells().get(rowIndex);
			
		String gdData = "",codeData = "";
		int j = -1;
		int k = -1;
		// The code and account columns are found by key, so this works wherever initViews placed
		// them.
		for (int x = 0; x < holdColumnKeys.length; x++) {
			if (holdColumnKeys[x].equals("1036")){
				j = x;
			}
			else if(holdColumnKeys[x].equals("1019")){
				k = x;
			}
		}
		// Both columns must exist and lie inside the row, or nothing opens. Login type 2 opens
		// EntrustForeign, others MarEntrust, each with screenId 1 and margin_trading_mark 0x66.
		if(j != -1 && k != -1 && j < row.length && k < row.length) {
			codeData = row[j];
			gdData = row[k];
			Bundle extras = new Bundle();
			extras.putInt("screenId", 0x1);
			extras.putString("scode", codeData);
			extras.putString("saccount", gdData);
			extras.putInt("margin_trading_mark", 0x66);
			if(TradeLogin.loginType == 2){
				openScreenWithData(EntrustForeign.class, extras);
			}else{
				openScreenWithData(MarEntrust.class, extras);
			}
		}
	}

	/**
	 * 显示属性面板
	 */
	public  void showStockDetail() {
		// Needs a non-empty holdings reply and a selected row in range.
		if(recordCount == 0) return;
		int rowIndex = holdTable.getSelectedRow();
		int rCount = holdTable.getRowCount();
		if (rowIndex < 0 || rowIndex >= rCount)
			return;

		String[] row = holdTable.getRowCells().get(rowIndex);

		// Cells are paired with holdColumnNames by position, so the row must follow the column order
		// set in initViews. Null cells show "-".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			String s = row[i];
			if (s == null) {
				s = "-";
			}
			sb.append("\n").append(holdColumnNames[i]).append(": ").append(s);
		}

		Bundle extras = new Bundle();
		extras.putString("str", sb.toString());
		openScreenWithData(TradeText.class, extras);
	}

	@Override
	public void initViews() {
		this.screenId = 3059;
		// Login type 2 takes its columns from the TradeLogin 15003 arrays; other types use the
		// default header arrays.
		if(TradeLogin.loginType==2){
			holdColumnNames = TradeLogin.titles15003;
			holdColumnKeys = TradeLogin.ids15003;
		}else{
			holdColumnNames = headerNameDefaults;
			holdColumnKeys = headerKeyDefaults;
		}
		summaryNames = summaryNameDefaults;
		summaryKeys = summaryKeyDefaults;
		setContentView(com.android.guangda.R.layout.trade_fundstock2);
		requesting = false;
		
		//绑定标题
		titleBar = (CustomTitle)findViewById(com.android.guangda.R.id.capitalHolding_mainmenu_upbar);
		titleBar.setTitle("资金股份");
		
		stockLayout = (LinearLayout) findViewById(com.android.guangda.R.id.funkstock_layout01_f);
		viewPagerLayout = (LinearLayout) findViewById(com.android.guangda.R.id.fundstock_viewpagerlayout);
		capitalPager = (CapitalViewPager)findViewById(com.android.guangda.R.id.fundstock_pager);
		tipsGroup = (LinearLayout)findViewById(com.android.guangda.R.id.fundStock_tipsGroup);
		pageViews = new ArrayList<View>();
		rmbButton = (Button) findViewById(com.android.guangda.R.id.funkstock_rmb_button);
		dollarButton = (Button) findViewById(com.android.guangda.R.id.funkstock_doller_button);
		hkButton = (Button) findViewById(com.android.guangda.R.id.funkstock_hk_button);
		rmbIndicator = (ImageView) findViewById(com.android.guangda.R.id.funkstock_rmb_indicator);
		dollarIndicator = (ImageView) findViewById(com.android.guangda.R.id.funkstock_doller_indicator);
		hkIndicator = (ImageView) findViewById(com.android.guangda.R.id.funkstock_hk_indicator);
		selectedColor = getResources().getColor(com.android.guangda.R.color.sub_title_text_selected_color);
		normalColor = getResources().getColor(com.android.guangda.R.color.sub_title_text_color);
       
        rmbButton.setOnClickListener(new HoldQuiryRmbTabListener(this));
        dollarButton.setOnClickListener(new HoldQuiryDollarTabListener(this));
        hkButton.setOnClickListener(new HoldQuiryHkTabListener(this));

		holdTable = (TableLayoutTrade) findViewById(com.android.guangda.R.id.funkstock_tableLayout);
		holdTable.setColumnTitles(holdColumnNames);
		holdTable.setHighlightFlags(null);
		// 证券代码列默认放第一列
		if(holdColumnKeys != null && holdColumnKeys.length > 0) { 
			for(int i=0;i<holdColumnKeys.length;i++){
				if(holdColumnKeys[i].equals("1036")) {
					if(i!=0){
						String str = holdColumnKeys[0];
						String stt = "1036";
						holdColumnKeys[0] = stt;
						holdColumnKeys[i] = str;
						
						str = holdColumnNames[0];
						holdColumnNames[0] = holdColumnNames[i];
						holdColumnNames[i] = str;
						
					}
					break;
				}  
			}
		}
		// After the swap this is the code column's name whenever "1036" exists.
		holdTable.setTitle(holdColumnNames[0]);
		holdTable.setFixedFirstColumn(false);
		
		// The RMB tab button and indicator start in the selected look.
		rmbButton.setTextColor(selectedColor);
        dollarButton.setTextColor(normalColor);
        hkButton.setTextColor(normalColor);

        rmbIndicator.setBackgroundResource(com.android.guangda.R.drawable.text_bg_selected_title);
        dollarIndicator.setBackgroundColor(0xffffffff);
        hkIndicator.setBackgroundColor(0xffffffff);

		autoTable = (TableLayout) findViewById(com.android.guangda.R.id.auto_table);
		buildSummaryTable();
		// Login type 2 shows the currency pager and starts with the currency list; other types
		// show the stock layout and start with the summary request.
		if(TradeLogin.loginType == 2){
			viewPagerLayout.setVisibility(View.VISIBLE);
			stockLayout.setVisibility(View.GONE);
			requestForeignHoldList();	
		}else{
			viewPagerLayout.setVisibility(View.GONE);
			stockLayout.setVisibility(View.VISIBLE);
			requestRmbHoldList();
		}
	}

	/**
	 * Only sets needReload; onResume performs the reload, and the next holdings reply clears the
	 * table.
	 */
	public class EntrustAndRefreshBroadCast extends BroadcastReceiver{
		final HoldQuiry holdQuiry;
		
		public EntrustAndRefreshBroadCast(HoldQuiry holdQuiry) {
			this.holdQuiry = holdQuiry;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			holdQuiry.needReload = true;	
		}
	};

	@Override
	public void loadData() {
		// Shows the timeout recorded by handleError once, then clears it.
		if (refreshTimeout) {
			showRefreshError(1);
			refreshTimeout = false;
		}
		if (holdTable != null) {
			holdTable.postInvalidate();
		}
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public void onTablePageChanged(int edge) {

		if (edge == 2) {// 向前翻页
			if (rowOffset != 0) {
				this.postRequest(this.lastRequest);
				pageSize = 10;
				rowOffset = holdTable.getFirstVisible() - pageSize > 0 ? holdTable.getFirstVisible() -pageSize : 0;
				if(TradeLogin.loginType == 2){
					requestForeignHoldPage();
				}else{
					requestHoldPage();
				}
			}
		} else if (edge == 3) {// 向后翻页
			if (holdTable.getRowCells() == null || !holdTable.hasMoreRows()) return;
			this.postRequest(this.lastRequest);
			rowOffset = holdTable.getLastVisible() + 1;
			pageSize = 10;
			if(TradeLogin.loginType == 2){
				requestForeignHoldPage();
			}else{
				requestHoldPage();
			}
		}
	}

	@Override
	public void onPreDestroy() {
		// Opens the options menu when a holdings row is selected; otherwise returns without doing
		// anything.
		if(recordCount == 0)return;
		int rowIndex = holdTable.getSelectedRow();
		int rCount = holdTable.getRowCount();
		if(rowIndex<0||rowIndex>=rCount){
			return;
		}
		openOptionsMenu();
	}

	@Override
	public void showMessageRes(int type) {
		// Only type 2 (no data) shows a toast; types 0 and 1 show nothing.
		if (type == 0) {
		} else if (type == 1) {
		} else if (type == 2) {

			Toast toast = Toast.makeText(HoldQuiry.this, "没有取到数据 ",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	@Override
	public void release() {
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(refreshReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
		// The key still goes on to the superclass.
		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Registers once, on the first pause, and stays registered until onDestroy, so a broadcast
		// sent while another screen is in front still sets needReload for the next onResume.
		if (this.refreshReceiver == null) {
			this.refreshReceiver = new EntrustAndRefreshBroadCast(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("buyOrSellOrTransfer");
			this.registerReceiver(refreshReceiver,filter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(needReload) {//需要重新加载持仓
			// Same reset as reloadHold.
			rowOffset = 0;
			lastRowOffset = 0;
			pageSize = AppState.defaultPageSize;
			firstRequest = true;
			if(TradeLogin.loginType == 2){
				requestForeignHoldList();
			}else{
				requestRmbHoldList();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity.
		return true;
	}

	/**
	 * Type 0 shows the no-data toast and type 1 the timeout toast used by loadData; other values
	 * show nothing.
	 */
	public void showRefreshError(int errorType) {
		if (errorType == 0) {

			Toast toast = Toast.makeText(HoldQuiry.this,
					"未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}
		if (errorType == 1) {

			Toast toast = Toast.makeText(HoldQuiry.this,
					"  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}
	}
}
