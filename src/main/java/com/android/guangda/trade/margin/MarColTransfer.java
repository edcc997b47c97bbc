/*
 * Screen for transferring collateral securities between credit and ordinary accounts. initViews
 * builds the direction, account and stock spinners and the holdings table, then requests the stock
 * list; the replies reach handleResponse, which branches on the number passed to sendRequest: 5
 * for the stock list, 2 for the code lookup, 1 for a table page and 0 for the submit result. The
 * account spinner's positions line up with the rows of TradeCodes.shareholders, and the stock
 * spinner's positions line up with MarginSettings.stockList. Until that list has loaded,
 * getSelectedStock hands back empty items.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.ArrayList;
import java.util.List;

/**
 * 担保品划转
 * 
 */
public class MarColTransfer extends WindowsManagerTrade
{
	private Spinner directionSpinner;
	private Spinner accountSpinner;
	private Spinner stockSpinner;
	AutoCompleteTextView stockCodeAuto;
	EditText stockCodeEdit;
	private TextView stockNameView;
	EditText quantityEdit;
	private Button submitButton;

	private final String[] directionNames =
	{ "信用转普通", "普通转信用" };
	/**
	 * Starts at 1 in initViews. queryList maps 1 to "0" and 2 to "1" in field 1552, and the
	 * confirm dialog title tests for 1.
	 */
	int transferType;// 划转方向

	/**
	 * Filled from field 1181 of a code-lookup reply, cut to two decimals with spaces removed; it
	 * keeps "0" until a lookup succeeds.
	 */
	private String priceText = "0";

	private String[] columnNames;
	private String[] columnKeys;

	/**
	 * startIndex is the offset requested by the last page query. lastStartIndex is the offset the
	 * table last showed, and comparing the two tells the list reply which way to scroll.
	 */
	private int startIndex = 0;
	private int lastStartIndex = 0;
	/**
	 * Starts at the app default and drops to 10 once the user pages; resetTable restores the
	 * default.
	 */
	private int pageSize = AppState.defaultPageSize;
	private int totalCount = 0;

	/**
	 * Rebuilt on each non-empty list reply, one row per record and one column per entry of
	 * columnNames.
	 */
	public String[][] tableValues = null;
	public int[][] tableNumbers = null;
	TableLayoutTrade entrustTable;

	/**
	 * 提交划转请求
	 */
	final void submitTransfer()
	{
		String code = stockCodeEdit.getText().toString();
		String number = quantityEdit.getText().toString();
		String[] shareHolder = getSelectedAccount();
		StockItem stock = getSelectedStock();

		// Account fields come from the spinner's shareholder row (index 1 goes to 1019, index 0 to
		// 1021). The stock fields come from the selected StockItem, which may be an empty one if
		// the stock list is not loaded.
		TradeResponse request = TradeCodes.createSession("12150");
		request.put("1026", transferType + "");
		request.put("1019", shareHolder[1]);
		request.put("1021", shareHolder[0]);
		request.put("1003", "");
		request.put("1036", code);
		request.put("1040", number);
		request.put("1661", stock.shareholderCode);
		request.put("1715", stock.value1059);

		TradePacket[] inPackets = { new TradePacket(request.toString()) };
		// Tag 0 routes the reply to the submit-result branch of handleResponse.
		sendRequest(new RequestPacket(inPackets, 21000, screenId), 0);
	}

	/**
	 * 查询可划转证券清单
	 */
	private void queryList()
	{
		StockItem stock = getSelectedStock();
		TradeResponse request = TradeCodes.createSession("12350");
		request.put("1036", "");
		request.put("1206", startIndex);
		request.put("1277", pageSize);
		// The account fields of the selected stock are added only when MarginSettings asks for
		// them. If transferType is neither 1 nor 2, field 1552 is left out altogether.
		if (MarginSettings.isAccountInfoRequired())
		{
			request.put("1016", stock.value1016);
			request.put("1030", stock.value1030);
		}
		if (transferType == 1)
		{
			request.put("1552", "0");
		}
		else if (transferType == 2)
		{
			request.put("1552", "1");
		}

		TradePacket[] inPackets = { new TradePacket(request.toString()) };
		sendRequest(new RequestPacket(inPackets, 21000, screenId), 1);
	}

	/**
	 * 重置表格
	 */
	final void resetTable()
	{
		entrustTable.clearData();
		// Both offsets go back to 0, so the reply to the queryList below sees equal offsets and
		// fills the table without scrolling it.
		startIndex = 0;
		lastStartIndex = 0;
		pageSize = AppState.defaultPageSize;
		entrustTable.resetScroll();
		entrustTable.resetAll();
		entrustTable.postInvalidate();

		// 刷新表格
		queryList();
	}

	/**
	 * 查询股份
	 */
	public void queryStockByCode()
	{
		String code = stockCodeEdit.getText().toString();
		TradeResponse request;
		request = TradeCodes.createSession("11102");
		request.put("1003", "0");
		request.put("1036", code);

		TradePacket[] inPackets = { new TradePacket(request.toString()) };
		// Tag 2 routes the reply to the branch that selects the matching account and shows the
		// name.
		sendRequest(new RequestPacket(inPackets, 21000, screenId), 2);
	}

	/**
	 * 查询账号列表
	 */
	public void queryMarginStock()
	{
		// 获取报文数据
		TradeResponse request = TradeCodes.createSession("12594");
		TradePacket[] inPackets =
		{ new TradePacket(request.toString()) };
		// Tag 5 routes the reply to the branch that rebuilds MarginSettings.stockList and the
		// stock spinner.
		sendRequest(new RequestPacket(inPackets, 21000, screenId), 5);
	}

	@Override
	public void handleResponse(ResponsePacket response)
	{
		TradePacket[] outPackets = response.getRecords();
		// Replies carrying key -1369 are dropped before anything else is checked.
		if (response.getSessionKey() == -1369)
		{
			return;
		}
		if (outPackets == null)
		{
			// With no records, only key 0 gets the toast; every other key returns silently.
			if (response.getSessionKey() == 0)
			{
				Toast toast = Toast.makeText(MarColTransfer.this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			return;
		}
		// A failed reply or an empty one leaves the previous stockList untouched. Otherwise the
		// list is replaced wholesale, so earlier stock-spinner positions may now point at
		// different items.
		if (response.getSessionKey() == 5)
		{
			DataBuffer.decodeUtf8(outPackets[0].getData());
			TradeResponse tableResponse = TradeResponse.parse(outPackets[0].getData());

			// 业务处理失败
			if (!tableResponse.isSuccess())
			{
				showMessage(tableResponse.getErrorMessage());
				return;
			}
			// 记录数为0
			int recordCount = tableResponse.getRowCount();
			if (recordCount == 0)
			{
				showMessage("网络连接超时请重试......");
				return;
			}
			ArrayList<StockItem> list = new ArrayList<StockItem>();

			for (int i = 0; i < recordCount; i++)
			{
				StockItem stock = new StockItem();
				stock.value1020 = tableResponse.getValue(i, "1020");
				stock.value1016 = tableResponse.getValue(i, "1016");
				stock.accountType = tableResponse.getValue(i, "1021");
				stock.shareholderCode = tableResponse.getValue(i, "1019");
				stock.value1059 = tableResponse.getValue(i, "1059");
				list.add(stock);
			}
			MarginSettings.stockList = list;
			refreshStockSpinner();
		}
		// 根据股票代码查询股份
		if (response.getSessionKey() == 2)
		{
			TradeResponse tableResponse = TradeResponse.parse(outPackets[0].getData());
			if (!tableResponse.isSuccess())
			{
				showMessage(tableResponse.getErrorMessage());
			}
			else
			{
				if (tableResponse.getRowCount() != 0)
				{
					String code = tableResponse
							.getValue(0, "1021");
					int count = TradeCodes.shareholders.length;
					// The loop selects every shareholder row whose first column equals the
					// returned code, and stops at the first one flagged "1". With matches at rows
					// 1 and 3, both unflagged, row 3 ends up selected; if row 1 is flagged, row 1
					// is selected and the loop stops.
					for (int i = 0; i < count; i++)
					{
						if (TradeCodes.shareholders[i][0].equals(code))
						{
							String flag = TradeCodes.shareholders[i][2];
							if (flag != null && flag.equals("1"))
							{
								accountSpinner.setSelection(i);
								break;
							}
							else
							{
								accountSpinner.setSelection(i);
							}
						}
					}
					// 选中对应账号
					if (MarginSettings.stockList != null)
					{
						int size = MarginSettings.stockList.size();
						// The first stock item whose accountType equals the code is selected. Its
						// position matches stockSpinner because refreshStockSpinner builds the
						// adapter from the same list.
						for (int i = 0; i < size; i++)
						{
							StockItem stock = MarginSettings.stockList.get(i);
							String stockAccount = stock.accountType;
							if (code.equals(stockAccount))
							{
								stockSpinner.setSelection(i);
								break;
							}
						}
					}
					String stockName = tableResponse.getValue(0,
							"1037");
					priceText = tableResponse.getValue(0,
							"1181");
					priceText = TradeCodes.truncateDecimals(priceText, 2);
					priceText = TradeCodes.removeSpaces(priceText);
					stockNameView.setText(stockName);
					stockNameView.setVisibility(View.VISIBLE);
				}
			}
		}
		else if (response.getSessionKey() == 1)
		{
			TradeResponse tableResponse = TradeResponse.parse(outPackets[0].getData());
			if (!tableResponse.isSuccess())
			{
				showMessage(tableResponse.getErrorMessage());
			}
			else
			{
				int recordCount = tableResponse.getRowCount();
				if (recordCount == 0)
				{
					// Only the empty text is set here; rows from an earlier reply are not cleared
					// in this branch.
					entrustTable.setEmptyText("-无记录-");
					entrustTable.postInvalidate();
				}
				else
				{
					tableValues = new String[recordCount][columnNames.length];
					tableNumbers = new int[recordCount][columnNames.length];
					if (recordCount > 0)
					{
						totalCount = tableResponse.getInt("1289");
						String[] values = new String[columnNames.length];
						tableValues = new String[recordCount][columnNames.length];

						// 获取记录数和TABLE 内容
						for (int i = 0; i < recordCount; i++)
						{
							for (int j = 0; j < columnNames.length; j++)
							{
								try
								{
									// Each cell is read by the key at the same column index and
									// trimmed. Any exception, such as a missing value, puts "-" in
									// that cell instead of aborting the row.
									values[j] = tableResponse.getValue(i, columnKeys[j]
											+ "");
									values[j] = values[j].trim();
									tableValues[i][j] = values[j];
								}
								catch (Exception e)
								{
									tableValues[i][j] = "-";
								}
							}
						}
						fillNumericTable(tableResponse, recordCount);
						entrustTable.setTotalRows(totalCount);
						entrustTable.setStartIndex(startIndex);
						entrustTable.setFieldCodes(columnKeys);
						entrustTable.setData(1,
								tableValues, tableNumbers);
						entrustTable.setAutoPage(false);

						// When the offset has moved forward and the table holds at least 50 rows,
						// the next page is loaded; a backward move always loads the previous page.
						// lastStartIndex is then updated, so a later reply at the same offset does
						// not scroll again.
						if (startIndex != lastStartIndex)
						{
							if (startIndex > lastStartIndex)
							// 翻页
							{
								if (entrustTable.getRowCount() >= 50)
								{
									entrustTable.loadNextPage();
								}
							}
							else
							{
								entrustTable.loadPrevPage();
							}
						}
						lastStartIndex = startIndex;
					}
				}
			}
		}
		else if (response.getSessionKey() == 0)
		{
			DataBuffer.decodeUtf8(outPackets[0].getData());
			TradeResponse tableResponse = TradeResponse.parse(outPackets[0].getData());

			// 业务处理失败
			if (!tableResponse.isSuccess())
			{
				showMessage(tableResponse.getErrorMessage());
			}
			else
			{
				// 记录数为0
				int recordCount = tableResponse.getRowCount();
				// A successful submit with no rows is reported as a timeout. Otherwise the dialog
				// shows the value of field 1042 from the first row.
				if (recordCount == 0)
				{
					showMessage("网络连接超时请重试......");
				}
				else
				{
					String formID = tableResponse.getValue(0,
							"1042");
					AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(MarColTransfer.this)
							.setTitle(R.string.warn)
							.setMessage("　　委托请求提交成功。合同号为：" + formID)
							.setPositiveButton(R.string.confirm,
									new MarColTransferDismissListener(this))
							.show();
				}
			}
		}
	}// handleResponse()

	/**
	 * 选中表格行时填入证券代码
	 */
	@Override
	public void onPreDestroy()
	{
		// If the selected row is outside the table, the code field is left alone. If no column has
		// key "1036", the code field is set to an empty string.
		String[] line = null;
		int posion = -1;
		int row = entrustTable.getSelectedRow();
		int num = entrustTable.getRowCount();
		if (row < 0 || row >= num)
		{
			return;
		}

		List<?> data = entrustTable.getRowCells();
		Object list = data.get(row);
		line = (String[]) list;
		StringBuffer item = new StringBuffer();
		int len = columnKeys.length;
		for (int i = 0; i < len; i++)
		{
			if ("1036".equals(columnKeys[i]))
			{
				posion = i;
				break;
			}
		}
		String code = "";
		if (posion != -1)
		{
			code = line[posion];
		}
		stockCodeEdit.setText(code);
	}

	/**
	 * 获取选中的股东账号资料
	 * 
	 * @return 0:帐号类别 1:股东代码 2:标志
	 */
	private String[] getSelectedAccount()
	{
		// The spinner's positions match the shareholders rows because initViews builds its adapter
		// from column 1 of that array. An empty array yields three empty strings, not an index
		// error.
		int index = accountSpinner.getSelectedItemPosition();
		if (TradeCodes.shareholders.length == 0)
		{
			return new String[]
			{ "", "", "" };
		}
		return TradeCodes.shareholders[index];
	}

	/**
	 * 获取选中的证券
	 * 
	 * @return 选中项
	 */
	final StockItem getSelectedStock()
	{
		// A fresh StockItem is returned when the list is missing or the position lies outside it,
		// so callers never get null. Its fields, however, are unset.
		int index = stockSpinner.getSelectedItemPosition();
		StockItem stock;
		if (MarginSettings.stockList != null)
		{
			if (index < MarginSettings.stockList.size() && index >= 0)
			{
				stock = MarginSettings.stockList.get(index);
			}
			else
			{
				stock = new StockItem();
			}
		}
		else
		{
			stock = new StockItem();
		}
		return stock;
	}

	/**
	 * 更新证券列表
	 */
	private void refreshStockSpinner()
	{
		if (MarginSettings.stockList != null)
		{
			int len = MarginSettings.stockList.size();
			String names[] = new String[len];
			for (int i = 0; i < len; i++)
			{
				StockItem stock = MarginSettings.stockList.get(i);
				// A null shareholderCode is shown as an empty entry, which keeps one spinner row
				// per list item and so keeps the positions aligned.
				names[i] = stock.shareholderCode != null ? stock.shareholderCode : "";
			}
			ArrayAdapter<String> stockAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, names);
			stockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner.setAdapter(stockAdapter);
		}
	}

	/**
	 * 清空证券代码、名称及数量
	 */
	final void clearInputs()
	{
		stockNameView.setText("");
		stockNameView.setVisibility(View.GONE);
		stockCodeEdit.setText("");
		quantityEdit.setText("");
	}

	/**
	 * 清空证券名称及数量
	 */
	final void clearStockFields()
	{
		stockNameView.setText("");
		stockNameView.setVisibility(View.GONE);
		quantityEdit.setText("");
	}

	/**
	 * 校验失败
	 * 
	 * @param type
	 *            类型
	 */
	@Override
	public void showMessageRes(int type)
	{
		// Type values other than 0 to 3 show nothing.
		if (type == 0)
		{
			showMessage("　　股票代码、价格、数量都必须填写。");
		}
		else if (type == 1)
		{
			showMessage("　　股票代码须为完整 6 位。");
		}
		else if (type == 2)
		{
			showMessage("    普通账号和席位号不能为空");
		}
		else if (type == 3)
		{
			showMessage("　　股票代码、数量都必须填写。");
		}
	}

	/**
	 * 显示确认提交信息提示事件
	 * 
	 */
	final void showConfirmDialog()
	{
		String msg = "";
		msg += directionSpinner.getSelectedItem().toString() + "\n";
		msg += "证券代码:" + stockCodeEdit.getText().toString() + "\n";
		msg += "证券名称:" + stockNameView.getText().toString() + "\n";
		msg += "操作数量：" + quantityEdit.getText().toString();
		// The message lists the direction, code, name and quantity fields as they stand now. The
		// title asks "transfer in" only when transferType is 1.
		AlertDialog confirmDialog = new AlertDialog.Builder(
				MarColTransfer.this).setTitle(
				transferType == 1 ? "是否转入？" : "是否转出？")
				.setMessage(msg)
				.setPositiveButton(R.string.confirm,
						new MarColTransferConfirmListener(this))
				.setNegativeButton(R.string.cancel,
						new MarColTransferCancelListener(this)).show();
	}

	@Override
	public void handleError(Exception e)
	{
	}

	@Override
	public void buildMenu(Menu menu)
	{
	}

	@Override
	public void loadData()
	{
	}

	@Override
	public void release()
	{
	}

	@Override
	public void onOptionItemSelected(int index)
	{
	}

	@Override
	public void onTablePageChanged(int action)
	{
		// 下一页
		if (action == 3)
		{
			// The next page starts one past the last visible sequence number; for example, a last
			// visible row of 19 gives startIndex 20. Nothing is requested when the table has no
			// rows or no more rows.
			if (entrustTable.getRowCells() != null && entrustTable.hasMoreRows())
			{
				showProgress();
				startIndex = entrustTable.getLastVisible() + 1;// 下一页起始位置等于当前页最后一位顺序号+1
				pageSize = 10;
				queryList();
			}
		}
		// 上一页
		else if (action == 2)
		{
			if (startIndex != 0)
			{
				showProgress();
				pageSize = 10;
				// The previous page starts pageSize rows before the first visible one and is
				// clamped at 0. First visible 25 gives 15; first visible 8 gives 0.
				startIndex = entrustTable.getFirstVisible() - pageSize > 0 ? entrustTable
						.getFirstVisible() - pageSize : 0;
				queryList();
			}
		}

	}

	@Override
	public void initViews()
	{
		setContentView(R.layout.marcoltransfer_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("担保品划转");
		// transferType is set before the direction listener is attached. The listener is attached
		// before setSelection(1), so that selection goes through it.
		transferType = 1;
		directionSpinner = (Spinner) findViewById(R.id.Spinner1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, directionNames);
		directionSpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		directionSpinner
				.setOnItemSelectedListener(new MarColTransferTypeListener(this));
		directionSpinner.setSelection(1);
		accountSpinner = (Spinner) findViewById(R.id.Spinner2);
		// 股东账号下拉列表的数据源
		String[] names = new String[TradeCodes.shareholders.length];
		int len = names.length;
		for (int i = 0; i < len; i++)
		{
			names[i] = TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(accountAdapter);
		stockSpinner = (Spinner) findViewById(R.id.Spinner3);
		stockSpinner.setOnItemSelectedListener(new MarColTransferAccountListener(
				this));
		stockCodeAuto = (AutoCompleteTextView) findViewById(R.id.EditText8);
		stockCodeAuto.setTextColor(Color.GRAY);
		stockCodeEdit = (EditText) findViewById(R.id.EditText4);
		stockCodeEdit.requestFocus();
		stockCodeEdit.addTextChangedListener(new MarColTransferCodeWatcher(this));
		stockNameView = (TextView) findViewById(R.id.EditText5);
		stockNameView.setVisibility(View.GONE);
		quantityEdit = (EditText) findViewById(R.id.EditText7);
		submitButton = (Button) findViewById(R.id.Button01);
		submitButton.setOnClickListener(new MarColTransferSubmitListener(this));

		// The twelve built-in titles and keys are used when TradeLogin provides none. The
		// list-reply loop reads columnKeys[j] for every j below columnNames.length, so the keys
		// array must be at least as long as the titles array.
		columnNames = TradeLogin.titles12131 == null ? new String[]
		{ "证券代码", "证券名称", "证券数量", "可卖数量", "成本价格", "当前价", "最新市值", "浮动盈亏", "盈亏比例",
				"股东代码", "帐号类别", "交易所名称" } : TradeLogin.titles12131;
		columnKeys = TradeLogin.ids12131 == null ? new String[]
		{ "1036", "1037",
				"1060", "1061",
				"1062", "1181",
				"1065", "1064",
				"1320", "1019",
				"1021", "1004" }
				: TradeLogin.ids12131;
		entrustTable = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		entrustTable.setColumnTitles(columnNames);
		entrustTable.setHighlightFlags((boolean[]) null);
		entrustTable.setTitle(columnNames[0]);
		entrustTable.setFixedFirstColumn(false);
		// Requested last, after every view exists, because its reply fills stockSpinner.
		queryMarginStock();
	}

	protected void fillNumericTable(TradeResponse response, int size)
	{
		// Each cell's colour comes from TradeCodes.getWarnColor for its row and column.
		// tableNumbers must already be sized to size rows, as the list branch does just before
		// calling this.
		for (int i = 0; i < size; i++)
		{
			tableNumbers[i][0] = TradeCodes.getWarnColor(i, 0);
			for (int j = 1; j < columnNames.length; j++)
			{
				tableNumbers[i][j] = TradeCodes.getWarnColor(i, j);
			}
		}
	}
}
