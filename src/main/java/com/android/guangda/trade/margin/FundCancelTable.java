/*
 * Lists today's fund orders in a paged table and cancels the one the user picks. requestRecords
 * asks session "11908" for records from today to today under tag 2. handleResponse then fills
 * cells and cellColors and keeps each record's "1800" value in orderNos. onPreDestroy leads to
 * showCancelConfirm, which copies the selected row into selectedValues and selectedOrderNo and
 * builds the confirm dialog, and requestCancel sends those values. timedOut carries a failed query
 * from handleError to the toast in loadData.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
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

import java.util.List;

/**
 * Lists today's fund orders. A row click asks for confirmation and then sends cancel session
 * "11902" under tag 3. A successful cancel clears the table and sets cancelPending, so
 * loadData queries again.
 */
public class FundCancelTable extends WindowsManagerTrade
{
	// 最近一次查询返回的信息
	protected TradeResponse response;

	// 最近一次按下的键
	int lastKeyCode;

	/**
	 * Table widget filled by handleResponse; its selected row drives the cancel dialog.
	 */
	private TableLayoutTrade recordTable;

	private CustomTitle titleBar;

	// 一页显示记录的条数
	private int pageSize = AppState.defaultPageSize;

	// 开始查询的记录号
	private int startIndex = 0;

	// 上次查询的起始索引
	private int prevStartIndex = 0;

	private byte sortFlag = 1;

	/**
	 * Column titles, read in parallel with fieldKeys; their count fixes the width of cells and
	 * cellColors.
	 */
	private String[] headerNames = TradeLogin.titles11909;

	private String[] fieldKeys = TradeLogin.ids11909;

	protected boolean enabled = true;

	// 解析TradeResponse时需要的变量
	protected int recordCount = 0;

	protected int pageOffset = 0;

	protected int totalCount = 0; // 总条数

	public String[][] cells = null;

	public int[][] cellColors = null; // 每行每列的颜色

	// 撤单成功后需要重新查询
	private boolean cancelPending = false;

	// 撤单请求需要的字段数值
	private String[] keyNames = new String[]
	{
			"1042", "1038", "1090", "1091", "1093"
	};

	// 弹出框对应的名称
	private String[] headerLabels = new String[]
	{
			"委托编号", "委托日期", "基金代码", "基金名称", "交易份额"
	};

	// 弹出框中的value值
	private String selectedValues[];

	// 选中行的1800字段值
	private String selectedOrderNo;

	// 每条记录的1800字段值 总共多少条 就有多少个 用于传递值
	private String[] orderNos;

	private int selectedRow = -1;

	// 是否超时
	private boolean timedOut = false;

	private boolean querying = false;

	/**
	 * Returns silently when there are no records or the selection is out of range. keyNames is
	 * replaced by fieldKeys, so the inner loop matches each key with itself and copies the whole
	 * row into selectedValues in column order. A duplicated key would be copied and listed more
	 * than once.
	 */
	private void showCancelConfirm()
	{
		if (recordCount == 0)
			return;
		int i, n;
		// 获得当前的选中
		int selrow = recordTable.getSelectedRow();
		int rowCount = recordTable.getRowCount();
		if (selrow < 0 || selrow >= rowCount)
			return;
		List rowCells = recordTable.getRowCells();
		String[] rowVals = (String[]) rowCells.get(selrow);
		// A missing or too-short orderNos yields an empty order number instead of an exception.
		selectedOrderNo = (orderNos == null || selrow >= orderNos.length) ? ""
				: orderNos[selrow];
		StringBuffer buf = new StringBuffer();
		n = fieldKeys.length;
		int keyCount = fieldKeys.length;
		keyNames = new String[keyCount];
		keyNames = fieldKeys;
		selectedValues = new String[keyCount];
		for (i = 0; i < keyCount; ++i)
		{
			for (int j = 0; j < n; ++j)
			{
				if (keyNames[i].equals(fieldKeys[j]))
				{
					selectedValues[i] = rowVals[j];
					buf.append(headerNames[i] + "\t:\t" +

							selectedValues[i]).append("\n");
				}
			}
		}
		showCancelDialog(buf.toString());
	}

	/**
	 * Shows the row text with confirm and cancel buttons whose listeners take this screen.
	 */
	private void showCancelDialog(String msg)
	{
		new AlertDialog.Builder(this)
				.setTitle(R.string.ifwantcancel)
				.setMessage(msg)
				.setPositiveButton(R.string.confirm, new ConfirmOkListener(this))
				.setNegativeButton(R.string.cancel,
						new ConfirmCancelListener(this)).show();
	}

	@Override
	public void onOptionItemSelected(int featureId)
	{
	}

	@Override
	public void buildMenu(Menu menu)
	{
	}

	@Override
	public void onTapEvent(MotionEvent e)
	{
	}

	@Override
	public void handleResponse(ResponsePacket respPacket)
	{
		// Auto paging is turned off before any reply is examined.
		recordTable.setAutoPage(false);
		TradePacket[] records = respPacket.getRecords();
		// Replies keyed -1369 are ignored.
		if (respPacket.getSessionKey() == -1369)
			return;
		if (records == null)
		{
			Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		if (respPacket.getSessionKey() == 2)
		{ // 委托查询
			if (records == null)
			{
				Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			TradeResponse resp = TradeResponse.parse(records[0].getData());
			if (resp.isSuccess() == false)
			{
				showMessage(resp.getErrorMessage());
				return;
			}
			recordCount = resp.getRowCount();
			if (recordCount == 0)
			{
				recordTable.setEmptyText("-无记录-");
				recordTable.postInvalidate();
				return;
			}
			// The static forceRefresh flag makes the first reply after it is set clear the table.
			// The flag is reset here, so later replies append as usual.
			if (CustomTitle.forceRefresh == true)
			{
				recordTable.clearData();
				recordTable.resetScroll();
				recordTable.postInvalidate();
				CustomTitle.forceRefresh = false;
			}
			if (recordCount > 0)
			{
				// Rebuilt for each reply with one entry per record of that reply;
				// showCancelConfirm indexes it by the table's selected row.
				orderNos = new String[recordCount];
				cells = new String[recordCount][headerNames.length];
				cellColors = new int[recordCount][headerNames.length];
				totalCount = resp.getInt("1289");
				for (int i = 0; i < recordCount; ++i)
				{
					for (int j = 0; j < headerNames.length; ++j)
					{
						try
						{
							cells[i][j] = resp.getValue(i, fieldKeys[j]).trim();
						}
						catch (Exception e)
						{
							cells[i][j] = "-";
						}
						// orderNos 是一个数组(对应委托列表中的1800)
						try
						{
							// A record without "1800" gets an empty order number.
							orderNos[i] = resp.getValue(i, "1800").trim();
						}
						catch (Exception e)
						{
							orderNos[i] = "";
						}

					}
				}
				this.response = resp;
				fillCellColors(resp);
				recordTable.setTotalRows(totalCount);
				recordTable.setStartIndex(startIndex);
				recordTable.setFieldCodes(fieldKeys);
				recordTable.setData(1, cells, cellColors);
				recordTable.setAutoPage(false);
				// Shifts the table window only when the start index changed: forward once 50 or
				// more rows are held, backward always.
				if (this.startIndex != this.prevStartIndex)
				{
					if (startIndex > prevStartIndex)
					{ // 向后翻页时去掉多余的行
						if (recordTable.getRowCount() >= 50)
							recordTable.loadNextPage();
					}
					else
						recordTable.loadPrevPage();
				}
				this.prevStartIndex = startIndex;
			}
		}
		// Reply to the cancel request sent by requestCancel.
		if (respPacket.getSessionKey() == 3)
		{ // 如果是基金撤单的请求
			if (records == null)
			{
				showMessage("\u3000\u3000连接失败，请重试!");
				return;
			}
			TradeResponse resp = TradeResponse.parse(records[0].getData());
			if (resp.isSuccess())
			{
				// The message from key "1208" of the first row is shown to the user.
				String msg = resp.getValue(0, "1208");
				showMessage(msg);
				recordTable.clearData();
				recordTable.postInvalidate();
				// The requery is deferred to loadData rather than sent from inside this
				// callback.
				cancelPending = true; // 标记需要重新查询
			}
			else
			{
				showMessage(resp.getErrorMessage()); // 不能撤单时。
			}
		}
		querying = false;
	}

	// 该方法模板方法
	protected void fillCellColors(TradeResponse resp)
	{
		for (int i = 0; i < recordCount; ++i)
		{
			cellColors[i][0] = TradeCodes.getWarnColor(i, 0);
			for (int j = 1; j < headerNames.length; ++j)
			{
				cellColors[i][j] = TradeCodes.getWarnColor(i, j);
			}
		}
	}

	// 请求出错
	@Override
	public void handleError(Exception e)
	{
		// The flag is set only if a query was in flight; loadData shows the toast.
		if (querying)
		{
			timedOut = true;
			querying = false;
		}
	}

	// 发出请求查询
	public void requery()
	{
		// Paging sets the page size to 10, so a fresh query restores the default and starts at
		// record 0.
		pageSize = AppState.defaultPageSize;
		startIndex = 0;
		prevStartIndex = 0;
		requestRecords(true);
	}

	// 发出请求撤单
	public void requestCancel()
	{
		// Needs showCancelConfirm to run first, so that keyNames holds the query keys and
		// selectedValues holds the row. Indexes 0, 1, 2 and 6 are sent, so the row needs at least
		// seven columns. "1092" is sent empty and "1800" carries selectedOrderNo.
		TradeResponse resp = TradeCodes
				.createSession("11902")
				.put(keyNames[0], selectedValues[0])
				.put(keyNames[1], selectedValues[1])
				.put(keyNames[2], selectedValues[2])
				.put(keyNames[6], selectedValues[6])
				.put("1092", "")
				.put("1800", selectedOrderNo);
		TradePacket[] records = new TradePacket[]
		{
			new TradePacket(resp.toBytes())
		};
		RequestPacket reqPacket = new RequestPacket(records, 21000,
				screenId);
		// Tag 3 is what handleResponse matches for the cancel reply.
		enqueueRequestWithType(reqPacket, 3);
	}

	// 发出查询请求
	public void requestRecords(boolean dialog)
	{
		// Both date keys get today's date, so only today's orders are listed; "1214" is sent as
		// "1".
		TradeResponse resp = TradeCodes
				.createSession("11908")
				.put("1022", TradeCodes.getToday()) // 起始日期
				.put("1023", TradeCodes.getToday()) // 结束日期
				.put("1214", "1")
				.put("1206", startIndex)
				.put("1277", pageSize);

		TradePacket[] records = new TradePacket[]
		{
			new TradePacket(resp.toBytes())
		};
		RequestPacket request = new RequestPacket(records, 21000,
				screenId);
		enqueueRequestFlagged(request, 2, dialog);
		querying = true;
	}

	// 初始化
	@Override
	public void initViews()
	{
		// Set before requestRecords, which puts screenId into the RequestPacket.
		screenId = 3054;
		setContentView(R.layout.trade_canceltable);
		titleBar = (CustomTitle) findViewById(R.id.fundInfo_mainmenu_upbar);
		titleBar.setTitle("基金撤单");
		recordTable = (TableLayoutTrade) findViewById(R.id.funkstock_tableLayout);

		recordTable.setColumnTitles(headerNames); // 设置标题
		recordTable.setHighlightFlags((boolean[]) null);
		recordTable.setTitle(headerNames[0]);
		recordTable.setFixedFirstColumn(false);
		requestRecords(true);
	}

	@Override
	public void loadData()
	{
		if (timedOut)
		{
			showMessageRes(1);
			timedOut = false;
		}
		if (recordTable != null)
			recordTable.postInvalidate();
		// After a successful cancel the list is fetched again without a dialog, and the flag is
		// cleared so this happens once.
		if (cancelPending == true)
		{
			requestRecords(false);
			cancelPending = false;
		}
	}

	@Override
	public void release()
	{
	}

	@Override
	public void onPreDestroy()
	{
		// Here this hook opens the cancel confirmation for the selected row instead of a detail
		// screen.
		showCancelConfirm();
	}

	@Override
	public void onTablePageChanged(int v)
	{
		// 2 means rows above and 3 means rows below, each fetched 10 at a time after lastRequest
		// is posted again. firstVisible 25 gives startIndex 15, lastVisible 19 gives startIndex
		// 20.
		if (v == 2)
		{ // 往上切换项目
			if (startIndex != 0)
			{ // 如果不是第一页 (那么再向前去添加)
				postRequest(lastRequest);
				this.pageSize = 10;
				this.startIndex = ((recordTable.getFirstVisible() - pageSize > 0) ? (recordTable.getFirstVisible() - pageSize)
						: 0);
				requestRecords(false);
			}
		}
		else if (v == 3)
		{ // 往下切换项目
			if (recordTable.getRowCells() != null)
			{
				if (recordTable.hasMoreRows() == true)
				{
					postRequest(lastRequest);
					startIndex = recordTable.getLastVisible() + 1;
					pageSize = 10;
					requestRecords(false);
				}
			}
		}
	}

	@Override
	public void showMessageRes(int toastKind)
	{
		// Only kind 1, the timeout, shows a toast.
		if (toastKind == 1)
		{ // 网络超时
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean canRefresh()
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back calls finish and the key still goes on to the superclass; Search opens the stock
		// search screen.
		lastKeyCode = keyCode;
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			openScreen(SearchStockScreen.class);

		switch (lastKeyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Every touch event is reported as consumed.
		return true;
	}
}
