/*
 * Shows the day's entrusted orders in a paged trade table. initViews picks column titles and field
 * keys by TradeLogin.loginType and sends the first query. handleResponse turns each reply into
 * cell text and row colours and pushes them into the TableLayoutTrade, and onTablePageChanged
 * re-queries from a new start position when the user pages. startPos, lastStartPos and pageSize
 * are shared by the request builders and the response handler, so the start position must be set
 * before a request is sent. Choosing a row from the menu opens its field-by-field text in
 * TradeText.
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
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

public class EntrustTable extends WindowsManagerTrade {

	protected TradeResponse lastResponse;
	private TableLayoutTrade tableLayout;
	private CustomTitle title;
	/**
	 * Rows asked for per request; starts at AppState.defaultPageSize and becomes 10 after any
	 * paging.
	 */
	private int pageSize = AppState.defaultPageSize;
	/**
	 * Row offset sent under key "1206" with the next request; lastStartPos keeps the offset of the
	 * last page shown, so handleResponse can tell which way the user paged.
	 */
	private int startPos = 0;
	private int lastStartPos = 0;
	private byte mode = 1;

	private String[] columnNames = null;
	private String[] columnKeys = null;

	protected boolean firstLoad = true;
	protected int rowCount = 0;
	protected int extraCount = 0;
	protected int totalCount = 0;
	int rowColor;
	/**
	 * Text and colour of the latest page, each sized rowCount by column count and indexed like
	 * columnKeys.
	 */
	public String[][] cells = null;
	public int[][] cellColors = null;

	private boolean hasColoredRow = false;
	/**
	 * Set by handleError while a request is outstanding, and consumed by loadData.
	 */
	private boolean errorPending = false;
	private boolean waitingResponse = false;

	// 按买卖方向取行颜色
	private int getDirectionColor(String direction) {
		// "买" maps to red 0xFFFF2323, "卖" to green 0xFF3AA34E, and any other text to grey
		// 0xFFA3A3A3.
		if ("买".equals(direction)) {
			return 0xFFFF2323;
		} else if ("卖".equals(direction)) {
			return 0xFF3AA34E;
		} else {
			return 0xFFA3A3A3;
		}
	}

	@Override
	public void onOptionItemSelected(int item) {
		switch (item) {
		// This menu item opens the selected row's details through onPreDestroy.
		case R.id.tradetable_menuitem1:
			onPreDestroy();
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
	public void handleResponse(ResponsePacket rep) {
		tableLayout.setAutoPage(false);
		TradePacket[] resPak = rep.getRecords();
		// A reply with session key -1369 is dropped before any other check.
		if (rep.getSessionKey() == -1369) {
			return;
		}
		if (resPak == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// Only replies with session key 2 or 3 are parsed; the others just clear
			// waitingResponse further down.
			if (rep.getSessionKey() == 2 || rep.getSessionKey() == 3) {
			waitingResponse = false;
			if (resPak == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			com.android.guangda.trade.protocol.TradeResponse resp = com.android.guangda.trade.protocol.TradeResponse.parse(resPak[0].getData());
			if (!resp.isSuccess()) {
				showError(resp.getErrorMessage());
				return;
			}
			rowCount = resp.getRowCount();
			// With zero rows, cells, lastResponse and the table's data keep the previous page.
			if (rowCount == 0) {
				tableLayout.setEmptyText("-无记录-");
				tableLayout.postInvalidate();
				return;
			}
			cells = new String[rowCount][columnNames.length];
			cellColors = new int[rowCount][columnNames.length];
			if (rowCount > 0) {

				// The total read from key "1289" sizes the table through setTotalRows, beyond the
				// rows of this page.
				totalCount = resp.getInt("1289");
				cells = new String[rowCount][columnNames.length];

				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnNames.length; j++) {
						try {
							cells[i][j] = resp.getValue(i, columnKeys[j]).trim();
						} catch (Exception e) {
							cells[i][j] = "-";
						}
						// The buy/sell key depends on the login type: "1026" for type 2, "1027"
						// otherwise. A "--" cell leaves the row without a direction colour.
						String directionKey = com.android.guangda.trade.TradeLogin.loginType == 2 ? "1026" : "1027";
						if (columnKeys[j].equals(directionKey) && !cells[i][j].equals("--")) {
							rowColor = getDirectionColor(cells[i][j]);
							hasColoredRow = true;
						}
					}
					// A row with a direction cell is painted in that direction's colour in every
					// column, e.g. "卖" gives 0xFF3AA34E for the whole row; the other rows take
					// per-cell colours from TradeCodes.getWarnColor.
					if (hasColoredRow) {
						for (int j = 0; j < columnNames.length; j++) {
							if (rowColor == 0) {
								rowColor = 0xFF202020;
							}
							cellColors[i][j] = rowColor;
						}
						hasColoredRow = false;
					} else {
						for (int j = 0; j < columnNames.length; j++) {
							cellColors[i][j] = TradeCodes.getWarnColor(i, j);
						}
					}
				}

				lastResponse = resp;

				// forceRefresh makes the table drop its scroll position and old rows before the
				// new page is set. It is then cleared, so only one reply does this.
				if (CustomTitle.forceRefresh) {
					tableLayout.resetScroll();
					tableLayout.clearData();
					tableLayout.postInvalidate();
					CustomTitle.forceRefresh = false;
				}
				tableLayout.setTotalRows(totalCount);
				tableLayout.setStartIndex(startPos);
				tableLayout.setFieldCodes(columnKeys);
				tableLayout.setData(1, cells, cellColors);
				tableLayout.setAutoPage(false);

				// Paging forward loads the next page only once the table holds at least 50 rows;
				// paging backward always loads the previous page.
				if (startPos != lastStartPos)
				{
					if (startPos > lastStartPos) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.loadNextPage();
						} 
					} else {
						tableLayout.loadPrevPage();
					}
				}

				lastStartPos = startPos;
			}
		}
			waitingResponse = false;
		}
	}

	@Override
	public void handleError(Exception e) {
		// An error counts only while a request is outstanding; loadData later shows it as the
		// timeout toast.
		if (waitingResponse) {
			errorPending = true;
			waitingResponse = false;
			CustomTitle.forceRefresh = false;
		}
	}
	
	/**
	 * Returns to the first page at the default size, then queries again with the request that
	 * matches the login type.
	 */
	public void resetQuery() {
		pageSize = AppState.defaultPageSize;
		startPos = 0;
		lastStartPos = 0;
		if (com.android.guangda.trade.TradeLogin.loginType == 2) {
			requestEntrustList(true);
		} else {
			requestTodayEntrust(true);
		}
	}

	public void requestTodayEntrust(boolean showlog) {
		// Sends request code "11134" with startPos and pageSize. waitingResponse is set after
		// enqueuing, so handleError counts only errors that arrive during a sent query.
		com.android.guangda.trade.protocol.TradeResponse tradeSession = com.android.guangda.trade.protocol.TradeCodes.createSession("11134");
		tradeSession = tradeSession.put("1206", startPos)
				.put("1277", pageSize).put("1036", "")
				.put("1026", "2");
		TradePacket[] tradePacket = { new TradePacket(tradeSession.toBytes()) };
		RequestPacket request = new RequestPacket(tradePacket, 21000, screenId);
		enqueueRequestFlagged(request, 2, showlog);
		waitingResponse = true;
	}

	public void requestEntrustList(boolean showlog) {
		// Login type 2 uses request code "15016" instead, with the same paging fields.
		com.android.guangda.trade.protocol.TradeResponse tradeSession = com.android.guangda.trade.protocol.TradeCodes.createSession("15016");
		tradeSession = tradeSession.put("1206", startPos).put("1277", pageSize)
				.put("1003", "");
		TradePacket[] tradePacket = { new TradePacket(tradeSession.toBytes()) };
		RequestPacket request = new RequestPacket(tradePacket, 21000, screenId);
		enqueueRequestFlagged(request, 2, showlog);
		waitingResponse = true;
	}

	@Override
	public void initViews() {
		// screenId is passed into every RequestPacket built here.
		screenId = 3055;
		setContentView(R.layout.trade_entrustable_taday2);
		if (com.android.guangda.trade.TradeLogin.loginType == 2) {
			columnNames = com.android.guangda.trade.TradeLogin.titles15017;
			columnKeys = com.android.guangda.trade.TradeLogin.ids15017;
		} else {
			// Without titles and keys from TradeLogin, ten built-in columns are used. The two
			// arrays are index-aligned: columnNames[j] labels the value read with columnKeys[j].
			columnNames = (com.android.guangda.trade.TradeLogin.titles11135 == null ? new String[] { "股票名称", "委托状态", "委托数量", "委托价格",
					"买卖类别", "申报时间", "成交数量", "成交价格", "股票代码", "合同号" } : com.android.guangda.trade.TradeLogin.titles11135);
			columnKeys = com.android.guangda.trade.TradeLogin.ids11135 == null ? new String[] { "1037", "1043", "1040", "1041", "1026",
					"1039", "1047", "1048", "1036", "1042" } : com.android.guangda.trade.TradeLogin.ids11135;
		}
		title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle("当日委托");

		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		tableLayout.setColumnTitles(columnNames);
		tableLayout.setHighlightFlags((boolean[]) null);
		tableLayout.setTitle(columnNames[0]);
		tableLayout.setFixedFirstColumn(false);
		if (com.android.guangda.trade.TradeLogin.loginType == 2) {
			requestEntrustList(true);
		} else {
			requestTodayEntrust(true);
		}
	}

	@Override
	public void loadData() {
		// Reports a pending error once as the timeout toast, then clears it.
		if (errorPending) {
			showMessageRes(1);
			errorPending = false;
		}
		if (tableLayout != null) {
			tableLayout.postInvalidate();
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void onTablePageChanged(int direction) {
		// 2 向前翻页，3 向后翻页
		if (direction == 2) {
			// On the first page there is nothing earlier to fetch.
			if (startPos != 0) {
				postRequest(lastRequest);

				pageSize = 10;
				// Paging back from first visible row 25 gives startPos 15. From row 8 it gives 0,
				// because 8 - 10 is not positive.
				if (tableLayout.getFirstVisible() - pageSize > 0) {
					startPos = tableLayout.getFirstVisible() - pageSize;
				} else {
					startPos = 0;
				}
				if (com.android.guangda.trade.TradeLogin.loginType == 2) {
					requestEntrustList(true);
				} else {
					requestTodayEntrust(true);
				}
			}
		} else if (direction == 3 && tableLayout.getRowCells() != null && tableLayout.hasMoreRows()) {
			postRequest(lastRequest);

			// Paging forward starts just after the last visible row, e.g. last visible row 19
			// gives startPos 20, with a page of 10.
			startPos = tableLayout.getLastVisible() + 1;
			pageSize = 10;
			if (com.android.guangda.trade.TradeLogin.loginType == 2) {
				requestEntrustList(true);
			} else {
				requestTodayEntrust(true);
			}
		}
	}

	@Override
	public void showMessageRes(int type) {
		// Type 0 is the waiting notice, 1 the timeout notice used by loadData, and 2 the no-data
		// notice; any other value shows nothing.
		if (type == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (type == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (type == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen and still passes the event to the
		// superclass.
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
		// Does nothing when the last reply had no rows or the selected row is outside the table.
		if (rowCount == 0)
			return;
		int p = tableLayout.getSelectedRow();
		int n = tableLayout.getRowCount();
		if (p < 0 || p >= n)
			return;
		String[] row = tableLayout.getRowCells().get(p);
		StringBuffer message = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			String value = row[i];
			if (value == null) {
				value = "-";
			}
			// Each line pairs a column title with the row's value, e.g. "股票名称: " followed by the
			// value; null values show as "-".
			message.append("\n").append(columnNames[i]).append(": ").append(value);
		}
		Bundle data = new Bundle();
		data.putString("str", message.toString());
		// The assembled text is handed to TradeText under the key "str".
		openScreenWithData(TradeText.class, data);
	}
}
