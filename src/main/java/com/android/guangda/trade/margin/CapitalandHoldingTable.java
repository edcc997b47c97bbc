/*
 * Capital-and-holdings screen: reload clears the holdings table and queues two requests, an 11104
 * funds query under key 2 and an 11146 holdings page under key 3. handleResponse routes replies by
 * key: funds rows become one map per currency in rowMaps, followed by message 1 to pageHandler,
 * while holdings fill the paged table through onHoldings. Paging moves offset and queries again,
 * blocked by the loading flag until a holdings reply, failure or error arrives. A receiver
 * registered on pause sets needReload, and onResume then runs reload.
 */
package com.android.guangda.trade.margin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CapitalViewPager;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 资金持仓（普通账户）：上方按币种分页显示资金（11104），下方为持仓列表（11146）。
 */
public class CapitalandHoldingTable extends WindowsManagerTrade {

	/**
	 * Session keys that tell funds replies and holdings replies apart in handleResponse.
	 */
	private static final int KEY_FUNDS = 2;
	private static final int KEY_HOLDINGS = 3;

	private CustomTitle titleBar;
	private CapitalViewPager capitalPager;
	private LinearLayout tipsGroup;
	/**
	 * Starts empty so updateIndicator does nothing before buildIndicators sizes it to pageCount.
	 */
	private ImageView[] pointViews = new ImageView[0];
	private TableLayoutTrade holdTable;

	/**
	 * One pager page per funds row, rebuilt by buildPages.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	int pageCount = 0;
	/**
	 * One map per 11104 row, keyed by field code with trimmed values and absent fields left out;
	 * page i, showCurrency and selectTab all index into it.
	 */
	List<Map<String, Object>> rowMaps = new ArrayList<Map<String, Object>>();
	TextView tabText0;
	TextView tabText1;
	TextView tabText2;
	ImageView tabBg0;
	ImageView tabBg1;
	ImageView tabBg2;
	int selectedColor;
	int normalColor;

	private String[] fundNames;
	private String[] fundKeys;
	private String[] holdNames;
	private String[] holdKeys;
	/**
	 * Row count of the last holdings reply; zero makes onPreDestroy return without opening
	 * anything.
	 */
	private int rowCount = 0;
	/**
	 * offset is the first row asked of 11146 (sent as 1206); lastOffset is the offset of the page
	 * shown before, compared in onHoldings to tell the paging direction.
	 */
	private int offset = 0;
	private int lastOffset = 0;
	private int pageSize = AppState.defaultPageSize;
	/**
	 * True from requestHoldings until a holdings reply, a failed reply or handleError;
	 * onTablePageChanged ignores paging while it is set.
	 */
	private boolean loading = false;
	/**
	 * Set through markReload by the broadcast receiver and consumed by onResume.
	 */
	private boolean needReload = false;
	private Handler pageHandler = new CapitalandHoldingTableHandler(this);
	private BroadcastReceiver refreshReceiver;

	@Override
	public void initViews() {
		screenId = 3057;
		// Titles and field codes come from TradeLogin when set, else these defaults; names are
		// read at their key's index, so each names array needs at least as many entries as its
		// keys.
		fundNames = TradeLogin.titles11105 != null ? TradeLogin.titles11105
				: new String[] { "币种", "资金余额", "可用资金", "可取资金", "股票市值", "浮动盈亏", "资金帐号" };
		fundKeys = TradeLogin.ids11105 != null ? TradeLogin.ids11105
				: new String[] { "1028", "1077", "1078", "1079", "1065", "1064", "1017" };
		holdNames = TradeLogin.titles11147 != null ? TradeLogin.titles11147
				: new String[] { "证券代码", "证券名称", "证券数量", "可卖数量", "成本价", "当前价", "最新市值", "浮动盈亏", "股东代码" };
		holdKeys = TradeLogin.ids11147 != null ? TradeLogin.ids11147
				: new String[] { "1036", "1037", "1060", "1061", "1062", "1181", "1065", "1064", "1019" };

		setContentView(R.layout.trade_fundstock2);
		titleBar = (CustomTitle) findViewById(R.id.capitalHolding_mainmenu_upbar);
		titleBar.setTitle("资金持仓");
		findViewById(R.id.auto_table).setVisibility(View.GONE);
		capitalPager = (CapitalViewPager) findViewById(R.id.fundstock_pager);
		tipsGroup = (LinearLayout) findViewById(R.id.fundStock_tipsGroup);

		tabText0 = (Button) findViewById(R.id.funkstock_rmb_button);
		tabText1 = (Button) findViewById(R.id.funkstock_doller_button);
		tabText2 = (Button) findViewById(R.id.funkstock_hk_button);
		tabBg0 = (ImageView) findViewById(R.id.funkstock_rmb_indicator);
		tabBg1 = (ImageView) findViewById(R.id.funkstock_doller_indicator);
		tabBg2 = (ImageView) findViewById(R.id.funkstock_hk_indicator);
		selectedColor = getResources().getColor(R.color.sub_title_text_selected_color);
		normalColor = getResources().getColor(R.color.sub_title_text_color);
		CapitalandHoldingTabClickListener tabListener = new CapitalandHoldingTabClickListener(this);
		tabText0.setOnClickListener(tabListener);
		tabText1.setOnClickListener(tabListener);
		tabText2.setOnClickListener(tabListener);

		holdTable = (TableLayoutTrade) findViewById(R.id.funkstock_tableLayout);
		holdTable.setColumnTitles(holdNames);
		holdTable.setHighlightFlags((boolean[]) null);
		holdTable.setTitle(holdNames[0]);
		holdTable.setFixedFirstColumn(false);

		// Queues the first funds and holdings requests as soon as the views exist.
		reload();
	}

	/** 资金：各币种一行 */
	private void requestFunds() {
		// 1028 is left empty; each row of the reply becomes one pager page.
		TradeResponse request = TradeCodes.createSession("11104")
				.put("1028", "")
				.put("1234", "1");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), KEY_FUNDS);
	}

	/** 持仓：从 offset 起一页 */
	private void requestHoldings() {
		// 1206 carries the start row and 1277 the page size; 1019 and 1036 stay empty.
		TradeResponse request = TradeCodes.createSession("11146")
				.put("1019", "")
				.put("1036", "")
				.put("1206", String.valueOf(offset))
				.put("1277", String.valueOf(pageSize));
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), KEY_HOLDINGS);
		// Set after queuing, so paging stays blocked until the reply clears it.
		loading = true;
	}

	/** 重新查询资金与第一页持仓 */
	public void reload() {
		// With offset and lastOffset both 0, onHoldings treats the reply as a fresh first page and
		// scrolls neither way.
		offset = 0;
		lastOffset = 0;
		pageSize = AppState.defaultPageSize;
		// Old holdings vanish at once; the funds pages stay until the new 11104 reply replaces
		// them.
		holdTable.clearData();
		holdTable.resetScroll();
		holdTable.postInvalidate();
		requestFunds();
		requestHoldings();
	}

	public void resetQuery() {
		reload();
	}

	@Override
	public void onAdReady(int type) {
		if (type == 1) {
			reload();
		}
	}

	/** 按资金行建立各币种页面 */
	final void buildPages() {
		// handleResponse sets pageCount and rowMaps together, so page i shows row i; a new adapter
		// is made on each rebuild.
		pageViews.clear();
		for (int i = 0; i < pageCount; i++) {
			View view = View.inflate(this, R.layout.mycapitallayout_tradenormal, null);
			view.findViewById(R.id.normal_transfer).setVisibility(View.GONE);
			fillPage(view, rowMaps.get(i));
			pageViews.add(view);
		}
		capitalPager.setAdapter(new CapitalandHoldingPagerAdapter(this));
		buildIndicators();
	}

	private void fillPage(View page, Map<String, Object> row) {
		ImageView flag = (ImageView) page.findViewById(R.id.normal_currencyImg);
		Object currency = row.get("1028");
		// Codes 0, 1 and 2 pick a flag; any other value, or a missing 1028, hides it.
		if ("0".equals(currency)) {
			flag.setBackgroundResource(R.drawable.china);
		} else if ("1".equals(currency)) {
			flag.setBackgroundResource(R.drawable.usa);
		} else if ("2".equals(currency)) {
			flag.setBackgroundResource(R.drawable.hk);
		} else {
			flag.setVisibility(View.GONE);
		}
		TableLayout table = (TableLayout) page.findViewById(R.id.normal_auto_table);
		table.removeAllViews();
		TableRow tableRow = null;
		int cell = 0;
		for (int i = 0; i < fundKeys.length; i++) {
			// The currency is shown by the flag, so its field takes no cell.
			if ("1028".equals(fundKeys[i])) {
				continue;
			}
			// Each even cell index starts a new TableRow, so the default seven keys, minus 1028,
			// give six fields in three rows of two label-value pairs.
			if (cell % 2 == 0) {
				tableRow = new TableRow(this);
				table.addView(tableRow);
			}
			Object value = row.get(fundKeys[i]);
			tableRow.addView(makeCell(fundNames[i] + ":", 0xff878787));
			// Fields the row map lacks show "---".
			tableRow.addView(makeCell(value == null ? "---" : value.toString(), 0xff4a4a4a));
			cell++;
		}
	}

	private TextView makeCell(String text, int color) {
		TextView tv = new TextView(this);
		tv.setTextColor(color);
		tv.setTextSize(14);
		tv.setPadding(5, 2, 5, 2);
		tv.setText(text);
		return tv;
	}

	private void buildIndicators() {
		tipsGroup.removeAllViews();
		pointViews = new ImageView[pageCount];
		// Sizes are dp scaled to pixels with +0.5 rounding: at density 2 the dot is (int)16.5 = 16
		// px, its slot 20 px and each side margin 10 px.
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < pageCount; i++) {
			ImageView point = new ImageView(this);
			point.setLayoutParams(new ViewGroup.LayoutParams((int) (8 * density + 0.5f), (int) (8 * density + 0.5f)));
			// Only the first dot starts selected, matching the pager's first page.
			point.setBackgroundResource(i == 0 ? R.drawable.point_select : R.drawable.point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (10 * density + 0.5f),
					(int) (10 * density + 0.5f));
			params.leftMargin = (int) (5 * density + 0.5f);
			params.rightMargin = params.leftMargin;
			tipsGroup.addView(point, params);
			pointViews[i] = point;
		}
	}

	/** 标出第一页的币种 */
	final void refreshTabs() {
		// With no funds rows there is no tab to mark.
		if (pageCount > 0) {
			selectTab(0);
		}
	}

	/** 标出 position 页的币种 */
	final void selectTab(int position) {
		// Out-of-range positions are dropped; valid ones go to pageHandler as message 2 with the
		// page in arg1.
		if (position < 0 || position >= rowMaps.size()) {
			return;
		}
		Message msg = pageHandler.obtainMessage(2);
		msg.arg1 = position;
		pageHandler.sendMessage(msg);
	}

	final void updateIndicator(int current) {
		// Marks dot current and resets all others; a value outside the array leaves every dot
		// normal.
		for (int i = 0; i < pointViews.length; i++) {
			pointViews[i].setBackgroundResource(i == current ? R.drawable.point_select : R.drawable.point_normal);
		}
	}

	/** 点币种标签时翻到该币种的页面 */
	final void showCurrency(String currency) {
		// Uses the first row whose 1028 equals the tab's code: with rows for "0" and "1", the
		// dollar tab moves to page 1; no match shows a message and the pager stays where it is.
		for (int i = 0; i < rowMaps.size(); i++) {
			if (currency.equals(rowMaps.get(i).get("1028"))) {
				capitalPager.setCurrentItem(i);
				selectTab(i);
				return;
			}
		}
		showMessage("没有该币种的资金");
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		// Replies with key -1369 are ignored before the records are even checked.
		if (packet.getSessionKey() == -1369) {
			return;
		}
		TradePacket[] records = packet.getRecords();
		// Clears loading whichever request failed, so paging is not left blocked.
		if (records == null) {
			loading = false;
			showMessage("　　连接失败，请重试!");
			return;
		}
		TradeResponse response = TradeResponse.parse(records[0].getData());
		// A failed reply likewise unblocks paging, even when it answers the funds request.
		if (!response.isSuccess()) {
			loading = false;
			showMessage(response.getErrorMessage());
			return;
		}
		if (packet.getSessionKey() == KEY_FUNDS) {
			// Funds replies rebuild rowMaps from scratch, so pages never mix old and new rows.
			rowMaps.clear();
			int count = response.getRowCount();
			for (int i = 0; i < count; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int j = 0; j < fundKeys.length; j++) {
					String value = response.getValue(i, fundKeys[j]);
					if (value != null) {
						map.put(fundKeys[j], value.trim());
					}
				}
				rowMaps.add(map);
			}
			// After this block pageCount equals rowMaps.size(); message 1 is sent whatever the
			// count.
			pageCount = count;
			if (count == 0) {
				showMessage("没有资金显示");
			}
			pageHandler.sendEmptyMessage(1);
		} else if (packet.getSessionKey() == KEY_HOLDINGS) {
			loading = false;
			onHoldings(response);
		}
	}

	private void onHoldings(TradeResponse response) {
		rowCount = response.getRowCount();
		// An empty page clears the table and shows the no-record text instead of data.
		if (rowCount == 0) {
			holdTable.clearData();
			holdTable.setEmptyText("-无记录-");
			holdTable.postInvalidate();
			return;
		}
		String[][] cells = new String[rowCount][holdKeys.length];
		int[][] colors = new int[rowCount][holdKeys.length];
		for (int i = 0; i < rowCount; i++) {
			// One color per row, taken from its 1064 profit field and applied to every cell of
			// that row.
			int color = 0xFF000000;
			for (int j = 0; j < holdKeys.length; j++) {
				String value = response.getValue(i, holdKeys[j]);
				// Missing fields show "--".
				cells[i][j] = value == null ? "--" : value.trim();
				if (holdKeys[j].equals("1064") && value != null) {
					try {
						double profit = Double.parseDouble(value.trim());
						// Positive profit gives red, negative green and zero grey; "-12.5" turns
						// the row green, and an unparsable value leaves it black.
						color = profit > 0 ? 0xFFFF2323 : profit < 0 ? 0xFF3AA34E : 0xFF7D7D7D;
					} catch (NumberFormatException e) {
						color = 0xFF000000;
					}
				}
			}
			for (int j = 0; j < holdKeys.length; j++) {
				colors[i][j] = color;
			}
		}
		// The reply's 1289 is passed as the total row count, and startIndex tells the table which
		// row this page begins at.
		holdTable.setTotalRows(response.getInt("1289"));
		holdTable.setStartIndex(offset);
		holdTable.setFieldCodes(holdKeys);
		holdTable.setData(1, cells, colors);
		holdTable.setAutoPage(false);
		// Compares with the page shown before: forward scrolls only when the table already holds
		// at least 50 rows, backward always; a first page or a repeated offset scrolls nothing.
		if (offset != lastOffset) {
			if (offset > lastOffset) {
				if (holdTable.getRowCount() >= 50) {
					holdTable.loadNextPage();
				}
			} else {
				holdTable.loadPrevPage();
			}
		}
		lastOffset = offset;
	}

	/** 点击持仓记录显示详细信息 */
	@Override
	public void onPreDestroy() {
		int selected = holdTable.getSelectedRow();
		Vector rows = holdTable.getRowCells();
		// Nothing opens without rows, without row cells or without a valid selection.
		if (rowCount == 0 || rows == null || selected < 0 || selected >= rows.size()) {
			return;
		}
		String[] row = (String[]) rows.get(selected);
		StringBuilder sb = new StringBuilder();
		// Each line pairs a title with its cell and stops at the shorter of row and holdNames;
		// null cells show "-".
		for (int i = 0; i < row.length && i < holdNames.length; i++) {
			sb.append("\n").append(holdNames[i]).append(": ").append(row[i] == null ? "-" : row[i]);
		}
		Bundle extras = new Bundle();
		extras.putString("str", sb.toString());
		// The text goes to TradeText under the key "str".
		openScreenWithData(TradeText.class, extras);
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
			// Back moves one page before the first visible row, floored at 0: first visible 30
			// with pageSize 20 gives 10, first visible 5 gives 0; at offset 0 nothing is
			// requested.
			if (offset != 0) {
				offset = Math.max(holdTable.getFirstVisible() - pageSize, 0);
				requestHoldings();
			}
		} else if (index == 3 && holdTable.getRowCells() != null && holdTable.hasMoreRows()) {
			offset = holdTable.getLastVisible() + 1;
			requestHoldings();
		}
	}

	@Override
	public void showMessageRes(int type) {
		// Type 0 is the querying notice, 1 the timeout notice, and any other value the no-data
		// notice.
		String text = type == 0 ? "正在查询请等待......" : type == 1 ? "  网络连接超时请重试......" : "没有取到数据 ";
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void handleError(Exception e) {
		// Only unblocks paging; no message is shown.
		loading = false;
	}

	@Override
	public void loadData() {
		if (holdTable != null) {
			holdTable.postInvalidate();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A buy, sell or transfer while away marks the screen for a reload on return.
		if (refreshReceiver == null) {
			// Registered once, on the first pause, and kept until onDestroy, so broadcasts also
			// arrive while the screen is in front.
			refreshReceiver = new CapitalandHoldingRefreshReceiver(this);
			registerReceiver(refreshReceiver, new IntentFilter("buyOrSellOrTransfer"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one broadcast leads to one reload.
		if (needReload) {
			needReload = false;
			reload();
		}
	}

	final void markReload() {
		needReload = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if a pause ever registered the receiver.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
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
