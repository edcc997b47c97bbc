/*
 * Shows fund trade history between two dates as a paged table. initViews takes the dates from the
 * intent extras or from the text fields, splits them into year, month and day fields for the date
 * pickers, and sends the first query. handleResponse turns each tag-2 reply into cells and
 * cellColors and hands them to the table. requery restarts from record 0 with the typed dates, and
 * onTablePageChanged fetches 10-row pages before or after the visible window. canQuery starts
 * false and only a reply or an error sets it, so requery does nothing until the first query
 * returns.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 * Screen listing fund trade history between two dates, page by page. It sends session "11912"
 * (FundEntrustTable: "11908") and handles the reply under request tag 2.
 */
public class FundBargainTable extends WindowsManagerTrade
{
	// 历史成交的信息
	protected TradeResponse response;

	/**
	 * Table widget that handleResponse fills; onTablePageChanged and onPreDestroy read its
	 * selection and visible range.
	 */
	private TableLayoutTrade tableLayout;

	private CustomTitle titleBar;

	// 日期选择器的按钮
	TextView startDateButton;

	TextView endDateButton;

	// 输入日期的文本框
	EditText startDateField;

	EditText endDateField;

	// 查询按钮
	Button queryButton;

	// 一页显示记录的条数
	private int pageSize = AppState.defaultPageSize;

	// 开始查询的记录号
	private int startIndex = 0;

	// 上次查询的起始索引
	private int prevStartIndex = 0;

	private byte sortFlag = 1;

	/**
	 * Column titles; their count fixes the width of cells and cellColors, and fieldKeys is indexed
	 * in parallel, so it needs at least as many entries.
	 */
	String[] headerNames = TradeLogin.titles11913;

	String[] fieldKeys = TradeLogin.ids11913;

	// 查询的功能号与标题
	String functionCode = "11912";

	/**
	 * Shown in the title bar by initViews.
	 */
	String titleText = "基金历史成交";

	protected boolean enabled = true;

	/**
	 * Rows in the last successful reply; 0 makes onPreDestroy return without opening a detail
	 * screen.
	 */
	protected int recordCount = 0;

	protected int pageOffset = 0;

	/**
	 * Total read from key "1289" of the reply and given to the table as its row total.
	 */
	protected int totalCount = 0;

	/**
	 * One row per record and one column per header; a value that cannot be read becomes "-".
	 */
	public String[][] cells = null;
	
	public int[][] cellColors = null; // 每行每列的颜色

	// 查询的起始日期和终止日期
	private String startDate;

	private String endDate;

	/**
	 * Months are kept 0-based as DatePickerDialog uses them; initViews subtracts 1 when parsing
	 * and the refresh methods add 1 back.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;

	// 上一次查询已返回，可以再次查询
	private boolean canQuery;

	// 判断是否重新查询记录
	int restoreMode = 0;

	private OnDateSetListener startDateListener = new StartDateSetListener(this);

	private OnDateSetListener endDateListener = new EndDateSetListener(this);

	/**
	 * Set by handleError and shown and cleared by loadData.
	 */
	private boolean showTimeout = false;
	private boolean querying = false;

	/**
	 * Rebuilds the field as yyyyMMdd: startMonth 0 and startDay 7 give "01" and "07", and a
	 * four-digit year passes through twoDigits unchanged.
	 */
	final void refreshStartDateField()
	{
		startDateField.setText((twoDigits(startYear)) + (twoDigits(startMonth + 1)) + (twoDigits(startDay)));
	}

	final void refreshEndDateField()
	{
		endDateField.setText((twoDigits(endYear)) + (twoDigits(endMonth + 1)) + (twoDigits(endDay)));
	}

	/**
	 * Pads only values below 10: 3 gives "03", 12 gives "12".
	 */
	private static String twoDigits(int n)
	{
		return (n >= 10) ? String.valueOf(n) : ("0" + String.valueOf(n));
	}

	@Override
	public void onOptionItemSelected(int featureId)
	{
		switch (featureId)
		{
			// This menu item opens the detail screen for the selected row.
			case R.id.bargaintableh_menuitem1:
				onPreDestroy();
				break;
			default:
				break;
		}
	}

	@Override
	public void buildMenu(Menu menu)
	{
	}

	@Override
	public void onTapEvent(MotionEvent event)
	{
	}

	@Override
	public void handleResponse(ResponsePacket respPacket)
	{
		TradePacket[] records = respPacket.getRecords();
		// Replies keyed -1369 are dropped before anything else is checked.
		if (respPacket.getSessionKey() == -1369)
			return;
		if (records == null)
		{
			Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Tag 2 is the tag requestRecords passes to enqueueRequestFlagged. canQuery is reopened
		// and querying cleared before any early return so that requery still works after an
		// error reply or an empty reply.
		if (respPacket.getSessionKey() == 2)
		{
			canQuery = true;
			querying = false;
			if (records == null)
			{
				Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Only the first packet is parsed.
			TradeResponse resp = TradeResponse.parse(records[0].getData());
			if (resp.isSuccess() == false)
			{
				showMessage(resp.getErrorMessage());
				return;
			}
			// With no rows the table shows the empty text and keeps whatever it held before.
			recordCount = resp.getRowCount();
			if (recordCount == 0)
			{
				tableLayout.setEmptyText("-无记录-");
				tableLayout.postInvalidate();
				return;
			}
			cells = new String[recordCount][headerNames.length];
			cellColors = new int[recordCount][headerNames.length];
			if (recordCount > 0)
			{
				totalCount = resp.getInt("1289");
				cells = new String[recordCount][headerNames.length];
				for (int i = 0; i < recordCount; ++i)
				{
					for (int j = 0; j < headerNames.length; ++j)
					{
						try
						{
							// Any exception while reading a field, such as a missing key, turns
							// that cell into "-" so the row is still shown.
							cells[i][j] = resp.getValue(i, fieldKeys[j]).trim();
						}
						catch (Exception e)
						{
							cells[i][j] = "-";
						}
					}
				}
				this.response = resp;
				// Runs after cellColors has been sized to recordCount rows.
				fillCellColors(resp);
				tableLayout.setTotalRows(totalCount);
				tableLayout.setStartIndex(startIndex);
				tableLayout.setFieldCodes(fieldKeys);
				tableLayout.setData(1, cells, cellColors);
				tableLayout.setAutoPage(false);
				// Shifts the table window only when this page starts somewhere new: forward only
				// once the table holds 50 or more rows, backward always. With prevStartIndex 0 and
				// startIndex 20 the forward branch runs.
				if (this.startIndex != this.prevStartIndex)
				{
					if (startIndex > prevStartIndex)
					{ // 向后翻页时去掉多余的行
						if (tableLayout.getRowCount() >= 50)
							tableLayout.loadNextPage();
					}
					else
						tableLayout.loadPrevPage();
				}
				// Recorded so that a repeat reply for the same start index does not shift the
				// window again.
				this.prevStartIndex = startIndex;
			}
		}
		querying = false;
	}

	/**
	 * Colors depend only on row and column index through TradeCodes.getWarnColor; resp is not read
	 * here, and a subclass can override this to use it.
	 */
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
		// The timeout flag is set only if a query was in flight. The toast itself appears on the
		// next loadData.
		if (querying)
		{
			showTimeout = true;
			querying = false;
		}
		// Reopens querying after a failure so requery is not blocked.
		if (canQuery == false)
			canQuery = true;
	}

	// 发出请求查询
	public void requery()
	{
		// Clears the table and its scroll, then takes both dates exactly as typed (no check here)
		// and asks from record 0 with the dialog flag on. canQuery stays false until
		// handleResponse or handleError sets it again.
		if (canQuery == false)
			return;
		startIndex = 0;
		prevStartIndex = 0;
		tableLayout.clearData();
		tableLayout.resetScroll();
		tableLayout.postInvalidate();
		this.startDate = startDateField.getText().toString();
		this.endDate = endDateField.getText().toString();
		requestRecords(true);
		canQuery = false;
	}

	/** Fields a subclass adds to the query. */
	TradeResponse appendFields(TradeResponse resp)
	{
		return resp;
	}

	public void requestRecords(boolean dialog)
	{
		// Sends functionCode with the two dates, startIndex under "1206" and pageSize under
		// "1277".
		TradeResponse resp = TradeCodes
				.createSession(functionCode)

				.put("1022", startDate)

				.put("1023", endDate)

				.put("1206", startIndex)
				.put("1277", pageSize);
		resp = appendFields(resp);
		TradePacket[] records = new TradePacket[]
		{
			new TradePacket(resp.toBytes())
		};
		RequestPacket request = new RequestPacket(records, 21000, screenId);
		// Tag 2 is what handleResponse matches. initViews and requery pass true for the flag and
		// paging passes false.
		enqueueRequestFlagged(request, 2, dialog);
		querying = true;
	}

	// 初始化
	@Override
	public void initViews()
	{
		Bundle extras = getIntent().getExtras();
		startIndex = 0;
		prevStartIndex = 0;
		setContentView(R.layout.trade_entrustable_history);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(titleText);
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		// Must be set before requestRecords, which puts screenId into the RequestPacket.
		screenId = 3058;
		tableLayout.clearData();
		tableLayout.setColumnTitles(headerNames); // 设置标题
		tableLayout.setHighlightFlags((boolean[]) null);
		tableLayout.setTitle(headerNames[0]);
		tableLayout.setFixedFirstColumn(false);
		startDateButton = (TextView) findViewById(R.id.sd_btn);
		endDateButton = (TextView) findViewById(R.id.ed_btn);
		// 显示的是查询的起始和终止日期字符串
		startDateField = (EditText) findViewById(R.id.historysearch_et1);
		endDateField = (EditText) findViewById(R.id.historysearch_et2);
		// 绑定按钮
		queryButton = (Button) findViewById(R.id.historysearch_button1);
		// 用两个默认日期初始化字符串

		if (restoreMode == 0) // 如果是再次刷新就不更改查询的日期了 否则重置
		{
			// Dates chosen on DateActivity arrive as "sdate" and "edate".
			this.startDate = extras != null && extras.getString("sdate") != null ? extras.getString("sdate")
					: TradeCodes.getMonthAgoDate();
			this.endDate = extras != null && extras.getString("edate") != null ? extras.getString("edate")
					: TradeCodes.getToday();
			startDateField.setText(startDate);
			endDateField.setText(endDate);
		}
		else
		{
			// A nonzero restoreMode keeps the dates already in the fields.
			this.startDate = startDateField.getText().toString();
			this.endDate = endDateField.getText().toString();
		}

		// 给按钮绑定相应的事件
		startDateField.setOnClickListener(new StartDateClickListener(this));
		endDateField.setOnClickListener(new EndDateClickListener(this));
		queryButton.setOnClickListener(new QueryClickListener(this));
		// 开始日期
		startYear = Integer.valueOf(startDateField.getText().toString().substring(0, 4));
		startMonth = Integer.valueOf(startDateField.getText().toString().substring(4, 6)) - 1;
		startDay = Integer.valueOf(startDateField.getText().toString().substring(6, 8));
		// 结束日期
		endYear = Integer.valueOf(endDateField.getText().toString().substring(0, 4));
		endMonth = Integer.valueOf(endDateField.getText().toString().substring(4, 6)) - 1;
		endDay = Integer.valueOf(endDateField.getText().toString().substring(6, 8));
		requestRecords(true);
	}

	@Override
	public void loadData()
	{
		// Shows the deferred timeout toast once and then clears the flag.
		if (showTimeout)
		{
			showQueryToast(1);
			showTimeout = false;
		}
		if (tableLayout != null)
			tableLayout.postInvalidate();
	}

	@Override
	public void release()
	{
	}

	// 某一行的详细信息
	@Override
	public void onPreDestroy()
	{
		// Builds one "\nheader: value" line per column of the selected row, writes "-" for nulls,
		// and opens TradeText with the text under "str". The row must not have more values than
		// headerNames has titles.
		if (recordCount == 0)
			return;
		int i, n;
		// 获得当前的选中
		int selrow = tableLayout.getSelectedRow();
		int rowCount = tableLayout.getRowCount();
		if (selrow < 0 || selrow >= rowCount)
			return;
		List rowCells = tableLayout.getRowCells();
		String[] rowVals = (String[]) rowCells.get(selrow);

		StringBuffer buf = new StringBuffer();

		n = rowVals.length;
		for (i = 0; i < n; ++i)
		{
			String v = rowVals[i];
			if (v == null)
				v = "-";

			buf.append("\n").append(headerNames[i]).append(": ").append(v);
		}

		Bundle bundle = new Bundle();
		bundle.putString("str", buf.toString());
		openScreenWithData(TradeText.class, bundle);

	}

	@Override
	public void onTablePageChanged(int v)
	{
		// 2 means rows above and 3 means rows below. lastRequest is posted again, then a 10-row
		// page is asked for. For an upward move with firstVisible 25, startIndex becomes 15; with
		// firstVisible 8 it is clamped to 0.
		if (v == 2)
		{ // 往上切换项目
			if (startIndex != 0)
			{ // 如果不是第一页 (那么再向前去添加)
				postRequest(lastRequest);
				this.pageSize = 10;
				this.startIndex = ((tableLayout.getFirstVisible() - pageSize > 0) ? (tableLayout.getFirstVisible() - pageSize) : 0);
				requestRecords(false);
			}
		}
		else if (v == 3)
		{ // 往下切换项目
			if (tableLayout.getRowCells() != null)
			{
				if (tableLayout.hasMoreRows() == true)
				{
					postRequest(lastRequest);
					// The next page starts right after the last visible row: lastVisible 19 gives
					// startIndex 20.
					startIndex = tableLayout.getLastVisible() + 1;
					pageSize = 10;
					requestRecords(false);
				}
			}
		}
	}

	@Override
	public boolean canRefresh()
	{
		// Returning false means this screen takes no part in the generic refresh.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Id 0 is the start picker and id 1 the end picker. Each opens at the stored year, month
		// and day, and its listener receives the chosen date.
		switch (id)
		{
			case 0:
				Dialog startDateDlg = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
				startDateDlg.setTitle("请选择开始日期");
				return startDateDlg;

			case 1:
				Dialog endDateDlg = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
				endDateDlg.setTitle("请选择结束日期");
				return endDateDlg;
			default:
				break;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Search opens the stock search screen, and the key still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			openScreen(SearchStockScreen.class);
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
		// Touch events are left unconsumed.
		return false;
	}

	/**
	 * 0 means both dates are missing, 1 means a date is incomplete, and any other value means the
	 * start date is later than the end date.
	 */
	public void showDateError(int toastKind)
	{
		if (toastKind == 0)
		{
			showMessage("\u3000\u3000起始日期和结束日期都必须填写。");
		}
		else if (toastKind == 1)
		{
			showMessage("\u3000\u3000起始日期、结束日期未填写完整。");
		}
		else
			showMessage("\u3000\u3000起始日期,不能比结束日期晚。");
	}

	/**
	 * Kinds 0, 1 and 2 each show their own centered toast; any other value shows nothing.
	 */
	public void showQueryToast(int toastKind)
	{
		if (toastKind == 0)
		{ // 正在请求数据
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (toastKind == 1)
		{ // 网络超时
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (toastKind == 2)
		{ // 没有数据
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
}
