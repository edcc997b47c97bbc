/*
 * Shows the account's assets, filled from a chain of asynchronous trade requests whose replies all
 * return through handleResponse. initViews picks the label and field-code arrays for the login
 * type, buildTables lays out placeholder grids and table headers, and loadAssets sends the first
 * request. Each reply is parsed into arrays or rowMaps, drawn into its table, and may send the
 * next request: for login type 1 the order is currency query, positions, debt, then margin debt.
 * For types 0 and 2 the first reply sets loadedFlag, so loadData sends one detail request.
 * requestPending, reloadPending and loadedFlag tie these sends to onResume, handleError and the
 * two broadcast receivers.
 */
package com.android.guangda.trade.margin;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CapitalViewPager;
import com.android.guangda.widget.CustomTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trade "my assets" screen. Its layout and request chain depend on TradeLogin.loginType: 0 is a
 * stock list, 1 is a cash account with debt and margin tables, and 2 is balance/credit. Every
 * response arrives in handleResponse and is routed by the type passed to the enqueue call: 2 is
 * stock list or balance, 3 is stock detail or credit, 5 is the currency query, 6 is positions, 7
 * is debt and 8 is margin debt.
 */
public class MyAssets extends WindowsManagerTrade {

	/**
	 * Row count of the latest reply of type 2, 4, 5, 7 or 8. Each of those branches overwrites it,
	 * so it only describes whichever table was parsed last.
	 */
	protected int rowCount = 0;
	protected int debtCount = 0;
	private LinearLayout headerLayout;
	private LinearLayout cashLayout;
	// 股票资产头部
	private LinearLayout stockDataLayout;
	// 基金头部
	private LinearLayout fundDataLayout;
	/** 证券市值 */
	private TextView stockPriceSumView;
	/** 浮动盈亏 */
	private TextView floatingSumView;
	/** 最新市值 */
	private TextView cashView1;
	/** 浮动盈亏 */
	private TextView cashView2;
	private TextView financeView;
	TableLayout cashTable;
	TableLayout stockTable;
	private TableLayout debtTable;
	private TableLayout fundTable;
	/** 融券负债表格 */
	private TableLayout marginTable;
	private TableRow symbolRow;
	private TableLayout assetTable;
	private TableLayout autoTable;
	private View marginView;
	private Button detailButton;
	private TextView availableValueView;
	private TextView usableValueView;
	private TextView profitTextView;
	private Button transferButton;
	private ViewGroup cashHeaderGroup;
	private ViewGroup debtHeaderGroup;
	private ViewGroup fundHeaderGroup;
	private ViewGroup marginHeaderGroup;
	/**
	 * Key and value cells of the summary grid, built by buildTables and rebuilt by buildRows. The
	 * error and empty paths of replies 2 and 5 loop over valueTextViews to reset every value to
	 * "--", so the array has to exist before the first reply arrives; initViews calls buildTables
	 * before loadAssets for that reason.
	 */
	TextView keyTextViews[];
	TextView valueTextViews[];
	/**
	 * fitTextSize and fitFloatingTextSize write their results into these two fields instead of
	 * returning them. Replies 2 and 5 read both straight after the calls and then use the smaller
	 * one for both summary labels.
	 */
	private int stockTextSize;
	private int floatingTextSize;

	private CapitalViewPager pager;
	private CustomTitle titleBar;

	/**
	 * Paging state that onResume resets before reloading. buildRows takes a parameter also named
	 * pageIndex, which shadows this field inside that method.
	 */
	private int pageSizeCode = AppState.defaultPageSize;
	private int pageIndex = 0;
	private int pageOffset = 0;
	private byte viewMode = 1;

	private String[] stockHeaders = new String[] { "股票名称",
			"股票代码", "最新价", "成本价", "持仓数量", "可用股数", "买卖盈亏", "股票市值" };

	/**
	 * Parallel to stockHeaders, so code i fills column i. Reply 3 depends on this order: it pairs
	 * name/code at positions 0 and 1, latest/cost at 2 and 3, holding/available at 4 and 5, and
	 * market value over profit at 7 and 6. Reordering the codes changes which values share a cell.
	 */
	private String[] stockHeaderCodes = new String[] { "1037", "1036",
			"1181", "1062", "1060", "1061", "1064", "1065" };
	/**
	 * Field initializers like this one read the TradeLogin arrays once, when the screen object is
	 * created, and fall back to the literal list only when the array is null. A later change in
	 * TradeLogin does not reach a screen that already exists.
	 */
	private String[] capitalHeaders = TradeLogin.titles12127 == null ? new String[] {
			"币种", "帐号类别", "交易所名称", "股东代码",
			"证券代码", "证券名称", "持仓数量", "证券数量",
			"可卖数量", "股份可用冻结数", "成本价格", "浮动盈亏", "实现盈亏", "最新市值", "当前价",
			"百 元利息" } : TradeLogin.titles12127;

	/**
	 * Must stay the same length as capitalHeaders. For login type 1 the detail rows are sized by
	 * the label count and read by the code index.
	 */
	private String[] capitalHeaderCodes = TradeLogin.ids12127 == null ? new String[] {
			"1028", "1021", "1004", "1019", "1036", "1037", "1132", "1060",
			"1061", "1559", "1062", "1064", "1231", "1065", "1181",
			"1560" } : TradeLogin.ids12127;

	private String[] fundHeaders =TradeLogin.titles11907==null? new String[] {
			"基金名称", "实际份额", "可用份额", "基金市值", "基金状态", "基金代码" }:TradeLogin.titles11907;

	private String[] fundHeaderCodes = TradeLogin.ids11907==null? new String[] {
			"1091", "1092", "1098", "1065", "1123", "1090" }:TradeLogin.ids11907;

	// 融资融券头信息
	private String[] creditHeaders = TradeLogin.titles12029;

	private String[] creditHeaderCodes = TradeLogin.ids12029;

	private String[] extraHeaders = TradeLogin.extraHeaders;
	private String[] extraHeaderCodes = TradeLogin.extraHeaderCodes;

	// 非融资融券股票列表
	private String[] stockListHeaders = TradeLogin.titles11105;
	private String[] stockListCodes = TradeLogin.ids11105;

	/**
	 * Summary fields for login type 1. buildTables leaves the currency code 1028 out of the grid.
	 * Reply 5 stores every listed code in rowMaps, which is where showPage looks for 1028 to
	 * choose the currency icon.
	 */
	private String[] cashHeaders = TradeLogin.titles12133 == null ? new String[] {
			"资金余额", "可用资金", "融券卖出资金当前余额", "融券卖出金额可用", "浮动盈亏",
			"资金帐号", "币种" } : TradeLogin.titles12133;

	private String[] cashCodes = TradeLogin.ids12133 == null ? new String[] { "1077",
			"1078", "1471", "1490", "1064", "1017", "1028" } : TradeLogin.ids12133;

	private String[] fundSummaryHeaders = new String[] { "基金市值", "基金浮动盈亏",
			"保证金理财产品市值" };

	private String[] fundSummaryCodes = new String[] { "1266", "6005", "6006" };

	/**
	 * Array pairs chosen by initViews for the login type. The active pair feeds the summary grid
	 * in buildTables, the current pair drives the per-code columns of reply 3, and the item pair
	 * holds the fund columns.
	 */
	private String[] activeLabels;
	private String[] activeCodes;
	private String[] itemLabels;
	private String[] itemCodes;
	private String[] currentLabels;
	private String[] currentCodes;
	/**
	 * Each header names two values shown in one cell, the first above the second. cashData,
	 * capitalData, fundData and fundRowData hold those pairs as [row][column][0 or 1].
	 */
	private String[] stockDetailHeaders = new String[] { "名称/代码", "最新/成本",
			"持仓/可用", "市值/盈亏" };
	private String[] fundDetailHeaders = new String[] { "名称/代码", "净值/成本",
			"市值/盈亏" };
	private String[] debtHeaders = new String[] { "代码/名称", "负债金额", "开仓日/到期日" };
	private String[] marginDebtHeaders = new String[] { "代码/名称", "融券负债市值",
			"开仓日/到期日" };

	protected boolean loaded = true;
	protected int stockCount = 0;
	protected int fundCount = 0;
	protected int marginCount = 0;
	/** 股票资金 */
	public String[][] stockData = null;
	public String[][][] cashData = null;
	/** 负债数据 */
	public String[][][] capitalData = null;
	/** 融券负债数据 */
	public String[][][] fundData = null;

	/** 股票颜色 */
	public int[][] stockColors = null;
	public int[][][] cashColors = null;
	public String debtData[][] = null;
	/** 基金列表 */
	public String fundRowData[][][] = null;

	public int debtColors[][] = null;
	/** 基金列表颜色 */
	public int fundRowColors[][][] = null;

	public String marginData[][] = null;

	public int marginColors[][] = null;
	private int stockRowTotal;
	private int debtRowTotal;
	private int marginRowTotal;
	int fundRowTotal;

	/**
	 * One map per currency row, keyed by field code, with values as the reply returned them, null
	 * included. The list index is the pager page index, so replies 2 and 5 set pageTotal to the
	 * row count when they rebuild the list.
	 */
	private List<Map<String, Object>> rowMaps = new ArrayList<Map<String, Object>>();

	private ImageView pageDots[];
	ArrayList<View> pageViews;
	int pageTotal;
	private LinearLayout dotsGroup;
	/** 每行的id */
	int rowIds[];
	/** 点中的行，详情框的卖出、赎回按它取数据 */
	int unusedCounter;
	/**
	 * Set by the refresh broadcast receiver. While it is set, onResume reloads, and the type 2
	 * reply then sends the detail request at once and clears the flag.
	 */
	boolean reloadPending = false;
	/**
	 * Only loadData changes this, raising it from 0 to 1. As a result loadData sends its automatic
	 * detail request at most once per screen, and later detail requests come from the reload path
	 * of the type 2 reply.
	 */
	private int refreshCount = 0;
	private LayoutInflater inflater;

	private DisplayMetrics screenMetrics;
	/**
	 * Per-row flags. Each is set when the row's profit value parses as a number, read once to pick
	 * that row's colours, then cleared so the next row starts unset.
	 */
	private boolean stockColorSet = false;
	private boolean fundColorSet = false;
	/**
	 * Set by a successful type 2 reply, with or without rows. loadData checks it and clears it
	 * when it sends the detail request.
	 */
	private boolean loadedFlag = false;
	private boolean networkError = false;
	/**
	 * Set whenever a request is sent. requestBalance will not send while it is true, and
	 * handleError only reacts while it is true.
	 */
	private boolean requestPending = false;
	/**
	 * Colour from getProfitColor for the row being coloured. It changes only when a profit value
	 * parses, and the colour-set flags make sure a row uses it only when that row's own value
	 * parsed.
	 */
	int priceColor;
	/**
	 * 自定义adapter
	 */
	private android.support.v4.view.PagerAdapter adapter = new MyAssetsPagerAdapter(this);

	/**
	 * Maps the sign of a profit value to one of three fixed colour ints: one for above zero, one
	 * for below and one for exactly zero. For example, parsing "-3.5" gives a value below zero and
	 * so selects the second colour.
	 */
	private int getProfitColor(double v) {
		if (v > 0) {
			return -56541;
		} else if (v < 0) {
			return -12934322;
		} else {
			return -8553091;
		}

	}

	/**
	 * 显示空记录
	 * 
	 * @param tableLayout
	 */
	private void addEmptyRecord(TableLayout tableLayout) {
		TextView emptyTextView = new TextView(this);
		emptyTextView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		emptyTextView.setTextColor(Color.LTGRAY);
		emptyTextView.setText("--无数据记录--");
		emptyTextView.setTextSize(12);
		// The text is appended without clearing the table, so any header row the table holds stays
		// above this placeholder line.
		tableLayout.addView(emptyTextView);
	}

	protected TradeResponse lastResponse;

	/**
	 * Shrinks the size one step at a time until the measured width fits maxWidth or the size
	 * reaches 1, and stores the result in stockTextSize. Example: starting at 16 with text that is
	 * too wide at 16 and 15 but fits at 14, the method recurses twice and leaves 14.
	 */
	private void fitTextSize(String value, int size, int maxWidth) {
		float width = GraphicsUtil.measureTextWithSize(value, size);

		if (width > maxWidth) {
			if (size > 1)
				fitTextSize(value, size - 1, maxWidth);
			else
				stockTextSize = size;
		} else {
			stockTextSize = size;
		}
	}

	/**
	 * 构建行区域
	 * 
	 * @param labels
	 * @param codes
	 * @param pageIndex
	 * @return
	 */
	private TableRow[] buildRows(String[] labels, String[] codes, int pageIndex) {
		// Builds the grid for one currency page, two label/value pairs per row, from the rowMaps
		// entry at the given page. The codes array is expected to hold 1028 exactly once: keyCodes
		// is sized one short of codes, and the currency code is left out of the grid. The method
		// also overwrites the shared keyCodes, keyLabels and text view arrays that replies 2 and 5
		// use.
		int leftIndex = 0;
		int fieldCount = codes.length;
		this.keyCodes = new String[fieldCount - 1];
		this.keyLabels = new String[fieldCount - 1];
		int moneyTypeFieldIndex = -1;
		for (int i = 0; i < fieldCount; i++) {
			if ("1028".equals(codes[i])) {
				moneyTypeFieldIndex = i;
			} else {
				this.keyCodes[leftIndex] = codes[i];
				this.keyLabels[leftIndex++] = labels[i];
			}

		}
		// Counts what is left after the currency field is dropped. With 8 codes that include 1028,
		// this gives 7.
		if (moneyTypeFieldIndex != -1) {
			fieldCount--;
		}

		dpToPx(10);
		valueTextViews = new TextView[fieldCount];
		keyTextViews = new TextView[fieldCount];
		// 创建TextView左右成对
		for (int i = 0; i < fieldCount; i++) {
			TextView keyView = new TextView(this);
			keyView.setTextColor(getBaseContext().getResources().getColor(
					R.color.black));
			keyView.setTextSize(getBaseContext().getResources().getDimension(
					R.dimen.font_mini));
			keyView.setGravity(Gravity.CENTER_HORIZONTAL);
			keyView.setPadding(10, 5, 10, 5);
			keyTextViews[i] = keyView;

			TextView valueView = new TextView(this);
			keyView.setTextColor(getBaseContext().getResources().getColor(
					R.color.black));
			keyView.setTextSize(getBaseContext().getResources().getDimension(
					R.dimen.font_mini));
			keyView.setGravity(Gravity.CENTER_HORIZONTAL);
			keyView.setPadding(10, 5, 10, 5);
			valueTextViews[i] = valueView;
		}
		int count;
		// Two pairs per row, rounding up: 7 fields need 4 rows, and the last row holds one pair.
		if (fieldCount % 2 == 0) {
			count = fieldCount / 2;
		} else {
			count = fieldCount / 2 + 1;
		}

		TableRow[] tableRowArray = new TableRow[count];
		for (int i = 0; i < count; i++) {
			tableRowArray[i] = new TableRow(this);
			for (int j = 0; j < 2; j++) {
				// Skips the empty second slot of the last row when the field count is odd.
				if (i * 2 + j >= fieldCount) {
					continue;
				}
				TextView keyTextView = keyTextViews[i * 2 + j];
				TextView valueTextView = valueTextViews[i * 2 + j];
				if (keyTextView != null) {
					tableRowArray[i].addView(keyTextView);
					keyTextView.setText(this.keyLabels[i * 2 + j]
							+ ":");
					keyTextView.setTextSize(14);
				}
				if (valueTextView != null) {
					tableRowArray[i].addView(valueTextView);
					// Here pageIndex is the method parameter. A missing or null value shows "---",
					// unlike the "--" placeholder that buildTables uses before any data arrives.
					if (rowMaps.get(pageIndex).get(this.keyCodes[i * 2 + j]) != null) {
						valueTextView.setText(rowMaps.get(pageIndex).get(
								this.keyCodes[i * 2 + j])
								+ "");
					} else {
						valueTextView.setText("---");
					}
					valueTextView.setTextSize(14);
				}
			}
		}
		return tableRowArray;
	}

	/**
	 * 创建表格
	 */
	private void buildTables() {
		// Login types 0 and 2 build the summary grid from activeCodes. Any other type uses
		// cashCodes and also builds the margin header. Both paths fill autoTable with placeholder
		// values and keep every header group in a field, because each reply later clears its table
		// and adds the same header view back first.
		if (TradeLogin.loginType == 0||TradeLogin.loginType==2) {

			int fieldCount = activeCodes.length;
			this.keyCodes = new String[fieldCount - 1];
			this.keyLabels = new String[fieldCount - 1];
			int moneyTypeFieldIndex = -1;
			int leftIndex = 0;
			for (int i = 0; i < fieldCount; i++) {
				if ("1028".equals(activeCodes[i])) {
					moneyTypeFieldIndex = i;
				} else {
					this.keyCodes[leftIndex] = activeCodes[i];
					this.keyLabels[leftIndex++] = activeLabels[i];
				}

			}
			if (moneyTypeFieldIndex != -1) {
				fieldCount--;
			}

			valueTextViews = new TextView[fieldCount];
			keyTextViews = new TextView[fieldCount];
			// 创建TextView左右成对
			for (int i = 0; i < fieldCount; i++) {
				TextView keyView = new TextView(this);
				keyView.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				keyView.setTextSize(getBaseContext().getResources().getDimension(
						R.dimen.font_smallest));

				keyView.setGravity(Gravity.CENTER_HORIZONTAL);
				keyView.setPadding(10, 5, 10, 5);
				keyTextViews[i] = keyView;

				TextView valueView = new TextView(this);
				valueView.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				valueView.setTextSize(getBaseContext().getResources().getDimension(
						R.dimen.font_smallest));

				valueView.setGravity(Gravity.CENTER_HORIZONTAL);
				valueView.setPadding(10, 5, 10, 5);
				valueTextViews[i] = valueView;
			}
			int count;
			if (fieldCount % 2 == 0) {
				count = fieldCount / 2;
			} else {
				count = fieldCount / 2 + 1;
			}

			TableRow[] tableRowArray = new TableRow[count];
			for (int i = 0; i < count; i++) {
				tableRowArray[i] = new TableRow(this);
				for (int j = 0; j < 2; j++) {
					if (i * 2 + j >= fieldCount) {
						continue;
					}
					TextView keyTextView = keyTextViews[i * 2 + j];
					TextView valueTextView = valueTextViews[i * 2 + j];
					if (keyTextView != null) {
						tableRowArray[i].addView(keyTextView);
						// Labels here carry no trailing colon, unlike in buildRows, and each value
						// starts as "--".
						keyTextView.setText(this.keyLabels[i * 2 + j]);
					}
					if (valueTextView != null) {
						tableRowArray[i].addView(valueTextView);
						valueTextView.setText("--");
					}
				}
			}
			for (int i = 0; i < count; i++) {
				autoTable.addView(tableRowArray[i]);
			}

			// The inflater is created here and is later reused by setupHeader and by the reply
			// handlers, so buildTables has to run before either of them.
			inflater = LayoutInflater.from(MyAssets.this);
			cashHeaderGroup = (ViewGroup) inflater.inflate(
					R.layout.trade_cash_item, null);
			for (int i = 0; i < stockDetailHeaders.length; i++) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.trade_cash_item_detail_new, null);
				TextView cash_item2 = (TextView) layout
						.findViewById(R.id.cash_item);
				cash_item2.setText(stockDetailHeaders[i]);
				cashHeaderGroup.addView(layout);
				cashHeaderGroup.setBackgroundColor(Color.parseColor("#e6e6fa"));
			}
			cashTable.addView(cashHeaderGroup);

			// For login types 0 and 2 the header above stockTable also uses stockDetailHeaders.
			// Reply 3 adds this same view back after clearing stockTable.
			fundHeaderGroup = (ViewGroup) inflater.inflate(
					R.layout.trade_cash_item, null);
			for (int i = 0; i < stockDetailHeaders.length; i++) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.trade_cash_item_detail_new, null);
				TextView cash_item2 = (TextView) layout
						.findViewById(R.id.cash_item);
				cash_item2.setText(stockDetailHeaders[i]);
				fundHeaderGroup.addView(layout);
				fundHeaderGroup.setBackgroundColor(Color.parseColor("#e6e6fa"));
			}
			stockTable.addView(fundHeaderGroup);

			debtHeaderGroup = (ViewGroup) inflater.inflate(
					R.layout.trade_cash_item, null);
			for (int i = 0; i < debtHeaders.length; i++) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.trade_cash_item_detail_new, null);
				TextView cash_item2 = (TextView) layout
						.findViewById(R.id.cash_item);
				cash_item2.setText(debtHeaders[i]);
				debtHeaderGroup.addView(layout);
				debtHeaderGroup.setBackgroundColor(Color.parseColor("#e6e6fa"));
			}
			debtTable.addView(debtHeaderGroup);

		} else {
			int fieldCount = cashCodes.length;
			int leftIndex = 0;
			int moneyTypeFieldIndex = -1;
			keyCodes = new String[fieldCount - 1];
			keyLabels = new String[fieldCount - 1];
			for (int i = 0; i < fieldCount; i++) {
				if ("1028".equals(cashCodes[i])) {
					moneyTypeFieldIndex = i;
				} else {
					this.keyCodes[leftIndex] = cashCodes[i];
					this.keyLabels[leftIndex++] = cashHeaders[i];
				}

			}
			if (moneyTypeFieldIndex != -1) {
				fieldCount--;
			}

			valueTextViews = new TextView[fieldCount];
			keyTextViews = new TextView[fieldCount];
			// 创建TextView左右成对
			for (int i = 0; i < fieldCount; i++) {
				TextView keyView = new TextView(this);
				keyView.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				keyView.setTextSize(getBaseContext().getResources().getDimension(
						R.dimen.font_smallest));
				keyView.setGravity(Gravity.CENTER_HORIZONTAL);
				keyView.setPadding(10, 5, 10, 5);
				keyTextViews[i] = keyView;

				TextView valueView = new TextView(this);
				keyView.setTextColor(getBaseContext().getResources().getColor(
						R.color.black));
				keyView.setTextSize(getBaseContext().getResources().getDimension(
						R.dimen.font_smallest));
				keyView.setGravity(Gravity.CENTER_HORIZONTAL);
				keyView.setPadding(10, 5, 10, 5);
				valueTextViews[i] = valueView;
			}
			int count;
			if (fieldCount % 2 == 0) {
				count = fieldCount / 2;
			} else {
				count = fieldCount / 2 + 1;
			}

			TableRow[] tableRowArray = new TableRow[count];
			for (int i = 0; i < count; i++) {
				tableRowArray[i] = new TableRow(this);
				for (int j = 0; j < 2; j++) {
					if (i * 2 + j >= fieldCount) {
						continue;
					}
					TextView keyTextView = keyTextViews[i * 2 + j];
					TextView valueTextView = valueTextViews[i * 2 + j];
					if (keyTextView != null) {
						tableRowArray[i].addView(keyTextView);
						keyTextView.setText(keyLabels[i * 2 + j]);
					}
					if (valueTextView != null) {
						tableRowArray[i].addView(valueTextView);
						valueTextView.setText("--");
					}
				}
			}

			for (int i = 0; i < count; i++) {
				autoTable.addView(tableRowArray[i]);
			}

			inflater = LayoutInflater.from(MyAssets.this);
			inflater = LayoutInflater.from(MyAssets.this);
			cashHeaderGroup = (ViewGroup) inflater.inflate(
					R.layout.trade_cash_item, null);
			for (int i = 0; i < stockDetailHeaders.length; i++) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.trade_cash_item_detail_new, null);
				TextView cash_item2 = (TextView) layout
						.findViewById(R.id.cash_item);
				cash_item2.setText(stockDetailHeaders[i]);
				cashHeaderGroup.addView(layout);
				cashHeaderGroup.setBackgroundColor(Color.parseColor("#e6e6fa"));
			}
			cashTable.addView(cashHeaderGroup);

			debtHeaderGroup = (ViewGroup) inflater.inflate(
					R.layout.trade_cash_item, null);
			for (int i = 0; i < debtHeaders.length; i++) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.trade_cash_item_detail_new, null);
				TextView cash_item2 = (TextView) layout
						.findViewById(R.id.cash_item);
				cash_item2.setText(debtHeaders[i]);
				debtHeaderGroup.addView(layout);
				debtHeaderGroup.setBackgroundColor(Color.parseColor("#e6e6fa"));
			}
			debtTable.addView(debtHeaderGroup);

			marginHeaderGroup = (ViewGroup) inflater.inflate(
					R.layout.trade_cash_item, null);
			for (int i = 0; i < marginDebtHeaders.length; i++) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.trade_cash_item_detail_new, null);
				TextView cash_item2 = (TextView) layout
						.findViewById(R.id.cash_item);
				cash_item2.setText(marginDebtHeaders[i]);
				marginHeaderGroup.addView(layout);
				// Gives the margin header at least the screen width, so its columns spread across
				// the whole row.
				marginHeaderGroup.setMinimumWidth(screenMetrics.widthPixels);
				marginHeaderGroup.setBackgroundColor(Color.parseColor("#e6e6fa"));
			}
			marginTable.addView(marginHeaderGroup);
		}
	}

	/**
	 * Sends the currency query, which is answered as reply type 5. That reply then sends the
	 * positions request, which starts the rest of the login type 1 chain. Unlike requestStockList,
	 * this method does not set requestPending.
	 */
	private void requestCashAccount() {
		TradeResponse tradeResponse = TradeCodes.createSession("12132")
				.put("1028", "");
		TradePacket[] tradePacketArray = { new TradePacket(
				tradeResponse.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(tradePacketArray,
				21000, screenId);
		enqueueRequestWithType(requestPacket, 5);
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	/**
	 * Replaces every page view with pageTotal new pages that are not yet filled, then sets the
	 * adapter again so the pager reads the new list. showPage fills a page afterwards.
	 */
	final void refreshPager() {
		if (pageViews.size() != 0) {
			pageViews.clear();
		}
		for (int i = 0; i < pageTotal; i++) {
			// 用于构建每个子视图
			pageViews.add(createPage());
		}
		pager.setAdapter(adapter);
	}

	/**
	 * 创建子视图
	 * 
	 * @return
	 */
	private View createPage() {
		View normalView = View.inflate(MyAssets.this,
				R.layout.mycapitallayout_tradenormal, null);
		MyAssetsRowHolder rowHolder = new MyAssetsRowHolder(MyAssets.this);
		rowHolder.icon = (ImageView) normalView
				.findViewById(R.id.normal_currencyImg);
		rowHolder.table = (TableLayout) normalView
				.findViewById(R.id.normal_auto_table);
		rowHolder.button = (Button) normalView.findViewById(R.id.normal_transfer);
		rowHolder.button.setOnClickListener(new MyAssetsTransferListener(this));
		return normalView;
	}

	/**
	 * 底部小圆点刷新
	 */
	final void updatePageIndicators() {
		this.dotsGroup.removeAllViews();
		if (pageTotal > 1) {
			this.pageDots = new ImageView[pageTotal];
			for (int i = 0; i < pageTotal; i++) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(8), dpToPx(8)));
				pageDots[i] = iv;
				if (i == 0) {
					pageDots[i].setBackgroundResource(R.drawable.point_select);
				} else {
					pageDots[i].setBackgroundResource(R.drawable.point_normal);
				}
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(dpToPx(10), dpToPx(10)));
				param.leftMargin = dpToPx(5);
				param.rightMargin = dpToPx(5);
				this.dotsGroup.addView(iv, param);
			}
		}
	}

	/**
	 * 重置标志
	 */
	private void resetFlags() {
		// Called only at the end of a failed type 2 reply, after any pending detail request has
		// been sent. It therefore also clears the in-flight flag that the detail request has just
		// set.
		CustomTitle.forceRefresh = false;
		reloadPending = false;
		requestPending = false;
	}

	private void setupHeader() {
		headerLayout = (LinearLayout) inflater.inflate(
				R.layout.trade_cash_item_detail_new, null);
		TextView cash_item = (TextView) headerLayout
				.findViewById(R.id.cash_item);
		cash_item.setText(String.format(
				getString(R.string.myassert_table_new), "  ", "  "));

	}

	/**
	 * px转dp
	 * 
	 * @param pxValue
	 * @return
	 */
	public int pxToDp(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * dp转px
	 * 
	 * @param dpValue
	 * @return
	 */
	private int dpToPx(float dpValue) {
		// For example, 8 dp at density 1.5 gives 12.5, which truncates to 12.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 股票持仓查询
	 */
	private void requestStockPositions(boolean tag) {
		TradeResponse tradeResponse = TradeCodes.createSession("12130")
				.put("1019", "").put("1036", "")
				.put("1206", 0).put("1277", 100);
		TradePacket[] tradePacketArray = { new TradePacket(
				tradeResponse.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(tradePacketArray,
				21000, screenId);
		enqueueRequestFlagged(requestPacket, 6, tag);
	}

	/**
	 * 选中页对应的小圆点
	 */
	final void selectPageIndicator(int position) {
		for (int i = 0; i < pageDots.length; i++) {
			if (i == position) {
				pageDots[i].setBackgroundResource(R.drawable.point_select);
			} else {
				pageDots[i].setBackgroundResource(R.drawable.point_normal);
			}
		}
	}

	/**
	 * 填充指定页的币种图标和资金表格
	 */
	final void showPage(int position) {
		String moneyType = null;
		String[] labels;
		String[] codes;
		if (TradeLogin.loginType == 2) {
			labels = TradeLogin.titles15053;
			codes = TradeLogin.ids15053;
		} else if (TradeLogin.loginType == 0) {
			labels = TradeLogin.titles11105;
			codes = TradeLogin.ids11105;
		} else if (TradeLogin.loginType == 1) {
			labels = TradeLogin.titles12133;
			codes = TradeLogin.ids12133;
		} else {
			codes = null;
			labels = null;
		}
		if (rowMaps.get(position).get("1028") != null) {
			moneyType = rowMaps.get(position).get("1028").toString();
		}
		// Codes 0, 1 and 2 select the china, usa and hk drawables. Any other code, or a missing
		// 1028 value, hides the icon.
		if (moneyType != null) {
			if (moneyType.equals("0")) {
				((ImageView) pageViews.get(position).findViewById(R.id.normal_currencyImg))
						.setBackgroundResource(R.drawable.china);
			} else if (moneyType.equals("1")) {
				((ImageView) pageViews.get(position).findViewById(R.id.normal_currencyImg))
						.setBackgroundResource(R.drawable.usa);
			} else if (moneyType.equals("2")) {
				((ImageView) pageViews.get(position).findViewById(R.id.normal_currencyImg))
						.setBackgroundResource(R.drawable.hk);
			} else {
				((ImageView) pageViews.get(position).findViewById(R.id.normal_currencyImg))
						.setVisibility(View.GONE);
			}
		} else {
			((ImageView) pageViews.get(position).findViewById(R.id.normal_currencyImg))
					.setVisibility(View.GONE);
		}
		if (position < pageTotal && position >= 0 && rowMaps != null && rowMaps.size() > 0) {
			TableLayout table = (TableLayout) pageViews.get(position)
					.findViewById(R.id.normal_auto_table);
			TableRow[] rows = buildRows(labels, codes, position);
			if (rows != null) {
				// The page table is rebuilt from scratch each time, replacing whatever rows it
				// held before.
				table.removeAllViews();
			}
			for (int i = 0; i < rows.length; i++) {
				table.addView(rows[i]);
			}
		}
	}

	@Override
	public void buildMenu(Menu menu) {
		super.inflateMenu(R.menu.capitalbletable_menu, menu);
	}

	@Override
	public void onOptionItemSelected(int itemId) {
	}

	private Handler uiHandler = new MyAssetsHandler(this);

	/**
	 * Same shrinking search as fitTextSize, except that the result is stored in floatingTextSize.
	 */
	private void fitFloatingTextSize(String value, int size, int maxWidth) {
		float width = GraphicsUtil.measureTextWithSize(value, size);

		if (width > maxWidth) {
			if (size > 1)
				fitFloatingTextSize(value, size - 1, maxWidth);
			else
				floatingTextSize = size;
		} else {
			floatingTextSize = size;
		}
	}

	/**
	 * Routes each reply by the type it was enqueued with, which getSessionKey returns. Each branch
	 * parses packets[0] as a TradeResponse. On failure it shows the error message and returns;
	 * otherwise it fills its arrays and redraws its table. Several branches then enqueue the next
	 * request of the chain.
	 */
	@Override
	public void handleResponse(ResponsePacket responsePacket) {

		TradePacket[] packets = responsePacket.getRecords();
		// Session key -1369 carries no data to parse here. The branch only clears the in-flight
		// flag.
		if (responsePacket.getSessionKey() == -1369) {
			requestPending = false;
		} else if (packets == null) {

			showAlert("　　连接失败，请重试!");
			requestPending = false;
		} else {
			if (responsePacket.getSessionKey() == 2) {
				TradeResponse response = TradeResponse.parse(packets[0].getData());
				String alertMessage = null;
				if (!response.isSuccess()) {
					alertMessage = response.getErrorMessage();
					showAlert(alertMessage);
					// On error every summary value goes back to "--". A reload flagged by the
					// title bar or by the broadcast still sends the detail request.
					for (TextView textView : valueTextViews) {
						textView.setText("--");
					}
					if (CustomTitle.forceRefresh || reloadPending) {
						if (TradeLogin.loginType == 2) {
							requestCredit(true);
						} else {
							requestStockDetail(true);
						}
						CustomTitle.forceRefresh = false;
						reloadPending = false;
					}
					resetFlags();
					return;
				} else {
					// With a reload pending, the detail request goes out now instead of waiting
					// for loadData, which only sends it on the first load.
					if (CustomTitle.forceRefresh || reloadPending) {
						if (TradeLogin.loginType == 2) {
							requestCredit(true);
						} else {
							requestStockDetail(true);
						}
						CustomTitle.forceRefresh = false;
						reloadPending = false;
					}
					rowCount = response.getRowCount();
					rowMaps.clear();
					int rmbRowIndex = 0;
					if (rowCount > 0) {
						pageTotal = rowCount;
						for (int i = 0; i < rowCount; i++) {
							// Summary values come from the first row whose 1415 value is "1", or
							// from row 0 when no row has it.
							String rootFlag = response.getValue(i, "1415");
							if (rootFlag != null && rootFlag.equals("1")) {
								rmbRowIndex = i;
								break;
							}
						}
						if (TradeLogin.loginType == 2) {
							// keyCodes is replaced by the full code list, currency code included,
							// so each row map keeps the 1028 value that showPage uses to choose
							// the icon.
							keyCodes  = TradeLogin.ids15053;
						}else if(TradeLogin.loginType==0){
							keyCodes=TradeLogin.ids11105;
							String[] stockPanels;
							// 股票市值
							String stockPrice = response.getValue(rmbRowIndex,
									"1065");
							if (stockPrice != null) {
								stockPrice = "证券市值:" + stockPrice;
							} else {
								stockPrice = "证券市值:--";
							}

							// 股票浮动盈亏
							String floating = response.getValue(rmbRowIndex,
									"1064");
							if (floating != null) {
								floating = "浮动盈亏:" + floating;
							} else {
								floating = "浮动盈亏:--";
							}
							stockPanels = new String[] { stockPrice, floating };

							// Font sizes are worked in dp. The current pixel size is converted,
							// shrunk until the text fits half the screen width less 40, and the
							// smaller of the two results is used for both labels. Example: on a
							// screen 1080 px wide at density 3, pxToDp(540) is 180, so each label
							// must fit 140.
							stockTextSize = pxToDp((int) stockPriceSumView
									.getTextSize());

							floatingTextSize = pxToDp((int) floatingSumView
									.getTextSize());

							fitTextSize(stockPrice, stockTextSize, pxToDp(screenMetrics.widthPixels / 2)-40);
							fitFloatingTextSize(floating, floatingTextSize,
									pxToDp(screenMetrics.widthPixels / 2)-40);
							
							// 取较小的字号
							if(stockTextSize>=floatingTextSize){
								stockTextSize = floatingTextSize;
							}
							
							stockPriceSumView.setTextSize(stockTextSize);
							floatingSumView.setTextSize(stockTextSize);
							
							stockPriceSumView
									.setText(stockPanels[0]);
							floatingSumView
									.setText(stockPanels[1]);
						}
						int fieldCode_length=keyCodes.length;
						// getValue may return null for a missing field. The null is stored as it
						// is, and buildRows later shows it as "---".
						for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
							Map<String, Object> rowMap = new HashMap<String, Object>();
							for (int fieldIndex = 0; fieldIndex < fieldCode_length; fieldIndex++) {
								String pair = response.getValue(rowIndex,
										keyCodes[fieldIndex]);

								rowMap.put(keyCodes[fieldIndex], pair);
							}
							rowMaps.add(rowMap);
						}
						// For login type 2 the rows are reordered by currency code: code 2 moves
						// to the front, 1 to index 1 and 0 to index 2. Each move inserts the row's
						// map at its new place and removes its old slot. Every row must have a
						// 1028 value here, since equals is called on it. Example: codes [0,1,2]
						// become [1,2,0] at i=0 and [2,1,0] at i=1, and i=2 leaves them as they
						// are.
						if (TradeLogin.loginType == 2) {
							for (int i = 0; i < rowMaps.size(); i++) {
								if (rowMaps.get(i).get("1028").equals("2")) {
									rowMaps.add(0, rowMaps.get(i));
									rowMaps.remove(i + 1);
								} else if (rowMaps.get(i).get("1028")
										.equals("1")) {
									if (i > 1) {
										rowMaps.add(1, rowMaps.get(i));
										rowMaps.remove(i + 1);
									} else if (i < 1) {
										rowMaps.add(Math.min(2, rowMaps.size()), rowMaps.get(i));
										rowMaps.remove(i);
									}
								} else if (rowMaps.get(i).get("1028")
										.equals("0")) {
									if (i > 2) {
										rowMaps.add(2, rowMaps.get(i));
										rowMaps.remove(i + 1);
									} else if (i < 1) {
										rowMaps.add(Math.min(3, rowMaps.size()), rowMaps.get(i));
										rowMaps.remove(i);
									}
								}
							}
						}
						// Message 0x01 goes to MyAssetsHandler only after rowMaps and pageTotal
						// are complete for this reply.
						uiHandler.sendEmptyMessage(0x01);
					} else {
						// With no rows, an alert is shown, every value is reset and no handler
						// message is sent.
						showAlert("没有资金显示");
						for (TextView textView : valueTextViews) {
							textView.setText("--");
						}
					}
					// This lets loadData send its one detail request.
					loadedFlag = true;
				}
			}
			// Detail reply, sent by requestStockDetail or requestCredit. It fills two tables from
			// the same rows: cashTable with one plain cell per code, and stockTable with the
			// two-line cells.
			if (responsePacket.getSessionKey() == 3) {
				// 股票详情
				TradeResponse response = TradeResponse.parse(packets[0].getData());
				String alertMessage = null;
				if (!response.isSuccess()) {
					alertMessage = response.getErrorMessage();
					showAlert(alertMessage);
					requestPending = false;
					return;
				} else {
					stockRowTotal = response.getRowCount();
					stockData = new String[stockRowTotal][currentLabels.length];
					stockColors = new int[stockRowTotal][currentLabels.length];
					cashColors = new int[stockRowTotal][stockDetailHeaders.length][2];
					// With no rows, both tables get the empty line, and the in-flight flag is
					// cleared before the return.
					if (stockRowTotal == 0) {
						addEmptyRecord(cashTable);
						addEmptyRecord(stockTable);
						requestPending = false;
						return;
					}
					if (stockRowTotal > 0) {
						stockCount = response.getInt("1289");
						stockData = new String[stockRowTotal][currentLabels.length];
						for (int rowIndex = 0; rowIndex < stockRowTotal; rowIndex++) {
							for (int fieldIndex = 0; fieldIndex < currentLabels.length; fieldIndex++) {
								String stockListField = response.getValue(
										rowIndex, currentCodes[fieldIndex]);
								stockData[rowIndex][fieldIndex] = stockListField;
								// Missing fields become "--", which also keeps the profit parse
								// below from ever seeing null.
								if (stockData[rowIndex][fieldIndex] == null) {
									stockData[rowIndex][fieldIndex] = "--";
								}
								// Only the 1064 column decides the row colour. A value that
								// doesn't parse as a number leaves the row on the warning colours.
								if (currentCodes[fieldIndex]
										.equals("1064")) {
									if (!stockData[rowIndex][fieldIndex]
											.equals("--")) {
										try {
											priceColor = getProfitColor(Double
													.parseDouble(stockData[rowIndex][fieldIndex]));
											stockColorSet = true;
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
								}
							}
							// The first column is given the light grey colour and the rest the
							// profit colour. Without a parsed profit, every cell takes
							// TradeCodes.getWarnColor for its row and column.
							if (stockColorSet) {
								for (int i = 0; i < currentLabels.length; i++) {
									if (i == 0) {
										stockColors[rowIndex][0] = Color.LTGRAY;
									} else {
										if (priceColor == 0) {
											priceColor = -14671840;
										}
										stockColors[rowIndex][i] = priceColor;
									}
								}
								stockColorSet = false;
							}else{
								for (int i = 0; i < currentLabels.length; i++) {
									stockColors[rowIndex][i] = TradeCodes.getWarnColor(rowIndex, i);
								}
							}
						}
						lastResponse = response;
						// cashTable is cleared and its saved header added back before the rows, so
						// repeated replies don't pile rows on top of each other.
						cashTable.removeAllViews();
						cashTable.addView(cashHeaderGroup);
						for (int rowIndex = 0; rowIndex < stockRowTotal; rowIndex++) {
							ViewGroup group = (ViewGroup) (LayoutInflater
									.from(this).inflate(
											R.layout.trade_cash_item, null));
							group.setFocusable(true);
							group.setClickable(true);
							for (int i = 0; i < currentCodes.length; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(
												R.layout.trade_cash_item_detail_new,
												null);
								TextView cash_item = (TextView) layout
										.findViewById(R.id.cash_item);
								cash_item.setText(stockData[rowIndex][i]);
								group.addView(layout);
							}
							cashTable.addView(group);
						}
						stockCount = response.getInt("1289");
						// Builds the two-line cells from currentCodes by position. Column 3 puts
						// the code at index 7 on top and the one at index 6 below, which with
						// stockHeaderCodes is 1065 over 1064, and that lower value picks the row
						// colour.
						cashData = new String[stockRowTotal][stockDetailHeaders.length][2];
						String valueStockName = "--";
						String valueStockCode = "--";
						for (int rowIndex = 0; rowIndex < stockRowTotal; rowIndex++) {
							for (int fieldIndex = 0; fieldIndex < stockDetailHeaders.length; fieldIndex++) {
								if (fieldIndex == 0) {
									valueStockName = response.getValue(rowIndex,
											currentCodes[0]);
									valueStockCode = response.getValue(rowIndex,
											currentCodes[1]);
								} else if (fieldIndex == 1) {
									valueStockName = response.getValue(rowIndex,
											currentCodes[2]);
									valueStockCode = response.getValue(rowIndex,
											currentCodes[3]);
								} else if (fieldIndex == 2) {
									valueStockName = response.getValue(rowIndex,
											currentCodes[4]);
									valueStockCode = response.getValue(rowIndex,
											currentCodes[5]);
								} else if (fieldIndex == 3) {
									valueStockName = response.getValue(rowIndex,
											currentCodes[7]);
									valueStockCode = response.getValue(rowIndex,
											currentCodes[6]);

								}
								cashData[rowIndex][fieldIndex][0] = valueStockName;
								cashData[rowIndex][fieldIndex][1] = valueStockCode;
								if (cashData[rowIndex][fieldIndex][0] == null) {
									cashData[rowIndex][fieldIndex][0] = "--";
								}
								if (cashData[rowIndex][fieldIndex][1] == null) {
									cashData[rowIndex][fieldIndex][1] = "--";
								}

								if (fieldIndex == 3) {
									if (!cashData[rowIndex][fieldIndex][1]
											.equals("--")) {
										try {
											priceColor = getProfitColor(Double
													.parseDouble(cashData[rowIndex][fieldIndex][1]));

											stockColorSet = true;
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
								}
							}
							if (!stockColorSet) {
								for (int i = 0; i < stockDetailHeaders.length; i++) {
									cashColors[rowIndex][i][0] = TradeCodes.getWarnColor(rowIndex, i);
									cashColors[rowIndex][i][1] = TradeCodes.getWarnColor(rowIndex, i);
								}
							} else {
								for (int i = 0; i < stockDetailHeaders.length; i++) {
									if (priceColor == 0) {
										priceColor = -14671840;
									}
									cashColors[rowIndex][i][0] = priceColor;
									cashColors[rowIndex][i][1] = priceColor;
								}
								stockColorSet = false;
							}
						}

						lastResponse = response;
						rowIds = new int[stockRowTotal];
						stockTable.removeAllViews();
						stockTable.addView(fundHeaderGroup);
						// maxStrings keeps, for each column, the longest text seen in this row or
						// any earlier one. lineTotal adds up each column's measured width,
						// measured with one extra character, plus 3 dp per column. tableLenth
						// keeps the widest row total.
						String[] maxStrings;
						maxStrings = new String[stockDetailHeaders.length];
						int tableLenth=0;
						for (int rowIndex = 0; rowIndex < stockRowTotal; rowIndex++) {
							ViewGroup group = (ViewGroup) (LayoutInflater
									.from(this).inflate(
											R.layout.trade_cash_item, null));
							group.setFocusable(true);
							group.setClickable(true);
							int lineTotal = 0;
							for (int i = 0; i < stockDetailHeaders.length; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(
												R.layout.trade_cash_item_detail_new,
												null);
								TextView cash_item = (TextView) layout
										.findViewById(R.id.cash_item);
								cash_item.setText(String.format(
										getString(R.string.myassert_table_new),
										cashData[rowIndex][i][0],
										cashData[rowIndex][i][1]));
								cash_item.setTextColor(cashColors[rowIndex][i][1]);
								//对比一行的两列，取较长的值
								if (cashData[rowIndex][i][0].length() >= cashData[rowIndex][i][1]
										.length()) {
									// 将每列中较长的值保存下来
									if (maxStrings[i] == null
											|| maxStrings[i].length() < cashData[rowIndex][i][0]
													.length()) {
										maxStrings[i] = cashData[rowIndex][i][0];									
									}
								}else{
								   	if (maxStrings[i] == null
											|| maxStrings[i].length() < cashData[rowIndex][i][1]
													.length()) {										
										maxStrings[i] = cashData[rowIndex][i][1];
									}
								}
								// Widths are measured at the text size the cell already has, so
								// they follow whatever size the layout gives the cell.
								float tableWidth=cash_item.getTextSize();
								lineTotal=GraphicsUtil.measureTextAtSize(maxStrings[i]+"1", tableWidth)+dpToPx(3)+lineTotal;
								group.addView(layout);
							}
							// Each row's id is its inflated id plus its index. The value is kept
							// in rowIds in row order and also set on the row view.
							rowIds[rowIndex] = group.getId() + rowIndex;
							group.setId(rowIds[rowIndex]);
							group.setOnClickListener(new MyAssetsStockDetailClickListener(
									this));
							stockTable.addView(group);
							tableLenth=lineTotal>tableLenth?lineTotal:tableLenth;
								
						}
							int scrrenWidth = screenMetrics.widthPixels;
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									AppState.screenWidth / 2,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							
								// The divider width is the screen width or the widest row total,
								// whichever is larger, and its height is 1.
								param = tableLenth < scrrenWidth ? new LinearLayout.LayoutParams(
										scrrenWidth, 1) : new LinearLayout.LayoutParams(tableLenth, 1);
							// Dividers are inserted at index i*2 so that one follows each row.
							// With a header and rows r1 and r2, inserting at 2 and then at 4 gives
							// header, r1, line, r2, line.
							for (int i = 1; i <= stockRowTotal; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(R.layout.line, null);
								stockTable.addView(layout, i * 2, param);
							}
					
					}
				}
			}
			// 基金详情
			if (responsePacket.getSessionKey() == 4) {
				TradeResponse response = TradeResponse.parse(packets[0].getData());
				String alertMessage = null;
				if (!response.isSuccess()) {
					alertMessage = response.getErrorMessage();
					showAlert(alertMessage);
					requestPending = false;
					return;
				} else {
					rowCount = response.getRowCount();
					if (rowCount == 0) {
						addEmptyRecord(cashTable);
						return;
					}
					debtData = new String[rowCount][currentLabels.length];
					fundRowData = new String[rowCount][fundDetailHeaders.length][2];
					debtColors = new int[rowCount][currentLabels.length];
					fundRowColors = new int[rowCount][fundDetailHeaders.length][2];
					if (rowCount > 0) {
						fundCount = response.getInt("1289");
						debtData = new String[rowCount][itemLabels.length];
						for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
							for (int fieldIndex = 0; fieldIndex < itemLabels.length; fieldIndex++) {
								try {
									String detail = response.getValue(rowIndex,
											currentCodes[fieldIndex]).trim();
										debtData[rowIndex][fieldIndex] = detail;
								} catch (Exception e) {
									debtData[rowIndex][fieldIndex] = "-";
								}
							}
						}

						for (int row = 0; row < rowCount; row++) {
							ViewGroup group = (ViewGroup) (LayoutInflater
									.from(this).inflate(
											R.layout.trade_cash_item, null));
							group.setFocusable(true);
							group.setClickable(true);
							for (int i = 0; i < itemCodes.length; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(
												R.layout.trade_cash_item_detail_new,
												null);
								TextView cash_item = (TextView) layout
										.findViewById(R.id.cash_item);
								cash_item.setText(debtData[row][i]);
								group.addView(layout);
							}
							cashTable.addView(group);
						}

						fundCount = response.getInt("1289");
						debtData = new String[rowCount][itemLabels.length];
						for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
							for (int fieldIndex = 0; fieldIndex < itemLabels.length; fieldIndex++) {
								try {
									String detail = response.getValue(rowIndex,
											currentCodes[fieldIndex]).trim();
										debtData[rowIndex][fieldIndex] = detail;
								} catch (Exception e) {
									debtData[rowIndex][fieldIndex] = "-";
								}
							}
						}

						for (int row = 0; row < rowCount; row++) {
							ViewGroup group = (ViewGroup) (LayoutInflater
									.from(this).inflate(
											R.layout.trade_cash_item, null));
							group.setFocusable(true);
							group.setClickable(true);
							for (int i = 0; i < itemCodes.length; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(
												R.layout.trade_cash_item_detail_new,
												null);
								TextView cash_item = (TextView) layout
										.findViewById(R.id.cash_item);
								cash_item.setText(debtData[row][i]);
								group.addView(layout);
							}
							cashTable.addView(group);
						}
					}
					if (rowCount > 0) {
						fundCount = response.getInt("1289");
						fundRowData = new String[rowCount][fundDetailHeaders.length][2];
						for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
							String valueStockName = "--";
							String valueStockCode = "--";
							for (int fieldIndex = 0; fieldIndex < fundDetailHeaders.length; fieldIndex++) {
								if (fieldIndex==0) {
									valueStockName = response
											.getValue(rowIndex, "1091");
									valueStockCode = response.getValue(rowIndex,
											"1090");
								} else if(fieldIndex==1){
									valueStockName = response.getValue(rowIndex,
											"1094");
									valueStockCode = response.getValue(rowIndex,
											"2390");
								}else if(fieldIndex==2){
									valueStockName = response
											.getValue(rowIndex, "1065");
									valueStockCode = response.getValue(rowIndex,
											"1064");
								}
								if (valueStockName == null) {
									fundRowData[rowIndex][fieldIndex][0] = "--";
								} else {
									fundRowData[rowIndex][fieldIndex][0] = valueStockName;
								}
								if (valueStockCode == null) {
									fundRowData[rowIndex][fieldIndex][1] = "--";
								} else {
									fundRowData[rowIndex][fieldIndex][1] = valueStockCode;
								}
								if (fieldIndex == 2) {
									if (!fundRowData[rowIndex][fieldIndex][1]
											.equals("--")) {
										try {
											priceColor = getProfitColor(Double
													.parseDouble(fundRowData[rowIndex][fieldIndex][1]));
											fundColorSet = true;
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
								}
							}
							if (!fundColorSet) {
								for (int i = 0; i < fundDetailHeaders.length; i++) {
									fundRowColors[rowIndex][i][0] = TradeCodes.getWarnColor(rowIndex, i);
									fundRowColors[rowIndex][i][1] = TradeCodes.getWarnColor(rowIndex, i);
								}
							} else {
								for (int i = 0; i < fundDetailHeaders.length; i++) {
									if (priceColor == 0) {
										priceColor = -14671840;
									}
									fundRowColors[rowIndex][i][0] = priceColor;
									fundRowColors[rowIndex][i][1] = priceColor;
								}
								fundColorSet = false;
							}
						}
						rowIds = new int[rowCount];
						for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
							ViewGroup group = (ViewGroup) (LayoutInflater
									.from(this).inflate(
											R.layout.trade_cash_item, null));
							group.setFocusable(true);
							group.setClickable(true);
							for (int i = 0; i < fundDetailHeaders.length; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(
												R.layout.trade_cash_item_detail_new,
												null);
								TextView cash_item = (TextView) layout
										.findViewById(R.id.cash_item);
								cash_item
										.setText(String.format(
												getString(R.string.myassert_table_new),
												fundRowData[rowIndex][i][0],
												fundRowData[rowIndex][i][1]));
								cash_item.setTextColor(fundRowColors[rowIndex][i][1]);
								group.addView(layout);
							}
							rowIds[rowIndex] = group.getId() + rowIndex;
							group.setId(rowIds[rowIndex]);
							group.setOnClickListener(new MyAssetsFundDetailClickListener(
									this));
							fundTable.addView(group);
						}

					}
				}
			} else if (responsePacket.getSessionKey() == 5) {
				// 币种查询
				TradeResponse response = TradeResponse.parse(packets[0].getData());
				String alertMessage = null;
				if (!response.isSuccess()) {
					alertMessage = response.getErrorMessage();
					showAlert(alertMessage);
					for (TextView textView : valueTextViews) {
						textView.setText("--");
					}
					requestPending = false;
					return;
				} else {
					rowCount = response.getRowCount();
					pageTotal = rowCount;
					int rmbRowIndex = 0;
					if (rowCount > 0) {
						for (int i = 0; i < rowCount; i++) {
							String rootFlag = response.getValue(i, "1415");
							if (rootFlag != null && rootFlag.equals("1")) {
								rmbRowIndex = i;
								break;
							}
						}
						// Resolves to the same codes as cashCodes, 1028 included, so each row map
						// holds the currency code that showPage needs.
						keyCodes = TradeLogin.ids12133 == null ? cashCodes : TradeLogin.ids12133;

						String[] stockPanels;
						// 最新市值
						String stockPrice = response
								.getValue(rmbRowIndex, "1065");
						if (stockPrice != null) {
							stockPrice = "最新市值:" + stockPrice;
						} else {
							stockPrice = "最新市值:--";
						}

						// 浮动盈亏
						String floating = response.getValue(rmbRowIndex,
								"1064");
						if (floating != null) {
							floating = "浮动盈亏:" + floating;
						} else {
							floating = "浮动盈亏:--";
						}
						stockPanels = new String[] { stockPrice, floating };

						// Sizing works as in the type 2 reply, this time on cashView1 and
						// cashView2.
						stockTextSize = pxToDp((int) cashView1.getTextSize());

						floatingTextSize = pxToDp((int) cashView2
								.getTextSize());

						fitTextSize(stockPrice, stockTextSize, pxToDp(screenMetrics.widthPixels / 2)-40);
						fitFloatingTextSize(floating, floatingTextSize,
								pxToDp(screenMetrics.widthPixels / 2)-40);
						
						// 取较小的字号
						if(stockTextSize>=floatingTextSize){
							stockTextSize = floatingTextSize;
						}
						
						cashView1.setTextSize(stockTextSize);
						cashView2.setTextSize(stockTextSize);
						cashView1
								.setText(stockPanels[0]);
						cashView2
								.setText(stockPanels[1]);
						// rowMaps is only cleared once there are rows to replace its contents.
						rowMaps.clear();
						int fieldCode_length=keyCodes.length;
						for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
							Map<String, Object> rowMap = new HashMap<String, Object>();
							for (int fieldIndex = 0; fieldIndex < fieldCode_length; fieldIndex++) {
								String pair = response.getValue(rowIndex,
										keyCodes[fieldIndex]);

								rowMap.put(keyCodes[fieldIndex], pair);
							}
							rowMaps.add(rowMap);
						}
						uiHandler.sendEmptyMessage(0x01);
					} else {
						showAlert("没有资金显示");
						for (TextView textView : valueTextViews) {
							textView.setText("--");
						}
					}
				}
				requestStockPositions(false);
			}else if(responsePacket.getSessionKey() == 6){
				
				// 股票详情
				TradeResponse response = TradeResponse.parse(packets[0].getData());
				String alertMessage = null;
				if (!response.isSuccess()) {
					alertMessage = response.getErrorMessage();
					showAlert(alertMessage);
					requestPending = false;
					return;
				} else {
					stockRowTotal = response.getRowCount();
					stockData = new String[stockRowTotal][currentLabels.length];
					stockColors = new int[stockRowTotal][currentLabels.length];
					cashColors = new int[stockRowTotal][stockDetailHeaders.length][2];
					// With no positions, the placeholder line is added and the chain still goes on
					// to the debt request.
					if (stockRowTotal == 0) {
						addEmptyRecord(cashTable);
						requestFundDetail(false);
						return;
					}
					if (stockRowTotal > 0) {
						stockCount = response.getInt("1289");
						stockData = new String[stockRowTotal][currentLabels.length];
						cashData = new String[stockRowTotal][stockDetailHeaders.length][2];
						String valueStockName = "--";
						String valueStockCode = "--";
						for (int rowIndex = 0; rowIndex < stockRowTotal; rowIndex++) {
							for (int fieldIndex = 0; fieldIndex < stockDetailHeaders.length; fieldIndex++) {
								if (fieldIndex == 0) {
									valueStockName = response.getValue(rowIndex,
											"1037");
									valueStockCode = response.getValue(rowIndex,
											"1036");
								} else if (fieldIndex == 1) {
									valueStockName = response.getValue(rowIndex,
											"1181");
									valueStockCode = response.getValue(rowIndex,
											"1062");
								} else if (fieldIndex == 2) {
									valueStockName = response.getValue(rowIndex,
											"1060");
									valueStockCode = response.getValue(rowIndex,
											"1061");
								} else if (fieldIndex == 3) {
									valueStockName = response.getValue(rowIndex,
											"1065");
									valueStockCode = response.getValue(rowIndex,
											"1064");

								}
								cashData[rowIndex][fieldIndex][0] = valueStockName;
								cashData[rowIndex][fieldIndex][1] = valueStockCode;
								if (cashData[rowIndex][fieldIndex][0] == null) {
									cashData[rowIndex][fieldIndex][0] = "--";
								}
								if (cashData[rowIndex][fieldIndex][1] == null) {
									cashData[rowIndex][fieldIndex][1] = "--";
								}
								// As in reply 3, the profit value under the market value in column
								// 3 decides the row colour.
								if (fieldIndex == 3) {
									if (!cashData[rowIndex][fieldIndex][1]
											.equals("--")) {
										try {
											priceColor = getProfitColor(Double
													.parseDouble(cashData[rowIndex][fieldIndex][1]));
											stockColorSet = true;
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
								}
							}
							if (!stockColorSet) {
								for (int i = 0; i < stockDetailHeaders.length; i++) {
									cashColors[rowIndex][i][0] = TradeCodes.getWarnColor(rowIndex, i);
									cashColors[rowIndex][i][1] = TradeCodes.getWarnColor(rowIndex, i);
								}
							} else {
								for (int i = 0; i < stockDetailHeaders.length; i++) {
									if (priceColor == 0) {
										priceColor = -14671840;
									}
									cashColors[rowIndex][i][0] = priceColor;
									cashColors[rowIndex][i][1] = priceColor;
								}
								stockColorSet = false;
							}
						}
						lastResponse = response;
						cashTable.removeAllViews();
						cashTable.addView(cashHeaderGroup);
						rowIds = new int[stockRowTotal];
						String[] maxStrings;
						maxStrings = new String[stockDetailHeaders.length];
						int tableLenth=0;
						for (int rowIndex = 0; rowIndex < stockRowTotal; rowIndex++) {
							ViewGroup group = (ViewGroup) (LayoutInflater
									.from(this).inflate(
											R.layout.trade_cash_item, null));
							group.setFocusable(true);
							group.setClickable(true);
							int lineTotal = 0;
							float tableWidth;
							for (int i = 0; i < stockDetailHeaders.length; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(
												R.layout.trade_cash_item_detail_new,
												null);
								TextView cash_item = (TextView) layout
										.findViewById(R.id.cash_item);
								cash_item.setText(String.format(
										getString(R.string.myassert_table_new),
										cashData[rowIndex][i][0],
										cashData[rowIndex][i][1]));
								cash_item.setTextColor(cashColors[rowIndex][i][1]);
								//对比一行的两列，取较长的值
								if (cashData[rowIndex][i][0].length() >= cashData[rowIndex][i][1]
										.length()) {
									// 将每列中较长的值保存下来
									if (maxStrings[i] == null
											|| maxStrings[i].length() < cashData[rowIndex][i][0]
													.length()) {
										maxStrings[i] = cashData[rowIndex][i][0];										
									}
								}else{
								   	if (maxStrings[i] == null
											|| maxStrings[i].length() < cashData[rowIndex][i][1]
													.length()) {											
										maxStrings[i] = cashData[rowIndex][i][1];
									}
								}
								 tableWidth=cash_item.getTextSize();
								lineTotal=GraphicsUtil.measureTextAtSize(maxStrings[i]+"1", tableWidth)+dpToPx(3)+lineTotal;
								group.addView(layout);
							}
							rowIds[rowIndex] = group.getId() + rowIndex;
							Log.d("aaaa1", "ADD    idArray["+rowIndex+"]="+rowIds[rowIndex]+"     group.getId()="+group.getId());
							group.setId(rowIds[rowIndex]);

							group.setOnClickListener(new MyAssetsMarketClickListener(
									this));
							cashTable.addView(group);
							tableLenth=lineTotal>tableLenth?lineTotal:tableLenth;
						}
							int scrrenWidth = screenMetrics.widthPixels;
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									AppState.screenWidth / 2,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							
								// Same divider rule as in reply 3, except that 12 dp more width is
								// allowed.
								param = (dpToPx(12)+tableLenth) < scrrenWidth ? new LinearLayout.LayoutParams(
										scrrenWidth, 1) : new LinearLayout.LayoutParams(tableLenth
												+dpToPx(12), 1);
							for (int i = 1; i <= stockRowTotal; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(R.layout.line, null);
								 
								cashTable.addView(layout, i * 2, param);
							}
						
						requestFundDetail(false);
					}
				}
				
			}else if(responsePacket.getSessionKey()==7){
				// 负债
				TradeResponse response = TradeResponse.parse(packets[0].getData());
				String alertMessage = null;
				if (!response.isSuccess()) {
					alertMessage = response.getErrorMessage();
					showAlert(alertMessage);
					requestPending = false;
					return;
				} else {
					debtRowTotal = response.getRowCount();
					rowCount = response.getRowCount();
					if (debtRowTotal == 0) {
						addEmptyRecord(debtTable);
						requestFundSummary(false);
						return;
					}
					if (debtRowTotal > 0) {
						fundCount = response.getInt("1289");
						capitalData = new String[debtRowTotal][debtHeaders.length][2];
						String valueStockCode = "--";
						String valueStockName = "--";
						for (int rowIndex = 0; rowIndex < debtRowTotal; rowIndex++) {
							for (int fieldIndex = 0; fieldIndex < debtHeaders.length; fieldIndex++) {
								if (fieldIndex==0) {
									valueStockName = response.getValue(rowIndex, "1036");
									valueStockCode = response.getValue(rowIndex, "1037");
								} else if (fieldIndex==1) {
									valueStockName = response.getValue(rowIndex,
											"1611");
									// The debt amount stands alone in its cell, so a single space
									// fills the lower slot.
									valueStockCode = " ";
								}else if (fieldIndex==2) {
									valueStockName= response.getValue(rowIndex,
											"1133");
									valueStockCode = response.getValue(rowIndex,
											"1598");
								}
								capitalData[rowIndex][fieldIndex][0] = valueStockName;
								capitalData[rowIndex][fieldIndex][1] = valueStockCode;
								
								if (capitalData[rowIndex][fieldIndex][0] == null) {
									capitalData[rowIndex][fieldIndex][0] = "--";
								}
								if (capitalData[rowIndex][fieldIndex][1] == null) {
									capitalData[rowIndex][fieldIndex][1] = "--";
								}
							}
						}
						// The table is cleared and its header added back before the new rows go
						// in.
						debtTable.removeAllViews();
						debtTable.addView(debtHeaderGroup);
						for (int rowIndex = 0; rowIndex < debtRowTotal; rowIndex++) {
							ViewGroup group = (ViewGroup) (LayoutInflater
									.from(this).inflate(
											R.layout.trade_cash_item, null));
							group.setFocusable(true);
							group.setClickable(true);
							for (int i = 0; i < debtHeaders.length; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(
												R.layout.trade_cash_item_detail_new,
												null);
								TextView cash_item = (TextView) layout
										.findViewById(R.id.cash_item);
								cash_item.setText(String.format(
										getString(R.string.myassert_table_new),
										capitalData[rowIndex][i][0],
										capitalData[rowIndex][i][1]));
								group.addView(layout);
							}
							debtTable.addView(group);
							LinearLayout layout = (LinearLayout) inflater
									.inflate(R.layout.line, null);
							// addView with a width and a height gives each divider the screen
							// width in pixels and a height of 5 px.
							debtTable.addView(layout,
									screenMetrics.widthPixels,
									5);

						}
						if (TradeLogin.loginType == 1) {
							requestFundSummary(false);
						}
					}
				}
			}else if(responsePacket.getSessionKey()==8){
				// 融券
				TradeResponse response = TradeResponse.parse(packets[0].getData());
				String alertMessage = null;
				if (!response.isSuccess()) {
					alertMessage = response.getErrorMessage();
					showAlert(alertMessage);
					requestPending = false;
					return;
				} else {
					marginRowTotal = response.getRowCount();
					rowCount = response.getRowCount();
					if (rowCount == 0) {
						addEmptyRecord(marginTable);
						return;
					}
					marginData = new String[rowCount][currentLabels.length];
					marginColors = new int[rowCount][currentLabels.length];
					if (marginRowTotal > 0) {
						marginCount = response.getInt("1289");
						String valueStockCode = "--";
						String valueStockName = "--";
						fundData = new String[marginRowTotal][marginDebtHeaders.length][2];
						for (int rowIndex = 0; rowIndex < marginRowTotal; rowIndex++) {
							for (int fieldIndex = 0; fieldIndex < marginDebtHeaders.length; fieldIndex++) {
								if (fieldIndex==0) {
									valueStockName = response.getValue(rowIndex, "1036");
									valueStockCode = response.getValue(rowIndex, "1037");
								} else if (fieldIndex==1) {
									valueStockName = response.getValue(rowIndex,
											"1790");
									valueStockCode = " ";
								}else if (fieldIndex==2) {
									valueStockName= response.getValue(rowIndex,
											"1133");
									valueStockCode = response.getValue(rowIndex,
											"1598");
								}
								fundData[rowIndex][fieldIndex][0] = valueStockName;
								fundData[rowIndex][fieldIndex][1] = valueStockCode;

								if (fundData[rowIndex][fieldIndex][0] == null) {
									fundData[rowIndex][fieldIndex][0] = "--";
								}
								if (fundData[rowIndex][fieldIndex][1] == null) {
									fundData[rowIndex][fieldIndex][1] = "--";
								}

							}
						}
						marginTable.removeAllViews();

						marginTable.addView(marginHeaderGroup);
						marginTable.setStretchAllColumns(true);
						for (int rowIndex = 0; rowIndex < marginRowTotal; rowIndex++) {
							ViewGroup group = (ViewGroup) (LayoutInflater
									.from(this).inflate(
											R.layout.trade_cash_item, null));
							group.setFocusable(true);
							group.setClickable(true);
							for (int i = 0; i < marginDebtHeaders.length; i++) {
								LinearLayout layout = (LinearLayout) inflater
										.inflate(
												R.layout.trade_cash_item_detail_new,
												null);
								TextView cash_item = (TextView) layout
										.findViewById(R.id.cash_item);
								cash_item.setText(String.format(
										getString(R.string.myassert_table_new),
										fundData[rowIndex][i][0],
										fundData[rowIndex][i][1]));
								group.addView(layout);
							}
							marginTable.addView(group);
							LinearLayout layout = (LinearLayout) inflater
									.inflate(R.layout.line, null);
							marginTable.addView(layout,
									screenMetrics.widthPixels,
									5);

						}

					}

				
				}
			}
			// Branches that return early never reach this line. For the balance reply of login
			// type 2 the flag stays set, so requestBalance refuses to send again until handleError
			// or the credit reply clears it; the credit reply passes through here as type 3.
			if (responsePacket.getSessionKey() != 2 || TradeLogin.loginType != 2) {
				requestPending = false;
			}
		}

	}

	@Override
	public void handleError(Exception e) {
		// Only an error during a request counts. networkError makes loadData show the
		// timeout toast once.
		if (requestPending) {
			networkError = true;
			requestPending = false;
			CustomTitle.forceRefresh = false;
			reloadPending = false;
		}
	}

	/**
	 * 数据加载
	 */
	public void loadAssets() {
		// Sends the first request for the current login type. Any other login type sends nothing.
		if (TradeLogin.loginType == 0) {
			requestStockList();
		} else if (TradeLogin.loginType == 1) {
			requestCashAccount();
		} else if (TradeLogin.loginType == 2) {
			requestBalance();
		}
	}

	/**
	 * List request for login type 0, answered as reply type 2. Unlike requestBalance, it sets
	 * requestPending without checking it first.
	 */
	public void requestStockList() {
		TradeResponse tradeResponse = TradeCodes.createSession("11104").
				put("1028", "").put("1234","1");
		TradePacket[] tradePacketArray = { new TradePacket(
				tradeResponse.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(tradePacketArray,
				21000, screenId);
		enqueueRequestWithType(requestPacket, 2);
		requestPending = true;
	}

	/**
	 * Shared by buildTables, buildRows and replies 2 and 5, each of which replaces the array
	 * before reading it. buildTables and buildRows leave the currency code out, while the replies
	 * keep it.
	 */
	String[] keyLabels;

	String[] keyCodes;

	/**
	 * Balance request for login type 2, also answered as reply type 2. The in-flight check stops a
	 * second balance request while one, or the credit request that follows it, is still
	 * outstanding.
	 */
	public void requestBalance() {
		if (!requestPending) {
			requestPending = true;
			TradeResponse tradeResponse = TradeCodes.createSession("15052")
					.put("1028", "");
			TradePacket[] tradePacketArray = { new TradePacket(
					tradeResponse.toBytes()) };
			RequestPacket requestPacket = new RequestPacket(tradePacketArray,
					21000, screenId);
			enqueueRequestWithType(requestPacket, 2);
		}
	}

	/**
	 * 负债查询
	 */
	public void requestFundDetail(boolean tag) {
		// Answered as reply type 7. Here 1028 is sent as the number 0, while the other requests
		// send it as an empty string.
		TradeResponse tradeResponse = TradeCodes.createSession("12126")
				.put("1206", 0).put("1277", 100).put("1028", 0);
		TradePacket[] tradePacketArray = { new TradePacket(
				tradeResponse.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(tradePacketArray,
				21000, screenId);
		super.enqueueRequestFlagged(requestPacket, 7,tag);
		requestPending = true;
	}

	/**
	 * 融券负债查询
	 */
	public void requestFundSummary(boolean tag) {
		// Answered as reply type 8, the end of the login type 1 chain.
		TradeResponse tradeResponse = TradeCodes.createSession("12028").
				put("1019", "").put("1036","").put("1206", 0).put("1277", 100);
		TradePacket[] tradePacketArray = { new TradePacket(
				tradeResponse.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(tradePacketArray,
				21000, screenId);
		super.enqueueRequestFlagged(requestPacket, 8,tag);
		requestPending = true;
	}

	/**
	 * Order matters here. Views are looked up and the label/code arrays chosen before buildTables
	 * uses them. buildTables creates the inflater that setupHeader needs, and it builds the header
	 * groups and valueTextViews that the reply paths rely on.
	 */
	@Override
	public void initViews() {
		// Every RequestPacket built in this class carries this screenId.
		screenId = 3070;
		setContentView(R.layout.trade_myassets);
		screenMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("我的资产");

		// 多币种
		pager = (CapitalViewPager) findViewById(R.id.mAsset_Pager);
		dotsGroup = (LinearLayout) findViewById(R.id.mAsset_tipsGroup);
		pageViews = new ArrayList<View>();

		assetTable = (TableLayout) findViewById(R.id.table_myassert);
		marginView = (TableLayout) findViewById(R.id.table_mymargin);
		autoTable = (TableLayout) findViewById(R.id.auto_table);

		cashTable = (TableLayout) findViewById(R.id.cash_root);
		cashTable.setStretchAllColumns(true);
		debtTable = (TableLayout) findViewById(R.id.rz_root);
		marginTable = (TableLayout) findViewById(R.id.table3);

		TextView marginTitle = (TextView) findViewById(R.id.title3);
		symbolRow = (TableRow) findViewById(R.id.tablerow_syb);
		symbolRow.setVisibility(View.GONE);
		stockDataLayout = (LinearLayout) findViewById(R.id.stockdata);
		fundDataLayout = (LinearLayout) findViewById(R.id.funddata);
		stockPriceSumView = (TextView) findViewById(R.id.stockpricesum);
		floatingSumView = (TextView) findViewById(R.id.floatingsum);
		stockTable = (TableLayout)findViewById(R.id.table_stock);
		stockTable.setStretchAllColumns(true);
		cashLayout = (LinearLayout)findViewById(R.id.cash);
		cashView1  = (TextView)findViewById(R.id.cash1);
		cashView2 = (TextView)findViewById(R.id.cash2);
		fundTable = (TableLayout)findViewById(R.id.table_fund);
		fundTable.setStretchAllColumns(true);
		financeView = (TextView)findViewById(R.id.fene);

		// Login types 0 and 2 hide the margin views and use the stock column lists. Type 2 also
		// hides the stock summary and uses the 15053 arrays for its grid.
		if (TradeLogin.loginType != 1) {
			marginView.setVisibility(View.GONE);
			autoTable.setVisibility(View.GONE);
			marginTable.setVisibility(View.GONE);
			marginTitle.setVisibility(View.GONE);
			currentLabels = stockHeaders;
			currentCodes = stockHeaderCodes;
			if(TradeLogin.loginType==2){
				activeLabels=TradeLogin.titles15053;
				activeCodes=TradeLogin.ids15053;
				fundDataLayout.setVisibility(View.GONE);
				stockDataLayout.setVisibility(View.GONE);
			}else{
				fundDataLayout.setVisibility(View.GONE);
				stockDataLayout.setVisibility(View.VISIBLE);
				// 构建股票资产资金
				activeLabels = stockListHeaders;
				activeCodes = stockListCodes;
			}
			itemLabels = fundHeaders;
			itemCodes = fundHeaderCodes;
			stockTable.setVisibility(View.VISIBLE);
			fundTable.setVisibility(View.GONE);
		} else {
			// Login type 1 shows the cash, debt and margin tables and uses the capital, cash and
			// credit arrays.
			assetTable.setVisibility(View.GONE);
			marginTable.setVisibility(View.VISIBLE);
			marginTitle.setVisibility(View.VISIBLE);
			debtTable.setVisibility(View.VISIBLE);
			autoTable.setVisibility(View.GONE);
			cashTable.setVisibility(View.VISIBLE);
			cashLayout.setVisibility(View.VISIBLE);
			financeView.setVisibility(View.VISIBLE);
			
			currentLabels = capitalHeaders;
			currentCodes = capitalHeaderCodes;
			activeLabels = cashHeaders;
			activeCodes = cashCodes;
			itemLabels = creditHeaders;
			itemCodes = creditHeaderCodes;
			stockDataLayout.setVisibility(View.GONE);
			fundDataLayout.setVisibility(View.GONE);
			stockTable.setVisibility(View.GONE);
			fundTable.setVisibility(View.GONE);
		}
		
		availableValueView = (TextView) findViewById(R.id.value_keyong);
		usableValueView = (TextView) findViewById(R.id.value_kequ);
		profitTextView = (TextView) findViewById(R.id.shouyibao);
		transferButton = (Button) findViewById(R.id.transfer);
		detailButton = (Button) findViewById(R.id.detail);
		transferButton.setOnClickListener(new MyAssetsTransferClickListener(this));
		detailButton.setOnClickListener(new MyAssetsDetailClickListener(this));
		
		// 动态生成TextView
		buildTables();
		loadAssets();
		setupHeader();

	}

	/**
	 * Answered as reply type 3, the same type that requestCredit uses, so reply 3 parses both.
	 * showMessageRes is only called while refreshCount is still 0.
	 */
	public void requestStockDetail(boolean tag) {
		TradeResponse tradeResponse = TradeCodes.createSession("11146")
				.put("1019", "").put("1036", "")
				.put("1206", 0).put("1277", 100);
		TradePacket[] tradePacketArray = { new TradePacket(
				tradeResponse.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(tradePacketArray,
				21000, screenId);
		enqueueRequestFlagged(requestPacket, 3,tag);
		if(refreshCount==0){
			showMessageRes(1);						
		}
		requestPending = true;

	}

	@Override
	public void loadData() {
		// Shows the timeout toast after a network error. Then, on the first load after the type 2
		// reply has arrived, it sends the detail request: credit for login type 2 and stock detail
		// for every other type.
		if (networkError) {
			showStatusToast(1);
			networkError = false;
		}
		if (refreshCount == 0 && loadedFlag) {

			if (TradeLogin.loginType == 2) {
				requestCredit(true);
			} else {
				requestStockDetail(true);
			}
			loadedFlag = false;
			refreshCount++;
		}
	}
	/**
	 * Credit request for login type 2, answered as reply type 3 like the stock detail.
	 */
	public void requestCredit(boolean tag) {
		TradeResponse tradeResponse = TradeCodes.createSession("15002")
				.put("1003", "").put("1036", "");
		TradePacket[] tradePacketArray = { new TradePacket(
				tradeResponse.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(tradePacketArray,
				21000, screenId);
		enqueueRequestFlagged(requestPacket, 3,tag);
		if(refreshCount==0){
			showMessageRes(1);	
		}
		requestPending = true;
	}

	@Override
	public void release() {
	}

	@Override
	public void showMessageRes(int tag) {
		// The condition reduces to tag == 2, so the calls with 1 from the detail requests show no
		// toast.
		if (tag != 0 && tag != 1 && tag == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Both receivers are created on the first onPause and stay null until then.
	 */
	private MyAssetsEntrustAndRefreshBroadCast refreshReceiver;
	private MyAssetsChangeLoginBroadCast changeLoginReceiver;

	@Override
	public void onDestroy() {
		// Unregisters the two receivers that onPause registered.
		super.onDestroy();
		unregisterReceiver(changeLoginReceiver);
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen, and the event is still passed on.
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
	public void onPause() {
		super.onPause();
		// The receivers are registered on the first pause and stay registered while another screen
		// is in front. A login change then finishes this screen, and a trade or transfer sets
		// reloadPending for onResume.
		if (changeLoginReceiver == null) {
			changeLoginReceiver = new MyAssetsChangeLoginBroadCast(
					this);
			IntentFilter changeLoginFilter = new IntentFilter();
			changeLoginFilter.addAction("changingLoginAccount");
			registerReceiver(changeLoginReceiver, changeLoginFilter);
			refreshReceiver = new MyAssetsEntrustAndRefreshBroadCast(
					this);
			IntentFilter refreshFilter = new IntentFilter();
			refreshFilter.addAction("buyOrSellOrTransfer");
			registerReceiver(refreshReceiver, refreshFilter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending reload resets paging and sends the first request again. Only login type 1
		// clears the flag here; for types 0 and 2 it stays set, so the type 2 reply sends the
		// detail request at once and clears it.
		if (reloadPending) {
			pageIndex = 0;
			pageOffset = 0;
			pageSizeCode = AppState.defaultPageSize;
			loadAssets();
			if (TradeLogin.loginType == 1) {
				reloadPending = false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reports every touch that reaches the activity as handled.
		return true;
	}

	public void showStatusToast(int tag) {
		// Tag 0 shows the no-data toast and tag 1 the timeout toast. loadData uses tag 1 after a
		// network error.
		if (tag == 0) {
			Toast toast = Toast
					.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (tag == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

}
