/*
 * Shows a paged table of fund records fetched from the trade server and opens a detail screen for
 * a chosen row. initViews sets up the title bar and table, then calls queryRecords. queryRecords
 * sends an "11916" request carrying startPos and pageSize, tagged type 2. handleResponse takes the
 * type-2 reply, copies each row's values into cellValues by columnKeys and hands them to the
 * table. onTablePageChanged moves startPos and queries again, and the next reply pages the table
 * forward or back by comparing startPos with lastStartPos. The menu item runs onPreDestroy, which
 * formats the selected row as text.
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
 * Screen listing fund information in a paged table. queryRecords requests each page and handleResponse
 * fills the table from the reply.
 */
public class FundInfo extends WindowsManagerTrade {

	/**
	 * Parsed reply of the last request that returned rows; it is not replaced by an empty or
	 * failed reply.
	 */
	protected TradeResponse lastResponse;
	private CustomTitle titleBar;
	private TableLayoutTrade table;

	private int pageSize = AppState.defaultPageSize;
	/**
	 * Server offset of the first row to request; onTablePageChanged moves it and resetQuery sets
	 * it back to 0.
	 */
	private int startPos = 0;
	/**
	 * Offset of the page shown before the current reply; handleResponse compares it with startPos
	 * to tell which way the table paged.
	 */
	private int lastStartPos = 0;
	private byte queryMode = 1;

	private String[] columnNames;
	private String[] columnKeys;
	protected boolean autoRefresh = true;
	/**
	 * Rows in the latest reply; it sizes cellValues and cellColors, and onPreDestroy does nothing
	 * while it is 0.
	 */
	protected int rowCount = 0;
	protected int pageLimit = 0;

	protected int totalCount = 0;
	public String[][] cellValues = null;
	public int[][] cellColors = null;
	private boolean needsRefresh = false;
	private boolean requestPending = false;

	public FundInfo() {
		// Column titles and keys come from TradeLogin when it has them, otherwise from these
		// fallback lists; handleResponse reads columnKeys by title index, so a short key array
		// gives "-" cells instead of values.
		if (TradeLogin.titles11917 == null)
			columnNames = new String[] { "基金代码", "基金名称", "基金状态", "基金风险等级", "基金净值",
					"基金公司", "基金认购方式", "基金总份额" };
		else
			columnNames = TradeLogin.titles11917;

		if (TradeLogin.ids11917 == null)
			columnKeys = new String[] { "1090", "1091", "1123", "1323", "1094",
					"1089", "1286", "1259" };
		else
			columnKeys = TradeLogin.ids11917;
	}

	@Override
	public void onOptionItemSelected(int id) {
		switch (id) {
		case R.id.bargaintableh_menuitem1:
			onPreDestroy();
			break;
		default:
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
	public void handleResponse(ResponsePacket response) {
		table.setAutoPage(false);

		TradePacket[] records = response.getRecords();
		// Replies with session key -1369 are ignored and leave requestPending set.
		if (response.getSessionKey() == -1369) {

		} else if (records == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// 查询基金信息
			if (response.getSessionKey() == 2) {
				requestPending = false;
				if (records == null) {
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// Only the first packet of the reply is parsed.
				TradeResponse tr = TradeResponse.parse(records[0].getData());
				if (!tr.isSuccess()) {
					showError(tr.getErrorMessage());
					return;
				}
				rowCount = tr.getRowCount();
				// An empty result shows the no-records text and returns before the earlier cell
				// arrays are replaced.
				if (rowCount == 0) {
					table.setEmptyText("-无记录-");
					table.postInvalidate();
					return;
				}
				// forceRefresh is a static flag on CustomTitle. Clearing it here makes the table
				// reset happen once per request.
				if (CustomTitle.forceRefresh) {
					table.clearData();
					table.resetScroll();
					table.postInvalidate();
					CustomTitle.forceRefresh = false;
				}

				cellValues = new String[rowCount][columnNames.length];
				cellColors = new int[rowCount][columnNames.length];

				if (rowCount > 0) {
					totalCount = tr.getInt("1289");

					cellValues = new String[rowCount][columnNames.length];
					for (int ii = 0; ii < rowCount; ii++) {
						for (int jj = 0; jj < columnNames.length; jj++) {
							try {
								// A missing value, whether thrown by getValue or a null that fails
								// on trim, is shown as "-".
								cellValues[ii][jj] = tr.getValue(ii, columnKeys[jj])
										.trim();
							} catch (Exception e) {
								cellValues[ii][jj] = "-";
							}
						}
					}
					lastResponse = tr;

					fillCellColors(tr);
					table.setTotalRows(totalCount);
					table.setStartIndex(startPos);
					table.setFieldCodes(columnKeys);
					table.setData(1, cellValues, cellColors);
					table.setAutoPage(false);
					// Moving forward loads the next page only once the table holds at least 50
					// rows; moving back always loads the previous page. Example: lastStartPos 0
					// and startPos 30 take the forward branch.
					if (startPos != lastStartPos) {// 发生了翻页
						if (startPos > lastStartPos) {
							if (table.getRowCount() >= 50)
								table.loadNextPage();
						} else
							table.loadPrevPage();
					}
					// Recorded so the next reply is compared against this page.
					lastStartPos = startPos;
				}
			}
			requestPending = false;
		}
	}

	/**
	 * Sets every cell's color from TradeCodes.getWarnColor using its row and column index.
	 */
	protected void fillCellColors(TradeResponse response) {
		for (int index = 0; index < rowCount; index++) {
			cellColors[index][0] = TradeCodes.getWarnColor(index, 0);
			for (int k = 1; k < columnNames.length; k++) {
				cellColors[index][k] = TradeCodes.getWarnColor(index, k);
			}
		}
	}

	@Override
	public void handleError(Exception error) {
		// Only a failure while a request is outstanding sets needsRefresh. loadData then
		// shows the timeout toast once.
		if (requestPending) {
			needsRefresh = true;
			requestPending = false;
		}
	}

	/**
	 * Restores the default page size and offset 0, then requests the first page.
	 */
	public void resetQuery() {
		pageSize = AppState.defaultPageSize;
		startPos = 0;
		lastStartPos = 0;
		queryRecords(false);
	}

	public void queryRecords(boolean isSortRequest) {
		
		TradeResponse request = TradeCodes.createSession("11916")
				.put("1090", "").put("1206", startPos).put("1277", pageSize)
				.put("1321", "0");
		
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				request.toBytes()) };
		// Type 2 is the session key that handleResponse checks to handle this reply.
		enqueueRequestWithType(
				new RequestPacket(packets, 21000, screenId), 2);

		// Set after enqueueing and cleared by handleResponse or handleError, so handleError flags
		// a timeout only for an outstanding request.
		requestPending = true;

	}

	@Override
	public void initViews() {
		// Passed with every RequestPacket built by queryRecords.
		screenId = 3056;
		setContentView(R.layout.trade_entrustable_taday);
		titleBar = (CustomTitle) findViewById(R.id.entrustTable_mainmenu_upbar);
		titleBar.setTitle("基金信息");
		titleBar.setLeftMode(5);
		titleBar.setRightMode(5);
		table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		table.setColumnTitles(columnNames);
		table.setHighlightFlags((boolean[]) null);
		table.setTitle(columnNames[0]);
		table.setFixedFirstColumn(false);
		queryRecords(false);
	}

	@Override
	public void loadData() {
		// Shows the timeout toast once after handleError flagged a failure.
		if (needsRefresh) {
			showMessageRes(1);
			needsRefresh = false;
		}
		if (table != null)
			table.postInvalidate();
	}

	@Override
	public void release() {

	}

	@Override
	public void onTablePageChanged(int pageNo) {
		// Page 2 goes back: when not at the start, the new offset is the first visible row minus
		// 10, clamped at 0. Example: first visible 25 gives 15, first visible 6 gives 0.
		if (pageNo == 2) {
			if (startPos != 0) {
				postRequest(lastRequest);
				pageSize = 10;
				startPos = ((table.getFirstVisible() - pageSize) > 0) ? (table.getFirstVisible() - pageSize)
						: 0;
				queryRecords(false);
			}
		} else if (pageNo == 3) {
			// Page 3 goes forward when the table has rows and more remain; the offset becomes the
			// last visible row plus one, so last visible 29 gives 30.
			if (table.getRowCells() != null && table.hasMoreRows()) {
				postRequest(lastRequest);
				startPos = table.getLastVisible() + 1;
				pageSize = 10;
				queryRecords(false);
			}
		}
	}

	@Override
	public void showMessageRes(int type) {
		// 正在查询
		if (type == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// 查询超时
		if (type == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// 没有取到数据
		if (type == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen and is still passed to the superclass.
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
		// Returns when no rows are loaded or no row in range is selected, so the menu item does
		// nothing then.
		if (rowCount == 0)
			return;

		int clickedRow = table.getSelectedRow();
		int count = table.getRowCount();
		if (clickedRow < 0 || clickedRow >= count)
			return;

		String[] data = table.getRowCells().get(clickedRow);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			String val = data[i];
			if (val == null)
				val = "-";
			// Each cell becomes a newline then "title: value" line; the row must have no more
			// cells than there are column titles.
			sb.append("\n").append(columnNames[i]).append(": ").append(val);
		}

		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		openScreenWithData(TradeText.class, bundle);

	}

}
