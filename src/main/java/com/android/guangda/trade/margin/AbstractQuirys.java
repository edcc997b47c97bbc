/*
 * Runs a paged list query screen. initViews reads the intent extras, sets up the table and date
 * controls, and sends the first request. sendListQuery puts the offset, page size and optional
 * dates into a session for currentServiceId. handleResponse routes answers by session key: list
 * answers go to onDataReceived, which fills the table and pages it, and action answers go to
 * handleResult and then trigger a reload of the first page. offset, lastOffset and loading are
 * shared by the paging, request and response paths.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 通用查询列表。功能号由"mark_id"给出，标题为"mark_name"，"mark_history"为真时带起止日期，
 * "mark_action"给出选中记录后提交的功能号（0为无）。子类给出列标题与字段，以及记录的操作。
 */
public abstract class AbstractQuirys extends WindowsManagerTrade {

	// 标题
	protected CustomTitle title;
	// 主容器
	protected TableLayoutTrade tableLayout;
	// 起止日期选择界面
	protected TableLayout dateLayout;
	protected EditText startDateEdit;
	protected EditText endDateEdit;
	protected Button queryButton;

	// 查询功能号
	protected int currentServiceId;
	// 选中记录后提交的功能号
	protected int actionServiceId;
	// 是否可对记录进行操作
	protected boolean actionEnabled;
	// 功能名字
	protected String markName;
	// 是否为历史查询
	protected boolean historyMode;

	// 起止日期 yyyyMMdd
	protected String beginDate = "";
	protected String endDate = "";
	// 日期选择框当前的年月日，月份从0开始
	int year;
	int month;
	int day;

	protected String[] columnTitles;
	protected String[] columnKeys;
	/**
	 * Number of rows in the latest list answer; when it is 0, getSelectedRow returns null, so row
	 * taps do nothing.
	 */
	protected int rowCount = 0;
	protected int totalCount = 0;
	public String[][] cells = null;
	public int[][] cellValues = null;

	/**
	 * offset is the first row requested (field 1206). lastOffset is the offset of the previous
	 * answer and decides which way the table pages.
	 */
	private int offset = 0;
	private int lastOffset = 0;
	private int pageSize = AppState.defaultPageSize;
	/**
	 * Set when a page request goes out and cleared on any answer or error, so paging events are
	 * ignored in between.
	 */
	private boolean loading = false;
	/**
	 * Set after a successful action and consumed once by loadData.
	 */
	private boolean needRefresh = false;

	/** 列标题 */
	public abstract String[] getColumnNames(int serviceId);

	/** 列对应的字段 */
	public abstract String[] getColumnKeys(int serviceId);

	/** 开始查询 */
	protected void startQuery() {
		// Action mode always queries without dates, even when history mode is on.
		if (actionEnabled) {
			requestActionQuery();
		} else {
			requestQuery();
		}
	}

	/** 查询前准备起止日期 */
	protected void applyExtraFields() {
		beginDate = startDateEdit.getText().toString();
		endDate = endDateEdit.getText().toString();
	}

	/** 查询请求附加的字段 */
	protected TradeResponse appendQueryParams(TradeResponse response) {
		// Hook for subclasses: the returned object, which need not be the argument, is what gets
		// sent.
		return response;
	}

	/**
	 * Null means no extra key-value pair is added to the request.
	 */
	protected String getQueryKey() {
		return null;
	}

	protected String getQueryValue() {
		return null;
	}

	/** 确认对选中记录操作后调用，参数为选中的记录 */
	protected void onItemAction(Object data) {
	}

	/** 操作请求的应答，responseCode 为应答功能号 */
	protected void handleResult(String responseCode, TradeResponse response) {
	}

	protected String getDetailTitle() {
		return "详细信息";
	}

	protected String getActionLabel() {
		return "确定";
	}

	/** 列表查询 */
	protected void requestQuery() {
		sendListQuery(historyMode);
	}

	/** 可操作记录的查询，不带日期 */
	protected void requestActionQuery() {
		sendListQuery(false);
	}

	private void sendListQuery(boolean withDate) {
		TradeResponse request = TradeCodes.createSession(String.valueOf(currentServiceId))
				.put("1206", String.valueOf(offset))
				.put("1277", String.valueOf(pageSize));
		if (withDate) {
			applyExtraFields();
			request.put("1022", beginDate).put("1023", endDate);
		}
		String key = getQueryKey();
		if (key != null) {
			request.put(key, getQueryValue());
		}
		request = appendQueryParams(request);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), 2);
	}

	/** 列表应答，填入表格 */
	protected void onDataReceived(TradeResponse response) {
		rowCount = response.getRowCount();
		// An empty answer clears the table and shows the no-record text without changing the
		// offsets.
		if (rowCount == 0) {
			tableLayout.clearData();
			tableLayout.setEmptyText("-无记录-");
			tableLayout.postInvalidate();
			return;
		}
		totalCount = response.getInt("1289");
		cells = new String[rowCount][columnKeys.length];
		cellValues = new int[rowCount][columnKeys.length];
		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < columnKeys.length; ++j) {
				String value = response.getValue(i, columnKeys[j]);
				// A missing field shows as "-", and every present value is trimmed.
				cells[i][j] = value == null ? "-" : value.trim();
				cellValues[i][j] = TradeCodes.getWarnColor(i, j);
			}
		}
		tableLayout.setTotalRows(totalCount);
		tableLayout.setStartIndex(offset);
		tableLayout.setFieldCodes(columnKeys);
		tableLayout.setData(1, cells, cellValues);
		tableLayout.setResponse(1, response);
		tableLayout.setAutoPage(false);
		// Pages only when the offset has moved. For example, with lastOffset 0 and offset 50, the
		// next page loads if the table already holds at least 50 rows; a smaller offset loads the
		// previous page instead.
		if (offset != lastOffset) {
			if (offset > lastOffset) {
				if (tableLayout.getRowCount() >= 50) {
					tableLayout.loadNextPage();
				}
			} else {
				tableLayout.loadPrevPage();
			}
		}
		lastOffset = offset;
	}

	/** 起始日期选好后显示 */
	final void refreshDate() {
		startDateEdit.setText(formatDate(year, month, day));
	}

	/** 结束日期选好后显示 */
	final void updateDateDisplay() {
		endDateEdit.setText(formatDate(year, month, day));
	}

	private static String formatDate(int y, int m, int d) {
		// Month is zero-based: month index 2 and day 7 append "03" and "07" after the year, giving
		// yyyyMMdd, while month index 9 gives "10" with no padding.
		return new StringBuilder().append(y).append(m < 9 ? "0" : "").append(m + 1)
				.append(d < 10 ? "0" : "").append(d).toString();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		// Id 0 is the start-date picker and id 1 the end-date picker; any other id returns null.
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, new AbstractQuirysDateListener(this), year, month, day);
			dialog.setTitle("请选择开始日期");
			break;
		case 1:
			dialog = new DatePickerDialog(this, new QuirysDateSetListener(this), year, month, day);
			dialog.setTitle("请选择结束日期");
			break;
		default:
			break;
		}
		return dialog;
	}

	/** 弹出确认框，确认后交给 onItemAction */
	protected void confirmSelected() {
		String[] row = getSelectedRow();
		if (row == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		// Stops at whichever is shorter, the row or the titles.
		for (int i = 0; i < row.length && i < columnTitles.length; ++i) {
			text.append(columnTitles[i]).append(":\t").append(row[i]).append("\n");
		}
		text.append("\n你确认吗？");
		// The record is captured now through getSelectedRecord, so the action uses the row shown
		// in this dialog even if the selection changes later.
		new AlertDialog.Builder(this).setTitle(getDetailTitle()).setMessage(text.toString())
				.setPositiveButton(getActionLabel(), new AbstractQuirysActionListener(this, tableLayout.getSelectedRecord()))
				.setNegativeButton(R.string.cancel, null).show();
	}

	private String[] getSelectedRow() {
		if (rowCount == 0) {
			return null;
		}
		int selected = tableLayout.getSelectedRow();
		Vector rows = tableLayout.getRowCells();
		// Guards against a missing row list and a selection outside the current rows.
		if (rows == null || selected < 0 || selected >= rows.size()) {
			return null;
		}
		return (String[]) rows.get(selected);
	}

	private void showDetail() {
		String[] row = getSelectedRow();
		if (row != null) {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < row.length && i < columnTitles.length; ++i) {
				// Null cells show as "-"; the text reaches TradeText under the "str" extra.
				buffer.append("\n").append(columnTitles[i]).append(": ").append(row[i] == null ? "-" : row[i]);
			}
			Bundle data = new Bundle();
			data.putString("str", buffer.toString());
			openScreenWithData(TradeText.class, data);
		}
	}

	/** 点击记录 */
	@Override
	public void onPreDestroy() {
		// A row tap confirms an action in action mode and otherwise opens a read-only detail
		// screen.
		if (actionEnabled) {
			confirmSelected();
		} else {
			showDetail();
		}
	}

	@Override
	public void initViews() {
		// Without extras both ids stay 0, which also disables actions.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			currentServiceId = data.getInt("mark_id");
			markName = data.getString("mark_name");
			historyMode = data.getBoolean("mark_history", false);
			actionServiceId = data.getInt("mark_action", 0);
		}
		actionEnabled = actionServiceId != 0;
		// The service id doubles as the screen id that is sent with each request.
		screenId = currentServiceId;

		columnTitles = getColumnNames(currentServiceId);
		columnKeys = getColumnKeys(currentServiceId);
		// Falls back to a single code column when the subclass returns none for this id;
		// columnTitles[0] below needs at least one title.
		if (columnTitles == null || columnKeys == null) {
			columnTitles = new String[] { "证券代码*" };
			columnKeys = new String[] { "1036" };
		}

		setContentView(R.layout.trade_cashbao_quiry);
		title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle(markName);
		dateLayout = (TableLayout) findViewById(R.id.history_select);
		startDateEdit = (EditText) findViewById(R.id.startdate_et);
		endDateEdit = (EditText) findViewById(R.id.enddate_et);
		queryButton = (Button) findViewById(R.id.query_btn);
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		tableLayout.setColumnTitles(columnTitles);
		tableLayout.setHighlightFlags((boolean[]) null);
		tableLayout.setTitle(columnTitles[0]);
		tableLayout.setFixedFirstColumn(false);

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// The date controls are shown and their listeners set only in history mode.
		if (historyMode) {
			dateLayout.setVisibility(View.VISIBLE);
			startDateEdit.setText(TradeCodes.getMonthAgoDate());
			endDateEdit.setText(TradeCodes.getToday());
			startDateEdit.setOnClickListener(new AbstractQuirysStartDateClickListener(this));
			endDateEdit.setOnClickListener(new AbstractQuirysEndDateClickListener(this));
			queryButton.setOnClickListener(new AbstractQuirysQueryListener(this));
		}
		startQuery();
	}

	/** 重新查询第一页 */
	final void refresh() {
		// Both offsets are reset so the answer to this query does not trigger paging.
		offset = 0;
		lastOffset = 0;
		tableLayout.clearData();
		tableLayout.resetScroll();
		tableLayout.postInvalidate();
		startQuery();
	}

	@Override
	public void loadData() {
		if (tableLayout != null) {
			tableLayout.postInvalidate();
		}
		if (needRefresh) {
			needRefresh = false;
			refresh();
		}
	}

	/**
	 * Session key 1 carries action results and key 2 list results. Key -1369 answers are ignored.
	 */
	@Override
	public void handleResponse(ResponsePacket response) {
		tableLayout.setAutoPage(false);
		// Answers under key -1369 return before loading is cleared.
		if (response.getSessionKey() == -1369) {
			return;
		}
		TradePacket[] records = response.getRecords();
		// Cleared before the null check, so a failed connection does not block later paging.
		loading = false;
		if (records == null) {
			showMessage("　　连接失败，请重试!");
			return;
		}
		TradeResponse tradeResponse = TradeResponse.parse(records[0].getData());
		if (response.getSessionKey() == 2) {
			if (!tradeResponse.isSuccess()) {
				showMessage(tradeResponse.getErrorMessage());
				return;
			}
			onDataReceived(tradeResponse);
		} else if (response.getSessionKey() == 1) {
			if (!tradeResponse.isSuccess()) {
				showMessage(tradeResponse.getErrorMessage());
				return;
			}
			handleResult(tradeResponse.getFunctionId(), tradeResponse);
			// 操作完成后列表需要重新查询
			needRefresh = true;
			// loadData sees the flag and calls refresh, which resets the list to the first page.
			loadData();
		}
	}

	@Override
	public void handleError(Exception e) {
		// Only unblocks paging; no message is shown.
		loading = false;
	}

	/**
	 * Index 2 pages back and index 3 pages forward.
	 */
	@Override
	public void onTablePageChanged(int index) {
		if (loading) {
			return;
		}
		if (index == 2) {
			if (offset != 0) {
				// Backward paging steps one page before the first visible row, clamped at 0: with
				// pageSize 20, first visible row 60 gives offset 40 and first visible row 10 gives
				// 0.
				offset = Math.max(tableLayout.getFirstVisible() - pageSize, 0);
				loading = true;
				startQuery();
			}
		} else if (index == 3 && tableLayout.getRowCells() != null && tableLayout.hasMoreRows()) {
			// Forward paging starts after the last visible row; for example, last visible row 49
			// gives offset 50.
			offset = tableLayout.getLastVisible() + 1;
			loading = true;
			startQuery();
		}
	}

	/**
	 * Type 0 means a query is running, 1 a network timeout and 2 that no data came back.
	 */
	@Override
	public void showMessageRes(int type) {
		// Any type other than 0 or 1 shows the no-data text.
		String text = type == 0 ? "正在查询请等待......" : type == 1 ? "  网络连接超时请重试......" : "没有取到数据 ";
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int id) {
	}

	@Override
	public void release() {
	}
}
