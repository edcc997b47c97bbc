/*
 * Shows a paged table of the day's internal transfer records, or of bank flow records when
 * TradeLogin.loginType is 2. initViews picks the matching headers and sends the first query; both
 * queries use session key 2. handleResponse copies each returned row into cellValues by headerKeys
 * and hands the page to tableLayout. onTablePageChanged moves startPos from the visible rows and
 * asks again. waitingResponse, needRefresh and loadData turn a failed request into a timeout
 * toast, and a menu item calls onPreDestroy to show the selected row as text.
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
 * 资金转账流水及银行流水查询
 */
public class CapitalTransferTable extends WindowsManagerTrade {
	/** 标题栏 */
	private CustomTitle titleBar;
	/** 表格 */
	private TableLayoutTrade tableLayout;
	/** 请求分页大小 */
	private int pageSize = AppState.defaultPageSize;
	/** 当前起始位置 */
	private int startPos = 0;
	/** 上一堆数据起始位置 */
	private int lastStartPos = 0;
	/** 请求顺序 */
	private byte listMode = 1;
	/** 表头名称 */
	String[] headerNames = TradeLogin.titles12099;
	/** 表头关键字 */
	String[] headerKeys = TradeLogin.ids12099;
	protected TradeResponse lastResponse;
	protected boolean firstLoad = true;
	/**
	 * Row count of the latest response. onPreDestroy also uses it to tell whether any data has
	 * loaded.
	 */
	protected int rowCount = 0; // 本次返回记录数
	protected int pageRows = 0; // 一页数据
	protected int totalCount = 0; // 总记录数
	/**
	 * Rebuilt on each non-empty answer with rowCount rows and headerNames.length columns. Column j
	 * holds the field named by headerKeys[j].
	 */
	public String[][] cellValues = null; // 要显示的值
	public int[][] cellColors = null; // [行][列],警告颜色
	private boolean needRefresh = false; // 请求出错标志
	private boolean waitingResponse = false; // 等待返回数据
	
	@Override
	public void onOptionItemSelected(int featureId) {

		// This single menu id opens the selected row's details.
		switch (featureId) {
		case R.id.bargaintableh_menuitem1:
			onPreDestroy();
			break;
		}
	}
    
	@Override
	public void buildMenu(Menu menu) {

	}
    	
	@Override
	public void onTapEvent(MotionEvent me) {

	}
	
	/** 网络返回 */
	@Override
	public void handleResponse(ResponsePacket response) {

		// Auto paging is turned off on every response, even ignored or failed ones, before
		// anything else is checked.
		tableLayout.setAutoPage(false);
		TradePacket[] packets = response.getRecords();

		// Session key -1369 is ignored without touching waitingResponse.
		if (response.getSessionKey() == -1369) {
			return;
		}
		if (packets == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		
		switch (response.getSessionKey()) {
		case 2:
			waitingResponse = false;
			if (packets == null) {
				Toast toast = Toast.makeText(this,
						"　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			TradeResponse tr = TradeResponse.parse(packets[0].getData());
			if(!tr.isSuccess())
			{
				showError(tr.getErrorMessage());
				return;
			}
			// rowCount is updated even for an empty answer, which makes onPreDestroy return early
			// afterwards.
			this.rowCount = tr.getRowCount();

			// An empty result shows the placeholder and returns before the buffers or totalCount
			// change.
			if (rowCount == 0) { // 无记录
				tableLayout.setEmptyText("-无记录-");
				tableLayout.postInvalidate();
				return;
			}
			// CustomTitle.forceRefresh is a shared static flag. It is reset here so the table is
			// cleared only once per layout change.
			if (CustomTitle.forceRefresh) {
				tableLayout.clearData();
				tableLayout.resetScroll();
				tableLayout.postInvalidate();
				CustomTitle.forceRefresh=false;
			}

			// 初始化数据缓冲区
			cellValues = new String[rowCount][headerNames.length];
			cellColors = new int[rowCount][headerNames.length];

			if (rowCount > 0) {

				// Field 1289 is the total across all pages. The table uses it together with
				// startPos to place this page.
				totalCount = tr.getInt("1289");
				cellValues = new String[rowCount][headerNames.length];
				int i, j;
				for (i = 0; i < rowCount; i++) {// 遍历返回包中的所有行
					for (j = 0; j < headerNames.length; j++) {// 遍历所有列
						try {
							cellValues[i][j] = tr.getValue(i, headerKeys[j])
									.trim();
						} catch (Exception e) {// 防止因后台缺少字段关键字出现异常而无法使用
							cellValues[i][j] = "-";
						}
					}
				} 
				lastResponse = tr;
				// Colors are filled after cellValues, so both buffers have rowCount rows when they
				// are passed to setData.
				fillCellColors(tr);
				
				tableLayout.setTotalRows(totalCount);
				tableLayout.setStartIndex(startPos);
				tableLayout.setFieldCodes(headerKeys);
				tableLayout.setData(1, cellValues, cellColors);
				tableLayout.setAutoPage(false);
				// Compares the new start with the previous one to move the view. A forward request
				// loads the next page only when the table already holds at least 50 rows, and a
				// backward one loads the previous page. Equal starts, as on the first load, move
				// nothing.
				if (startPos != lastStartPos) {
					if (startPos > lastStartPos) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.loadNextPage();
						}
					}
					// 尾到头
					else {
						tableLayout.loadPrevPage();
					}
				}
				// Remembered so the next answer can tell which way the paging went.
				lastStartPos = startPos;
			} 
			break;
		}
		// The early returns above skip this reset, so a later handleError still marks a retry.
		waitingResponse = false;
	}
	
	protected void fillCellColors(TradeResponse tr) {
		// Colors come from TradeCodes.getWarnColor by row and column position only, not from the
		// cell contents.
		for (int row = 0; row < rowCount; row++) {
			cellColors[row][0] = TradeCodes.getWarnColor(row, 0); 
			for (int col = 1; col < headerNames.length; col++) {
				cellColors[row][col] = TradeCodes.getWarnColor(row, col);
			}
		}
	}

	/** 错误 */
	@Override
	public void handleError(Exception e) {
		// A retry is recorded only while a request is outstanding. The timeout toast is shown
		// later, in loadData.
		if (waitingResponse) {
			// 记录重试标志
			needRefresh = true;
			waitingResponse = false;
		}
	}
	
	/**
	 * Resets paging to the start and uses the default page size. loginType 2 selects the bank
	 * flow query.
	 */
	public void loadFirstPage() {
		pageSize = AppState.defaultPageSize;
		startPos = 0;
		lastStartPos = 0;
		if (TradeLogin.loginType == 2)
			requestBankFlow(true);
		else			
		requestTransferFlow(true);
	}

	/** 资金转账流水查询
	 */
	public void requestTransferFlow(boolean showLoading) {
		// 组织报文
		TradeResponse request = TradeCodes.createSession("12098")
				.put("1028", "")              //货币类型
				.put("1206", startPos)   //位置定位串
				.put("1277", pageSize);// 查询条数

		TradePacket[] bodies = { new TradePacket(request.toBytes()) };

		// Session key 2 routes the answer to handleResponse. showLoading is true for the first
		// load and false for page turns.
		enqueueRequestFlagged(new RequestPacket(bodies, 21000, screenId), 2, showLoading);
		// Set after queuing, so handleError knows a request was outstanding.
		waitingResponse = true;
	}
	
    /**
     * 银行流水查询
     */
    public void requestBankFlow(boolean showLoading) {
        //组织报文
        TradeResponse request = TradeCodes.createSession("15032")
            .put("1206", startPos)
            .put("1277", pageSize);
        
        TradePacket[] bodies = {new TradePacket(request.toBytes())};
        
        // Both queries share session key 2, so handleResponse handles them the same way. Only the
        // header keys chosen in initViews differ.
        enqueueRequestFlagged(new RequestPacket(bodies, 21000,screenId), 2, showLoading);
        waitingResponse = true;
    }

	@Override
	public void initViews() {

		screenId = 3056;
		setContentView(R.layout.trade_entrustable_taday);

		// The header set must be chosen before setColumnTitles and before any response, because
		// handleResponse sizes its buffers by headerNames.
		if(TradeLogin.loginType == 2){
			headerNames =  TradeLogin.titles15033;
			headerKeys = TradeLogin.ids15033;
			}

		titleBar = (CustomTitle) findViewById(R.id.entrustTable_mainmenu_upbar);
		titleBar.setLeftMode(5);
		titleBar.setRightMode(5);
		if(TradeLogin.loginType == 2){
			titleBar.setTitle("银行流水");
		}else{
		titleBar.setTitle("当日内转流水");
		}

		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		tableLayout.setColumnTitles(headerNames);
		tableLayout.setHighlightFlags((boolean[]) null);
		tableLayout.setTitle(headerNames[0]);
		tableLayout.setFixedFirstColumn(false);

		// 查询资金转账流水或银行流水
		if (TradeLogin.loginType == 2)
			requestBankFlow(true);
		else			
		requestTransferFlow(true);
	}
	
	@Override
	public void loadData() {
		if (needRefresh) {
			// 提示超时
			showMessageRes(1);
			needRefresh = false;
		}
		if (tableLayout != null)
			tableLayout.postInvalidate();
	}

	@Override
	public void release() {
	}

	@Override
	public void onTablePageChanged(int type) {
		// 2: 上一页
		if (type == 2) {
			// On the first page nothing is requested.
			if(startPos!=0)
			{
				postRequest(lastRequest);
				// Page turns ask for 10 rows instead of the default size. Example: first visible
				// row 25 gives startPos 15, and first visible row 8 gives 0.
				pageSize = 10;
				// 如果当前也不能完全囊括不满行数，则重头开始排起
				startPos = tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout.getFirstVisible()
						- pageSize : 0;
				if (TradeLogin.loginType == 2)
					requestBankFlow(false);
				else			
					requestTransferFlow(false);
			}
		}

		// 3: 下一页
		if (type == 3) {
			// Asks for the next page only when rows are loaded and the table reports more.
			if (tableLayout.getRowCells() != null
					&& tableLayout.hasMoreRows()) {
				postRequest(lastRequest);
				// Continues right after the last shown row. Example: last visible row 49 gives
				// startPos 50.
				startPos = tableLayout.getLastVisible() + 1;
				pageSize = 10;
				if (TradeLogin.loginType == 2)				
					requestBankFlow(false);
				else			
					requestTransferFlow(false);
			}
		}
	}
	@Override
	public void showMessageRes(int status) {

		// Status 0 means waiting, 1 means timeout and 2 means no data. Other values show nothing.
		if (status == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (status == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (status == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// After opening the search screen, the search key still falls through to super.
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
		return false;//禁用滑屏翻到
	}
	
	@Override
	public void onPreDestroy() {
		if (rowCount == 0) {
			return;
		}
		int index = tableLayout.getSelectedRow();
		int count = tableLayout.getRowCount();

		// Returns when no row is selected or the selection is past the loaded rows.
		if (index < 0 || index >= count) {
			return;
		}

		String[] strList = tableLayout.getRowCells().get(
				index);
		StringBuffer sb = new StringBuffer();
		// Each cell becomes a line "header: value", with null shown as "-". Cell i is labelled
		// with headerNames[i], so a row must not have more cells than there are headers.
		for (int i = 0; i < strList.length; i++) {
			String temp = strList[i];
			if (temp == null) {
				temp = "-";
			}
			sb.append("\n").append(this.headerNames[i]).append(": ")
					.append(temp);
		}
		Bundle bundle = new Bundle();
		// TradeText receives the whole text under the key "str".
		bundle.putString("str", sb.toString());
		openScreenWithData(TradeText.class, bundle);
	}
}
