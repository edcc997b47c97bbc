/*
 * Shows a paged table of fund holdings fetched from the trade server with request code 11906,
 * using field 1206 for the start index and 1277 for the page size. initViews builds the table and
 * sends the first query, which is queued with 2; handleResponse matches that value against the
 * reply's session key. handleResponse fills cells from the column field codes and moves the table
 * forward or back depending on how startIndex changed since lastStartIndex. A failure during a
 * request sets pendingError, and loadData later shows the timeout toast; it also re-queries when
 * the static needRefresh flag is set. Menu items open a detail text screen or an operate screen
 * for the selected row.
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

public class FundHoldingTable extends WindowsManagerTrade{
	private CustomTitle title;
	private TableLayoutTrade table;
	private int pageSize = AppState.defaultPageSize;// 每一页请求的数据的大小
	private int startIndex = 0;// 请求数据的开始下标，默认是0
	private int lastStartIndex = 0;
	/**
	 * Titles come from the login reply when present, otherwise these six defaults; headers and
	 * fieldCodes are indexed together, so they must have the same length and order.
	 */
	String[] headers = TradeLogin.titles11907 == null ? new String[] { "基金名称", "实际份额",
					"可用份额", "基金市值", "基金状态", "基金代码" } : TradeLogin.titles11907;
	String[] fieldCodes = TradeLogin.ids11907 == null ? new String[] {
					"1091", "1092", "1098", "1065", "1123", "1090" } : TradeLogin.ids11907;
	protected boolean visible = true;
	/**
	 * Static so code outside this instance can set it; loadData re-queries once and then clears
	 * it.
	 */
	public static boolean needRefresh = false;
	protected int rowCount = 0;
	protected int pageIndex = 0;
	protected int totalCount = 0;
	protected TradeResponse tradeResult;
	public String[][] cells = null;// 保存表格的数据
	public int[][] cellFlags = null;
	private byte pageMode = 1;

	/**
	 * Set by handleError only while a query is outstanding, and cleared by loadData after it shows
	 * the timeout toast.
	 */
	private boolean pendingError = false;
	private boolean requesting = false;

	@Override
	public void initViews() {
		screenId = 3056;
		this.setContentView(R.layout.trade_entrustable_taday);
		title = (CustomTitle) findViewById(R.id.entrustTable_mainmenu_upbar);
		title.setTitle("份额明细");
		title.setLeftMode(5);
		title.setRightMode(5);
		table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		table.setColumnTitles(headers);
		table.setHighlightFlags((boolean[]) null);
		table.setTitle(headers[0]);
		table.setFixedFirstColumn(false);

		query(true);
	}

	@Override
	public void buildMenu(Menu menu) {
		super.inflateMenu(R.menu.fundhold_menu, menu);
	}

	@Override
	public void onOptionItemSelected(int id) {
		switch (id) {
		case R.id.fundhold_info:
			showDetail();
			break;
		case R.id.fundhold_oprate:
			openOperate();
			break;
		}
	}

	/**
	 * Builds one "title: value" line per column of the selected row, using "-" for null cells, and
	 * opens TradeText with the text under "str". Nothing happens with no rows or an out-of-range
	 * selection.
	 */
	private void showDetail() {
		if (rowCount == 0) {
			return;
		}
		int index = table.getSelectedRow();
		int len = table.getRowCount();
		if(index<0 || index>=len)
			return;
		String[] row = table.getRowCells().get(index);
		StringBuffer fs = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			String v = (row[i] == null) ? "-" : row[i];
			fs.append("\n" + headers[i] + ": " + v);
		}
		Bundle args = new Bundle();
		args.putString("str", fs.toString());
		openScreenWithData(TradeText.class, args);
	}

	/**
	 * Looks for the column whose field code is 1090, where the last match wins, and passes that
	 * cell under "codes" to FundAtone. Nothing opens if there is no such column or the row is too
	 * short.
	 */
	private void openOperate() {
		if (rowCount == 0) {
			return;
		}
		int index = table.getSelectedRow();
		int len = table.getRowCount();
		if(index<0 || index>=len)
			return;
		String[] row = table.getRowCells().get(index);
		int oc = fieldCodes.length;
		int idx = -1;
		for (int i = 0; i < oc; i++) {
			if (fieldCodes[i].equals("1090"))
				idx = i;
		}
		if (idx != -1 && idx < row.length) {
			String token = row[idx];
			Bundle args = new Bundle();
			args.putString("codes", token);
			openScreenWithData(FundAtone.class, args);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	public boolean canRefresh() {
		return false;
	}

	@Override
	public void release() {
	}

	@Override
	public void loadData() {
		if (pendingError) {
			showMessageRes(1);
			this.pendingError = false;
		}
		if(table != null){
			table.postInvalidate();
		}
		if (needRefresh) {
			query(true);
			needRefresh = false;
		}
	}

	@Override
	public void onPreDestroy() {
		// The options menu opens only when a valid row is selected.
		if (rowCount == 0) {
			return;
		}
		int index = table.getSelectedRow();
		int len = table.getRowCount();
		if(index<0 || index>=len)
			return;
		
		openOptionsMenu();
	}

	@Override
	public void onTablePageChanged(int pageType) {
		// Both directions resend lastRequest and then query 10 rows.
		if (pageType == 2) {// 返回上一页
			if (startIndex != 0) {
				this.postRequest(this.lastRequest);
				pageSize = 10;
				// Steps back one page from the first visible row, clamped at 0: first visible 25
				// gives 15, while first visible 5 gives 0 because 5-10 is not above 0.
				startIndex = table.getFirstVisible() - pageSize > 0 ? table.getFirstVisible() - pageSize : 0;
				query(false);
			}
		} else if (pageType == 3) {// 点击下一页
			if (table.getRowCells() != null && table.hasMoreRows()) {
				this.postRequest(this.lastRequest);
				// The next page starts right after the last visible row, so last visible 49 gives
				// 50.
				startIndex = table.getLastVisible() + 1;
				pageSize = 10;
				query(false);
			}
		}
	}

	public void reset() {
		pageSize = AppState.defaultPageSize;
		startIndex = 0;
		lastStartIndex = 0;
		query(true);
	}

	public void query(boolean flag) {
		final TradeResponse session = TradeCodes.createSession("11906").put("1206", startIndex).put(
						"1277", pageSize);
		int timeOut = 21000;
		final TradePacket[] pt = { new TradePacket(session.toBytes()) };
		final RequestPacket r = new RequestPacket(pt, timeOut, screenId);
		enqueueRequestFlagged(r, 2, flag);
		// Marks a query as outstanding so handleError can tell that a failure belongs to it.
		requesting = true;
	}

	@Override
	public void handleError(Exception e) {
		// Errors that arrive with no outstanding query are ignored.
		if (this.requesting) {
			pendingError = true;
			requesting = false;
		}
	}

	@Override
	public void onTapEvent(MotionEvent ev) {
	};

	@Override
	public void showMessageRes(int idx) {
		// 0 is the waiting notice, 1 the timeout notice, 2 the no-data notice; any other value
		// shows nothing.
		if (idx == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (idx == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (idx == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void handleResponse(ResponsePacket r) {
		table.setAutoPage(false);
		TradePacket[] newRsps = r.getRecords();
		// Replies with session key -1369 are dropped before any other check.
		if (r.getSessionKey() == -1369)
			return;
		if (newRsps == null) {
			{
				Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			// Only replies with session key 2, sent by query, are parsed here.
			if (r.getSessionKey() == 2) {
				requesting = false;
				if (newRsps == null) {
					Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				TradeResponse ett = TradeResponse.parse(newRsps[0].getData());
				if (ett.isSuccess()) {
					this.rowCount = ett.getRowCount();// 获取记录条数
					 // An empty result only sets the empty text and returns before the table data
					 // is rebuilt.
					 if(rowCount == 0) {
					 table.setEmptyText("-无记录-");
					 table.postInvalidate();
					 return;
					 }
					// The static forceRefresh flag clears the table and scrolls it to the top
					// once, then is reset.
					if (CustomTitle.forceRefresh) {
						table.clearData();
						table.resetScroll();
						table.postInvalidate();
						CustomTitle.forceRefresh = false;
					}
					cells = new String[rowCount][headers.length];
					cellFlags = new int[rowCount][headers.length];
					 if (rowCount > 0) {
						 // Field 1289 is the total row count, which the table uses for paging.
						 totalCount = ett.getInt("1289");
					 cells = new String[rowCount][headers.length];
					 for (int i = 0; i < rowCount; i++) {
					 for (int j = 0; j < headers.length; j++) {
					 try {
					 // A missing or failing field becomes "-".
					 cells[i][j] = ett.getValue(i, fieldCodes[j]).trim();
					 } catch (Exception e) {
					 cells[i][j] = "-";
					 }
					 }
					 }
					 tradeResult = ett;
					 fillCellFlags(ett);
						table.clearData();
						table.setTotalRows(totalCount);
						table.setStartIndex(startIndex);
						table.setFieldCodes(fieldCodes);
						table.setData(pageMode, cells, cellFlags);
						table.setAutoPage(false);
						// If startIndex grew, the table pages forward only when it already holds
						// at least 50 rows; if it shrank, it pages back; if it is unchanged, the
						// position stays. lastStartIndex is then updated for the next comparison.
						if(startIndex != lastStartIndex){
							if(startIndex > lastStartIndex){
								if(table.getRowCount() < 50){
									
								}else{
									table.loadNextPage();
								}
							}else{
								table.loadPrevPage();
							}
						}
						lastStartIndex = startIndex;
					 }
				} else {
					// requesting was already cleared above, so an error reply only shows the
					// server message.
					String errMsg = ett.getErrorMessage();
					this.showError(errMsg);
					return;
				}
			} 
			requesting = false;
		}
	}
	
	/**
	 * Each cell's flag is the warning color TradeCodes gives for its row and column. cellFlags
	 * must already be sized rowCount by headers.length, as handleResponse allocates it before
	 * calling.
	 */
	protected void fillCellFlags(TradeResponse ett) {
		for (int i = 0; i < rowCount; i++) {
			cellFlags[i][0] = TradeCodes.getWarnColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				cellFlags[i][j] = TradeCodes.getWarnColor(i, j);
			}
		}
	}
}
