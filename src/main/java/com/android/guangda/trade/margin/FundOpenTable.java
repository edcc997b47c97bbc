/*
 * Shows the fund account list as a paged table. initViews configures the table and sends the first
 * query, handleResponse fills the table from replies tagged 2, and onTablePageChanged re-queries
 * ten rows at a time when the table scrolls past its loaded window. startPos and category set the
 * window sent with each query, while lastStartPos records the window last shown so a reply can
 * tell whether to page forward or back. querying and needRefresh link a failed request to the
 * timeout toast that loadData shows later, and the menu item turns the selected row into text for
 * a detail screen.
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

public class FundOpenTable extends WindowsManagerTrade {

	private CustomTitle titleBar;// 菜单条
	private int category = AppState.pageSize;// 默认查询条数
	private int startPos = 0;// 起始参数
	private int lastStartPos = 0;// 显示开始坐标
	private byte mode = 1;
	private String[] columnTitles = TradeLogin.titles11927;// 列标题数组
	private String[] columnKeys = TradeLogin.ids11927;// 列协议数组
	protected boolean loading = true;
	protected int rowCount = 0;// 取到的行号
	protected int sortIndex = 0;
	protected int totalCount = 0;// 结果总数目
	public String[][] cellTexts = null;// 展示数据
	public int[][] cellFlags = null;// 展示数据标识
	protected TradeResponse tradeResult;// 查询结果
	private TableLayoutTrade table;// 展示数据表格对象

	/**
	 * Set by handleError when a query in flight fails; loadData consumes it to show the timeout
	 * toast once.
	 */
	private boolean needRefresh = false;
	/**
	 * True from queryList until a reply or an error arrives.
	 */
	private boolean querying = false;

	@Override
	public void onOptionItemSelected(int id) {
		switch (id) {
		// This menu item opens the detail text of the selected row through onPreDestroy.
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
		TradePacket[] packets = response.getRecords();
		// 会话号为 -1369 的响应不做处理
		if (response.getSessionKey() != -1369) {
			if (packets == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Only replies tagged 2, the request type queryList enqueues, carry table data;
				// other session keys just clear querying.
				if (response.getSessionKey() == 2) {
					querying = false;
					if (packets == null) {
						Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					TradeResponse result = TradeResponse.parse(packets[0].getData());
					if (!result.isSuccess()) {
						showMessage(result.getErrorMessage());
						return;
					}

					rowCount = result.getRowCount();
					// An empty result sets the placeholder text and returns before any table data
					// is replaced.
					if (rowCount == 0) {
						table.setEmptyText("-无记录-");
						table.postInvalidate();
						return;
					}

					// A pending forced refresh empties the table and its scroll position before
					// the new rows go in, then clears the shared flag so only one reply acts on
					// it.
					if (CustomTitle.forceRefresh) {
						table.clearData();
						table.resetScroll();
						table.postInvalidate();
						CustomTitle.forceRefresh = false;
					}

					cellTexts = new String[rowCount][columnTitles.length];
					cellFlags = new int[rowCount][columnTitles.length];
					// 取数据
					if (rowCount > 0) {
						// totalCount is the server's overall count, which can exceed the rows in
						// this reply; the table gets it as its total row count.
						totalCount = result.getInt("1289");
						cellTexts = new String[rowCount][columnTitles.length];
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < columnTitles.length; j++) {
								// A missing field or a failed lookup becomes "-" so every cell has
								// text.
								try {
									cellTexts[i][j] = result.getValue(i, columnKeys[j])
											.trim();
								} catch (Exception e) {
									cellTexts[i][j] = "-";
								}
							}
						}
						tradeResult = result;
						loadCellFlags(result);
						table.setTotalRows(totalCount);
						table.setStartIndex(startPos);
						table.setFieldCodes(columnKeys);
						table.setData(1, cellTexts, cellFlags);
						table.setAutoPage(false);

						// Compares this reply's window with the last one shown: e.g. startPos 50
						// after lastStartPos 40 pages forward, but only once the table holds at
						// least 50 rows, while a smaller startPos pages back.
						if (startPos != lastStartPos) {
							if (startPos > lastStartPos) {
								if (table.getRowCount() >= 50) {
									table.loadNextPage();
								}
							} else {
								table.loadPrevPage();
							}
						}

						lastStartPos = startPos;
					}
				}
				querying = false;
			}
		}
	}

	/**
	 * Fills cellFlags with one warn colour per cell, chosen by row and column index only; the
	 * result argument is not read.
	 */
	protected void loadCellFlags(TradeResponse result) {
		for (int i = 0; i < rowCount; i++) {
			cellFlags[i][0] = TradeCodes.getWarnColor(i, 0);

			for (int j = 1; j < columnTitles.length; j++) {
				cellFlags[i][j] = TradeCodes.getWarnColor(i, j);
			}
		}
	}

	@Override
	public void handleError(Exception e) {
		// Only a failure while a query is outstanding is recorded, so the timeout toast follows a
		// real request.
		if (querying) {
			needRefresh = true;
			querying = false;
		}
	}

	/**
	 * Goes back to the first window at the default page size and queries again.
	 */
	public void reset() {
		category = AppState.pageSize;
		startPos = 0;
		lastStartPos = 0;
		queryList(true);
	}

	/**
	 * Requests function 11926 with the current start offset (1206) and row count (1277), tagged as
	 * type 2 so handleResponse picks it up; flagged is passed straight to enqueueRequestFlagged.
	 */
	public void queryList(boolean flagged) {
		// 创建请求对象
		TradeResponse request = TradeCodes.createSession("11926")
				.put("1206", startPos).put("1277", category);
		TradePacket[] packet = { new TradePacket(request.toBytes()) };
		RequestPacket nac = new RequestPacket(packet,
				21000, screenId);
		enqueueRequestFlagged(nac, 2, flagged);
		querying = true;
	}

	@Override
	public void initViews() {
		screenId = 3056;
		setContentView(R.layout.trade_entrustable_taday);

		titleBar = (CustomTitle) findViewById(R.id.entrustTable_mainmenu_upbar);
		titleBar.setTitle("基金账户");
		titleBar.setLeftMode(5);
		titleBar.setRightMode(5);
		table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		table.setColumnTitles(columnTitles);
		table.setHighlightFlags((boolean[]) null);
		table.setTitle(columnTitles[0]);
		table.setFixedFirstColumn(false);
		queryList(true);
	}

	@Override
	public void loadData() {
		// Shows the pending timeout toast at most once, then redraws the table.
		if (needRefresh) {
			showMessageRes(1);
			needRefresh = false;
		}
		if (table != null) {
			table.postInvalidate();
		}

	}

	@Override
	public void release() {
	}

	@Override
	public void onTablePageChanged(int index) {
		// Index 2 asks for earlier rows: the window becomes ten rows ending before the first
		// visible row, clamped at 0, e.g. first visible 25 gives startPos 15 and first visible 6
		// gives 0.
		if (index == 2) {
			if (startPos != 0) {
				postRequest(lastRequest);
				category = 10;
				startPos = table.getFirstVisible() - category > 0 ? table.getFirstVisible() - category : 0;
				queryList(true);
			}
		} else if (index == 3) {
			// Index 3 asks for later rows starting just after the last visible one, e.g. last
			// visible 59 gives startPos 60, only while the table reports more rows.
			if (table.getRowCells() != null && table.hasMoreRows()) {
				postRequest(lastRequest);
				startPos = table.getLastVisible() + 1;
				category = 10;
				queryList(true);
			}
		}
	}

	@Override
	public void showMessageRes(int v) {
		// Codes 0, 1 and 2 show the waiting, timeout and no-data toasts; any other value shows
		// nothing.
		if (v == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (v == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (v == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/** 按键响应 */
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
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public void onPreDestroy() {
		Bundle bundle;
		StringBuffer buffer;
		String[] cellData;

		// Builds one "\n<title>: <value>" line per cell of the selected row, with null cells as
		// "-", and opens TradeText with that text under the key "str"; nothing happens with no
		// rows or no valid selection.
		if (rowCount == 0) {
			return;
		}
		int selectedIndex = table.getSelectedRow();
		if (selectedIndex < 0 || selectedIndex >= table.getRowCount()) {
			return;
		}
		cellData = table.getRowCells().get(selectedIndex);
		buffer = new StringBuffer();
		for (int i = 0; i < cellData.length; ++i) {
			String value = cellData[i];
			if (value == null) {
				value = "-";
			}
			buffer.append("\n").append(columnTitles[i]).append(": ")
					.append(value);
		}

		bundle = new Bundle();
		bundle.putString("str", buffer.toString());
		this.openScreenWithData(TradeText.class, bundle);
	}
}
