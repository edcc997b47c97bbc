/*
 * Shows a paged table of records returned for one trade query function and lets the user act on a
 * selected row. initViews picks the function from the intent's "id_Mark" extra, and that value
 * chooses the column titles and keys, the menu, the confirmation texts and which request an action
 * sends. onResume clears the table and sends the list query. Answers come back through
 * handleResponse(ResponsePacket): list answers fill the table and drive paging, while action
 * answers show the server text and set needRefresh so that the next loadData queries again.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class CashBaoQuirys extends WindowsManagerTrade {

	// 标题
	private CustomTitle title;
	// 主容器
	private TableLayoutTrade tableLayout;
	// 功能对应代码
	private int operationMark;
	/**
	 * "flag_opreate" from the intent, 0 by default; 1 turns on the reserve button and menu for
	 * 0x301A and the revoke confirmation for 0x300c.
	 */
	private int operateFlag;
	// 功能名字
	private String name;

	// 选择界面
	private TableLayout historySelectLayout;

	// 起讫日期
	private EditText startDate;
	private EditText endDate;
	private Button queryButton;
	private Button newReserveButton;
	int startYear;
	int startMonth;
	int startDay;

	int endYear;
	int endMonth;
	int endDay;

	// 已收到查询应答
	private boolean responded;

	// 返回结果中各行的1800字段
	private String[] rowIds;
	/**
	 * Set by getSelectedRow to the row's "1800" value, or to "" when rowIds cannot supply one.
	 */
	private String selectedId;

	// 列标题
	private String[] columnTitles = TradeLogin.titles12301;
	/**
	 * Both column arrays are replaced in initViews. Titles and keys are matched by index, so the
	 * two arrays must stay the same length.
	 */
	private String[] columnKeys = TradeLogin.ids12301;

	protected boolean firstLoad = true;
	/**
	 * Rows in the latest successful list answer; getSelectedRow returns nothing while it is 0.
	 */
	protected int rowCount = 0;
	protected int pageIndex = 0;
	protected int totalCount = 0;
	/**
	 * Both are sized rowCount by the number of columns. cells holds trimmed text, or "-" when a
	 * key or value is missing, and cellValues holds one colour per cell.
	 */
	public String[][] cells = null;
	public int[][] cellValues = null;

	private int requestCount = 0;

	// 刷新
	private boolean needRefresh = false;

	/**
	 * Read from "History_Mark" in the intent; nothing else in the class reads it.
	 */
	private boolean historyMode = false;

	// 开始日期时间监听器
	private DatePickerDialog.OnDateSetListener startDateListener = new QuirysStartDateListener(
			this);
	// 结束日期时间监听器
	private DatePickerDialog.OnDateSetListener endDateListener = new QuirysEndDateListener(
			this);

	protected TradeResponse lastResponse;

	/**
	 * Maps a function code to its column titles and returns null for any other code. Each case
	 * must use the same set number as getKeys: for example 0x300e uses optionNames6 and
	 * optionValues6.
	 */
	public String[] getTitles(int operationMark) {
		String[] titles = null;
		switch (operationMark) {
		case 0x3004:
			titles = TradeFormHelper.optionNames1;
			break;
		case 0x3006:
			titles = TradeFormHelper.optionNames2;
			break;
		case 0x300a:
			titles = TradeFormHelper.optionNames3;
			break;
		case 0x300c:
			titles = TradeFormHelper.optionNames4;
			break;
		case 0x300e:
			titles = TradeFormHelper.optionNames6;
			break;
		case 0x3016:
			titles = TradeFormHelper.optionNames7;
			break;
		case 0x301A:
			titles = TradeFormHelper.optionNames8;
			break;
		case 0x301c:
			titles = TradeFormHelper.optionNames9;
			break;
		case 0x301e:
			titles = TradeFormHelper.optionNames10;
			break;

		case 0x302e:
			titles = TradeFormHelper.optionNames12;
			break;
		case 0x3036:
			titles = TradeFormHelper.optionNames11;
			break;

		default:
			break;
		}
		return titles;
	}

	/**
	 * Returns the field keys that pair index by index with getTitles for the same code, or null
	 * for an unlisted code.
	 */
	public String[] getKeys(int operationMark) {
		String[] titles = null;
		switch (operationMark) {
		case 0x3004:
			titles = TradeFormHelper.optionValues1;
			break;
		case 0x3006:
			titles = TradeFormHelper.optionValues2;
			break;
		case 0x300a:
			titles = TradeFormHelper.optionValues3;
			break;
		case 0x300c:
			titles = TradeFormHelper.optionValues4;
			break;
		case 0x300e:
			titles = TradeFormHelper.optionValues6;
			break;
		case 0x3016:
			titles = TradeFormHelper.optionValues7;
			break;
		case 0x301A:
			titles = TradeFormHelper.optionValues8;
			break;
		case 0x301c:
			titles = TradeFormHelper.optionValues9;
			break;
		case 0x301e:
			titles = TradeFormHelper.optionValues10;
			break;

		case 0x302e:
			titles = TradeFormHelper.optionValues12;
			break;
		case 0x3036:
			titles = TradeFormHelper.optionValues11;
			break;

		default:
			break;
		}
		return titles;
	}

	/**
	 * An unlisted code, including 0 when the intent carried no extras, gets a single column so
	 * that columnTitles[0] exists in initViews.
	 */
	public String[] getTitlesOrDefault(int operationMark) {
		String[] titles = getTitles(operationMark);
		if (null == titles) {
			titles = new String[] { "证券代码*" };
		}
		return titles;
	}

	/**
	 * The fallback key "1036" pairs with the single fallback title from getTitlesOrDefault.
	 */
	public String[] getKeysOrDefault(int operationMark) {
		String[] titles = getKeys(operationMark);
		if (null == titles) {
			titles = new String[] { "1036" };
		}
		return titles;
	}

	/**
	 * Sends the action that belongs to the current function for a row record: modify for 0x301a,
	 * sign for the two sign codes, revoke for 0x300c. Any other code does nothing. The record must
	 * hold String keys and values.
	 */
	protected void dispatchResult(Object obj) {
		switch (operationMark) {
		case 0x301a:
			sendModifyRequest((Hashtable<String, String>) obj);
			break;
		case 0x302e:
		case 0x3036:
			startSign((Hashtable<String, String>) obj);
			break;
		case 0x300c:
			sendRevoke((Hashtable<String, String>) obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on every list query after sendQuery adds its own fields. For 0x302e it puts "1026" as
	 * an empty value; sendQuery puts "1" there only for 0x3036.
	 */
	protected TradeResponse applyAction(TradeResponse response) {
		switch (operationMark) {
		case 0x302e:
			response.put("1026", "");
			break;
		
		}

		return response;
	}

	/**
	 * Dialog id 0 is the start date picker and id 1 the end date picker; they open on the current
	 * start and end fields. Any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, startDateListener, startYear,
					startMonth, startDay);
			((DatePickerDialog) dialog).setTitle("请选择开始日期");
			break;
		case 1:
			dialog = new DatePickerDialog(this, endDateListener, endYear,
					endMonth, endDay);
			((DatePickerDialog) dialog).setTitle("请选择结束日期");
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * The positive button gets the row record as data, and the negative button gets a cancel
	 * listener; both listeners are built with this screen.
	 */
	private void showConfirmDialog(String title, final String message,
			String confirmText, final Object data) {

		new AlertDialog.Builder(CashBaoQuirys.this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(confirmText,
						new QuirysDeleteYesListener(this, data))
				.setNegativeButton(R.string.cancel, new QuirysCancelListener(this))
				.show();

	}

	/**
	 * Checks are made in order. A record whose "1863" is "1" is reported as already signed even if
	 * "1871" is "0". Only when neither check stops it are the record's fields packed into a bundle
	 * for the electronic sign screen.
	 */
	private void startSign(Hashtable<String, String> record) {
		String customName;
		String customCode;
		String signDate;

		String signType;
		String signState = AppUtils.nullToEmpty(record.get("1863"));
		String cache = AppUtils.nullToEmpty(record.get("1871"));
		if (signState.equals("1")) {
			showMessage("\t\t已签署");
		} else if (cache.equals("0")) {
			showMessage("不允许签约");
		} else {
			customCode = AppUtils.nullToEmpty(record.get("1021"));
			signDate = AppUtils.nullToEmpty(record.get("1862"));
			customName = AppUtils.nullToEmpty(record.get("1043"));
			signType = AppUtils.nullToEmpty(record.get("1819"));
			String fundCode = AppUtils.nullToEmpty(record.get("1090"));
			String fundCompany = AppUtils.nullToEmpty(record.get("1115"));
			String protocol = AppUtils.nullToEmpty(record.get("1864"));
			String prompttext = AppUtils.nullToEmpty(record.get("1865"));
			String riskText = AppUtils.nullToEmpty(record.get("1866"));
			String document = AppUtils.nullToEmpty(record.get("1867"));
			String calArg = AppUtils.nullToEmpty(record.get("1800"));

			Bundle bundle = new Bundle();
			bundle.putInt("id_Mark", operationMark);
			bundle.putString("id_fundcode", fundCode);
			bundle.putString("id_fundcompany", fundCompany);
			bundle.putString("id_document", document);
			bundle.putString("id_callARG", calArg);
			bundle.putString("id_protocol", protocol);
			bundle.putString("id_prompttext", prompttext);
			bundle.putString("id_signtype", signType);
			bundle.putString("id_accounttype", customCode);

			openScreenWithData(CashBaoElectronSign.class, bundle);
		}

	}

	private void prepareStartDateView() {
		switch (operationMark) {
		case 0x300A:
			break;
		default:
			break;
		}
	}

	private void prepareEndDateView() {
		switch (operationMark) {
		case 0x300A:
			break;
		default:
			break;
		}
	}

	/**
	 * Only function 0x301A with operateFlag 1 shows the button; otherwise its visibility is left
	 * as the layout sets it.
	 */
	private void setupNewReserveButton() {
		switch (operationMark) {
		case 0x301A:
			if (operateFlag == 1) {
				newReserveButton.setVisibility(View.VISIBLE);
				newReserveButton.setText("新增预约");
				newReserveButton.setOnClickListener(new QuirysQueryClickListener(
						this));
			}
			break;

		}

	}

	/**
	 * The argument is not used; the query always uses the current operationMark, offset and
	 * pageSize.
	 */
	public void requery(int operationMark) {
		sendQuery();
	}

	/**
	 * Set to true by onTablePageChanged and cleared when a list answer or an error arrives.
	 */
	private boolean loading = false;

	/**
	 * The query code is the decimal text of operationMark, e.g. 0x3036 is sent as "12342". Type 2
	 * sends the answer to the list branch of handleResponse, while actions use type 1. 1206 and
	 * 1277 carry the page that onTablePageChanged asks for.
	 */
	private void sendQuery() {
		String code = String.valueOf(operationMark);

		TradeResponse request = TradeCodes.createSession(code).put("1206", offset).put("1277", pageSize);
		if (operationMark == 0x3036) {
			request.put("1026", "1");
		}

		request = this.applyAction(request);

		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(packets, 21000,
				screenId);
		this.enqueueRequestWithType(requestPacket, 2);
	}

	/**
	 * Empties the table and scrolls it back to the top before a new query. Any exception is only
	 * logged so that onResume can go on.
	 */
	private void refreshTable() {
		try {
			tableLayout.clearData();
			tableLayout.resetScroll();
			tableLayout.postInvalidate();
		} catch (Exception e) {
			Log.e("CashBaoQuirys", e.toString());
		}

	}

	/**
	 * startMonth is zero-based, so 1 is added. With a month index of 10 and day 7, the month part
	 * is "11" and the day part is "07".
	 */
	final void showStartDate() {
		startDate.setText(new StringBuilder().append(padTwoDigits(startYear))
				.append(padTwoDigits(startMonth + 1))
				.append(padTwoDigits(startDay)));
	}

	final void showEndDate() {
		endDate.setText(new StringBuilder().append(padTwoDigits(endYear))
				.append(padTwoDigits(endMonth + 1))
				.append(padTwoDigits(endDay)));
	}

	/**
	 * One digit gets a leading zero: 5 gives "05" and 12 gives "12". Values of 100 and above keep
	 * all their digits.
	 */
	private static String padTwoDigits(int value) {
		return (value >= 10) ? String.valueOf(value) : "0" + String.valueOf(value);
	}
	
	/**
	 * Returns null when there are no rows or the selection is out of range. As a side effect it
	 * sets selectedId from rowIds, or to "" when rowIds is missing or too short.
	 */
	private String[] getSelectedRow() {
		String[] record = null;
		// The field rowCount is the check on the last answer; the local rowCount declared below
		// hides it and is the table's current row count.
		if (rowCount != 0) {
			int offsetY = tableLayout.getSelectedRow();
			int rowCount = tableLayout.getRowCount();
			if (offsetY >= 0 && offsetY < rowCount) {
				Vector records = tableLayout.getRowCells();
				selectedId = rowIds == null || offsetY >= rowIds.length ? "" : rowIds[offsetY];
				record = (String[]) records.get(offsetY);
			}
		}
		return record;
	}

	private Hashtable getSelectedRecord() {
		return tableLayout.getSelectedRecord();
	}

	/**
	 * Builds one line per cell, "title: value", with "-" for null. Nothing opens when no row is
	 * selected.
	 */
	private void showDetail() {
		String[] record = getSelectedRow();
		if (record != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < record.length; ++i) {
				String value = record[i];
				buffer.append("\n").append(columnTitles[i]).append(": ").append(value == null ? "-" : value);
			}

			Bundle data = new Bundle();
			data.putString("str", buffer.toString());
			openScreenWithData(TradeText.class, data);
		}
	}

	/**
	 * 0x300c uses the function name from the intent; every other code, the sign codes included,
	 * gets the generic title.
	 */
	private String getDetailTitle() {
		String title = "详细信息";
		switch (operationMark) {

		case 0x300c:
			title = name;
			break;
		case 0x302e:
		case 0x3036:
			title = "详细信息";
			break;

		}
		return title;
	}

	/**
	 * The confirm button label: "撤销" for 0x301A, the intent name for 0x300c, "签署" for the sign
	 * codes, and "解约" for any other code.
	 */
	private String getActionLabel() {
		String text = "解约";
		switch (operationMark) {
		case 0x301A:
			text = "撤销";
			break;

		case 0x300c:
			text = name;
			break;
		case 0x302e:
		case 0x3036:
			text = "签署";
			break;

		}
		return text;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	/**
	 * Only 0x301A with operateFlag 1 gets the reserve menu, whose modify and cancel items
	 * onOptionItemSelected handles.
	 */
	@Override
	public void buildMenu(android.view.Menu menu) {
		switch (operationMark) {
		case 0x301A:

			if (operateFlag == 1) {
				super.inflateMenu(R.menu.trade_cashbao_reserve, menu);
			}
			break;

		}

	}

	@Override
	public void onOptionItemSelected(int id) {
		switch (operationMark) {
		case 0x301A:
			switch (id) {
			case R.id.menu_modify:
				modifyAmount();
				break;
			case R.id.menu_cancel:
				cancelSelected();
				break;

			}

		}

	}

	/**
	 * Needs both a selected row and a non-empty record from the table. The bundle's id_Mark of 1
	 * opens the reserve screen for an amount change, while newReserve sends 0.
	 */
	private void modifyAmount() {
		String[] rowText = getSelectedRow();
		if (rowText == null) {
			showMessage("未选中记录");
		} else {
			Hashtable record = getSelectedRecord();
			if (record != null && !record.isEmpty()) {

				String date = AppUtils.nullToEmpty((String) record.get("1287"));
				String callArg = AppUtils.nullToEmpty((String) record
						.get("1800"));
				String fundCode = AppUtils.nullToEmpty((String) record
						.get("1090"));
				String amount = AppUtils
						.nullToEmpty((String) record.get("1186"));

				Bundle data = new Bundle();
				data.putString("id_callARG", callArg);
				data.putString("id_fundcode", fundCode);
				data.putString("id_DATE", date);
				data.putInt("id_Mark", 1);
				data.putString("name_Mark", "修改金额");
				openScreenWithData(CashBaoReserve.class, data);
			} else {
				showMessage("-无记录-");
			}
		}
	}

	final void newReserve() {
		Bundle data = new Bundle();

		data.putInt("id_Mark", 0);

		data.putString("name_Mark", "新增预约取款");

		openScreenWithData(CashBaoReserve.class, data);
	}

	/**
	 * Checks only the table's record; confirmSelected then shows nothing when getSelectedRow finds
	 * no row.
	 */
	private void cancelSelected() {

		Hashtable record = getSelectedRecord();
		if (record != null && !record.isEmpty()) {
			confirmSelected();
		} else {
			showMessage("-无记录-");
		}

	}

	/**
	 * 12306 is 0x3012 in the hex form operationMark uses. "1800" is taken from the record, which
	 * the table keeps with its row whichever page brought it.
	 */
	private void sendRevoke(Hashtable<String, String> record) {
		String code = String.valueOf(12306);

		String fundCode = AppUtils.nullToEmpty(record.get("1090"));

		String callArg = AppUtils.nullToEmpty(record.get("1800"));

		String requestNo = AppUtils.nullToEmpty(record.get("1042"));

		TradeResponse request = TradeCodes.createSession(code)
				.put("1042", requestNo).put("1090", fundCode)
				.put("1800", callArg);

		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(packets, 21000,
				screenId);
		this.enqueueRequestWithType(requestPacket, 1);

	}

	/**
	 * Sent as type 1, so the answer goes to the action branch. "1026" is fixed at "2", and the
	 * other fields are copied from the record by the same keys.
	 */
	private void sendModifyRequest(Hashtable<String, String> record) {
		String code = String.valueOf(12312);

		String fundCode = AppUtils.nullToEmpty(record.get("1090"));

		String callArg = AppUtils.nullToEmpty(record.get("1800"));
		String date = AppUtils.nullToEmpty(record.get("1287"));

		String amount = AppUtils.nullToEmpty(record.get("1192"));
		String fundName = AppUtils.nullToEmpty(record.get("1186"));

		TradeResponse request = TradeCodes.createSession(code).put("1026", "2")
				.put("1287", date)
				.put("1192", amount)
				.put("1090", fundCode).put("1186", fundName)
				.put("1800", callArg);

		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(packets, 21000,
				screenId);
		this.enqueueRequestWithType(requestPacket, 1);
	}

	/**
	 * Both branches show the "1208" text of the first row. The table is then emptied and
	 * needRefresh is set, so the next loadData sends a new list query.
	 */
	private void handleSuccess(TradeResponse response) {
		String succCode = response.getFunctionId();
		if (succCode.equals(toServiceCode(12312))) {

			showMessage(response.getValue(0, "1208"));

		} else {
			showMessage(response.getValue(0, "1208"));
		}

		tableLayout.clearData();
		tableLayout.postInvalidate();
		this.needRefresh = true;
	}

	private void handleResponse(TradeResponse response) {
		boolean respCode = response.isSuccess();
		if (respCode) {
			handleSuccess(response);
		} else {
			showResponseError(response);
		}

	}

	private void showResponseError(TradeResponse response) {
		showMessage(response.getErrorMessage());
	}

	/**
	 * Paging stays off while an answer is handled. Session key -1369 is ignored, 1 is an action
	 * answer and 2 is a list answer; records must be non-null before either is parsed.
	 */
	@Override
	public void handleResponse(ResponsePacket response) {
		tableLayout.setAutoPage(false);

		TradePacket[] records = response.getRecords();
		if (response.getSessionKey() == -1369) {
		} else {

			if (records == null) {
				showMessage("　　连接失败，请重试!");
			} else {
				if (response.getSessionKey() == 1) {
					if (records == null) {
						showMessage("　　连接失败，请重试!");
						return;
					}

					handleResponse(TradeResponse.parse(records[0].getData()));
				}
				if (response.getSessionKey() == 2) {

					// Set before any error check, so a failed list answer still counts as
					// answered.
					responded = true;

					if (records == null) {
						showMessage("　　连接失败，请重试!");
						return;
					}

					TradePacket packet = records[0];
					TradeResponse tradeResponse = TradeResponse.parse(packet
							.getData());
					if (!tradeResponse.isSuccess()) {
						showResponseError(tradeResponse);
						return;
					}

					// An answer with no rows clears the table, shows the empty text and returns
					// before the table data or offsets change.
					rowCount = tradeResponse.getRowCount();

					if (rowCount == 0) {
						tableLayout.clearData();
						tableLayout.setEmptyText("-无记录-");
						tableLayout.postInvalidate();
						return;
					} else {
						cells = (String[][]) Array.newInstance(String.class,
								new int[] { rowCount, columnTitles.length });
						cellValues = (int[][]) Array.newInstance(int.class,
								new int[] { rowCount, columnTitles.length });

					}
					if (rowCount > 0) {

						// "1289" is the server's total row count, which the table uses to know
						// whether more pages exist.
						totalCount = tradeResponse.getInt("1289");

						rowIds = new String[rowCount];
						cells = (String[][]) Array.newInstance(String.class,
								new int[] { rowCount, columnTitles.length });

						for (int i = 0; i < rowCount; ++i) {
							for (int j = 0; j < columnTitles.length; ++j) {

								try {
									cells[i][j] = tradeResponse.getValue(i,
											columnKeys[j]).trim();
								} catch (Exception e) {
									cells[i][j] = "-";
								}

								try {
									rowIds[i] = tradeResponse.getValue(i,
											"1800").trim();
								} catch (Exception e) {
									rowIds[i] = "";
								}

							}
						}

						lastResponse = tradeResponse;
						fillCellValues(tradeResponse);

						// The start index ties these rows to the offset that was asked for, so the
						// table can place a later page next to the earlier ones.
						tableLayout.setTotalRows(totalCount);
						tableLayout.setStartIndex(offset);
						tableLayout.setFieldCodes(columnKeys);
						tableLayout.setData(1, cells, cellValues);
						tableLayout.setResponse(1,tradeResponse);
						tableLayout.setAutoPage(false);

						// Compares the offset just loaded with the previous one. From 0 to 60 with
						// 50 or more rows in the table calls loadNextPage; a smaller offset calls
						// loadPrevPage; the same offset does neither.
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

				}
				loading = false;
			}

		}
	}

	/**
	 * A network error clears the loading flag and marks the query as answered, just as an answer
	 * would.
	 */
	@Override
	public void handleError(Exception e) {
		if (loading) {
			loading = false;
		}
		if (!responded) {
			responded = true;
		}
	}

	/**
	 * Chooses what a row action does. 0x301A with flag 1 opens the options menu, and 0x300c with
	 * flag 1 or either sign code asks for confirmation. Every other case shows the row detail.
	 */
	@Override
	public void onPreDestroy() {
		switch (operationMark) {
		case 0x301A:
			if (operateFlag == 1) {
				openOptionsMenu();
			} else {
				showDetail();
			}
			break;

		case 0x300c:
			if (operateFlag == 1) {
				confirmSelected();
			} else {
				showDetail();
			}
			break;
			
		case 0x302e:
		case 0x3036:
			confirmSelected();
			break;
		
		default:
			showDetail();
			break;
		}
	}

	
	/**
	 * Lists each column as title and value and passes the table's selected record, not the row
	 * text, to the dialog. Titles, keys and row cells are read at the same index, so all three
	 * must be at least as long as columnKeys.
	 */
	public void confirmSelected() {
		String[] rowText = getSelectedRow();

		if (rowText != null) {
			StringBuilder textBuilder = new StringBuilder();
			HashMap<String, String> record = new HashMap<String, String>();
			int fieldCount = columnKeys.length;
			for (int i = 0; i < fieldCount; ++i) {
				textBuilder.append(columnTitles[i]).append(":\t").append(rowText[i]).append("\n");
				record.put(columnKeys[i], rowText[i]);
			}

			textBuilder.append("\n你确认吗？");

			String title = getDetailTitle();
			String buttonText = getActionLabel();

			Hashtable data = getSelectedRecord();
			showConfirmDialog(title, textBuilder.toString(), buttonText, data);
		}
	}

	/**
	 * Needs cellValues allocated for rowCount rows first, which the list handler does just before
	 * calling it. Each cell's colour comes from TradeCodes.getWarnColor for its row and column.
	 */
	protected void fillCellValues(TradeResponse tradeResponse) {
		for (int i = 0; i < rowCount; i++) {
			cellValues[i][0] = TradeCodes.getWarnColor(i, 0);

			for (int j = 1; j < columnTitles.length; j++) {
				cellValues[i][j] = TradeCodes.getWarnColor(i, j);
			}
		}
	}

	@Override
	public void initViews() {

		// Without extras, operationMark stays 0 and the single fallback column is used.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			operationMark = data.getInt("id_Mark");
			name = data.getString("name_Mark");
			historyMode = data.getBoolean("History_Mark", false);
			operateFlag = data.getInt("flag_opreate", 0);

		}

		// These must be set before the table is given its column titles below, and the first title
		// also becomes the table title.
		columnTitles = getTitlesOrDefault(operationMark);
		columnKeys = getKeysOrDefault(operationMark);

		setContentView(R.layout.trade_cashbao_quiry);
		title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle(this.name);
		historySelectLayout = (TableLayout) findViewById(R.id.history_select);
		startDate = (EditText) findViewById(R.id.startdate_et);
		endDate = (EditText) findViewById(R.id.enddate_et);
		queryButton = (Button) findViewById(R.id.query_btn);

		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);

		// 设置列名称
		this.tableLayout.setColumnTitles(columnTitles);
		this.tableLayout.setHighlightFlags((boolean[])null);
		this.tableLayout.setTitle(columnTitles[0]);
		this.tableLayout.setFixedFirstColumn(false);

		// 新增预约按钮
		newReserveButton = (Button) findViewById(R.id.Button01);
		prepareStartDateView();
		prepareEndDateView();
		setupNewReserveButton();

	}

	@Override
	public void loadData() {

		if (tableLayout != null) {
			tableLayout.postInvalidate();
		}

		// The flag is set after a successful action, so the list is queried only once after that
		// action.
		if (needRefresh) {
			requery(operationMark);
			needRefresh = false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key also opens the stock search screen, and the event still goes on to the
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
	public void onTapEvent(MotionEvent event) {
	}

	@Override
	public void release() {

	}

	/**
	 * Every resume clears the table and queries again with the current offset and pageSize, which
	 * paging may already have changed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshTable();
		requery(operationMark);
	}

	private int offset = 0;
	private int lastOffset = 0;
	/**
	 * Starts at the app's default page size; the first page change sets it to 10 for all later
	 * queries.
	 */
	private int pageSize = AppState.defaultPageSize;
	private byte spare = 1;

	/**
	 * Index 2 pages back and index 3 pages forward. Going back, the offset becomes the first loaded
	 * row minus 10, never below zero: a first row of 35 gives 25 and a first row of 8 gives 0.
	 */
	@Override
	public void onTablePageChanged(int index) {
		if (index == 2) {
			if (offset != 0) {
				this.postRequest(lastRequest);
				pageSize = 10;
				offset = tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout.getFirstVisible() - pageSize : 0;
				requery(operationMark);
			}
		} else if (index == 3 && tableLayout.getRowCells() != null
				&& tableLayout.hasMoreRows()) {
			this.postRequest(lastRequest);
			// Going forward starts one row after the last visible one, so a last visible row of 59
			// gives an offset of 60.
			offset = tableLayout.getLastVisible() + 1;
			pageSize = 10;
			requery(operationMark);
		}

		// Set for any index, even when no query was sent.
		loading = true;
	}

	@Override
	public void showMessageRes(int type) {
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

}
