package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.ctrl.GalleryController;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.MarketConfigLoader;
import com.android.guangda.util.MarketTypeConfig;
import com.android.guangda.vo.Stock2955Vo;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.util.Vector;

import org.json.JSONArray;

/**
 * A 2955 quote table for one market of the list that MarketConfigLoader gives the screen (its
 * key follows the screen's class). The market's code (20000 + type) is the screen id; picking
 * another market in the gallery opens a new instance of the same screen for it. The server pages
 * the rows; the column titles name the cells (Stock2955Vo), the code column last.
 */
abstract class ConfigTableScreen extends WindowsManager {
	private GalleryController marketController;
	private GridImageAdapter popupAdapter;
	TableLayout tableLayout;
	MarketTypeConfig marketInfo;
	String[] headers;
	/** Columns that can be sorted; they get the sort arrow. */
	boolean[] highlightFlags;
	private int selectedIndex;
	private int requestId;
	private byte sortOrder = 0;
	private int sortType;
	private int totalRows;
	private int pageSize;
	/**
	 * scrollOffset is the start row of the request in flight, lastScrollOffset that of the last
	 * reply applied; their difference tells which way the user paged.
	 */
	private int scrollOffset = 0;
	private int lastScrollOffset = 0;

	/** 最新 4, 涨幅 1, 成交量 2, 成交额 3 (module_sub_table_header). */
	private static final int[] SORT_TYPES = { 0, 4, 1, 0, 0, 2, 3, 0, 0, 0 };

	/** The column titles, an array resource whose last title is 代码. */
	int getHeaderArray() {
		return R.array.module_sub_table_header;
	}

	abstract String getScreenTitle();

	/** The 2955 field mask; it decides which fields each record carries. */
	int getFieldMask() {
		return 0x0001;
	}

	/**
	 * The 2955 sort type of each column, 0 for a column that cannot be sorted (最新 4, 涨幅 1,
	 * 成交量 2, 成交额 3).
	 */
	int[] getSortTypes() {
		return SORT_TYPES;
	}

	/** The sort type the table opens with. */
	int getDefaultSortType() {
		return 1;
	}

	/** Position of the screen's button in the task bar. */
	abstract int getTaskBarIndex();

	/**
	 * The HotKeySettingScreen type of the quick keys with which the user picks and orders the
	 * columns after the name, -1 for a table without them.
	 */
	int getHotKeyType() {
		return -1;
	}

	@Override
	public void initViews() {
		popupAdapter = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);
		headers = getResources().getStringArray(getHeaderArray());
		int[] sortTypes = getSortTypes();
		highlightFlags = new boolean[headers.length];
		for (int i = 0; i < headers.length && i < sortTypes.length; i++) {
			highlightFlags[i] = sortTypes[i] != 0;
		}
		sortType = getDefaultSortType();

		RmsAdapter settings = RmsAdapter.getInstance();
		try {
			marketInfo = MarketConfigLoader.loadMarketConfig(settings, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		settings.commit();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			screenId = extras.getInt("screenId");
		}
		// A screen id that matches a market's code selects it; any other id keeps the first
		// market. Without one, the stored default market is used. 1110 (最新浏览) keeps its id and
		// lists the stocks last viewed (AppState.recentCodes) as list 106, in the order viewed.
		selectedIndex = 0;
		if (screenId > 0) {
			for (int j = 0; j < marketInfo.getCodes().length; j++) {
				if (marketInfo.getCodes()[j] == screenId) {
					selectedIndex = j;
					break;
				}
			}
		} else {
			selectedIndex = marketInfo.getSelectedIndex();
		}
		if (screenId != 1110) {
			screenId = marketInfo.getCodes()[selectedIndex];
		}

		initLayout();
		requestId = marketInfo.getTypes()[selectedIndex];
		if (screenId == 1110) {
			requestId = 106;
			tableLayout.setTitle(getString(R.string.zxll));
			tableLayout.setHighlightFlags(new boolean[headers.length]);
		}
		sendRequest(true);
	}

	void initLayout() {
		setContentView(R.layout.table_layout);
		setMainView(findViewById(R.id.table_layout));

		TitleView topbar = (TitleView) findViewById(R.id.table_upbar);
		topbar.setTitle(getScreenTitle());

		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setColumnCount(5);
		tableLayout.setColumnTitles(headers);
		tableLayout.setHighlightFlags(highlightFlags);
		for (int i = 0; i < getSortTypes().length; i++) {
			if (getSortTypes()[i] == sortType) {
				tableLayout.setSelectedCol(i);
			}
		}
		pageSize = AppState.defaultPageSize;

		TaskBar taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setSelectedIndex(getTaskBarIndex());

		LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.table_row_2);
		marketController = new GalleryController(this, marketInfo.getNames());
		marketController.attachContainer(galleryLayout);
		// The gallery row sits under the 48dp title, 40dp high (table_layout); 最新浏览 (1110) lists no
		// market, so it has none.
		marketController.setBounds(new Bounds(0, (int) (48 * AppState.density), AppState.screenWidth,
				(int) ((screenId == 1110 ? 0 : 40) * AppState.density)));
		marketController.showItems();
		marketController.selectItem(selectedIndex);
		tableLayout.setTitle(marketInfo.getNames()[selectedIndex]);
		if (getHotKeyType() >= 0) {
			loadHotKeys(getHotKeyType(), headers);
			applyHotKeys();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The quick keys may have changed in HotKeySettingScreen.
		if (getHotKeyType() >= 0 && tableLayout != null) {
			applyHotKeys();
			tableLayout.postInvalidate();
		}
	}

	/**
	 * The quick keys of HotKeySettingScreen type 0, 1 or 2 (AppState.hotKeyTitles, hotKeyTitles2
	 * or hotKeyTitles3 with their checks and ids; stored as HOTKEY_TITLE / HOTKEY_CHECK /
	 * HOTKEY_ID, with "_2" or "_3" after the last two types), or every column between the name and
	 * the code of header when none are stored (or they do not fit it). Keys that fit are kept.
	 */
	static void loadHotKeys(int type, String[] header) {
		int count = header.length - 2;
		String[] current = type == 0 ? AppState.hotKeyTitles : type == 1 ? AppState.hotKeyTitles2 : AppState.hotKeyTitles3;
		if (current != null && current.length == count) {
			return;
		}
		String[] titles = new String[count];
		boolean[] checks = new boolean[count];
		byte[] ids = new byte[count];
		for (int i = 0; i < count; i++) {
			titles[i] = header[i + 1];
			checks[i] = true;
			ids[i] = (byte) (i + 1);
		}
		String suffix = type == 0 ? "" : "_" + (type + 1);
		RmsAdapter rms = RmsAdapter.getInstance();
		try {
			String storedTitles = rms.getString("HOTKEY_TITLE" + suffix);
			String storedChecks = rms.getString("HOTKEY_CHECK" + suffix);
			byte[] storedIds = rms.getBytes("HOTKEY_ID" + suffix);
			if (storedTitles != null && storedChecks != null && storedIds != null && storedIds.length == count) {
				JSONArray titleArray = new JSONArray(storedTitles);
				JSONArray checkArray = new JSONArray(storedChecks);
				if (titleArray.length() == count && checkArray.length() == count) {
					for (int i = 0; i < count; i++) {
						titles[i] = titleArray.getString(i);
						checks[i] = checkArray.getBoolean(i);
						ids[i] = storedIds[i];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rms.commit();
		if (type == 0) {
			AppState.hotKeyTitles = titles;
			AppState.hotKeyChecks = checks;
			AppState.hotKeyIds = ids;
		} else if (type == 1) {
			AppState.hotKeyTitles2 = titles;
			AppState.hotKeyChecks2 = checks;
			AppState.hotKeyIds2 = ids;
		} else {
			AppState.hotKeyTitles3 = titles;
			AppState.hotKeyChecks3 = checks;
			AppState.hotKeyIds3 = ids;
		}
	}

	/**
	 * Shows the name, then the checked quick-key columns in their order; the sort arrow follows
	 * its column.
	 */
	private void applyHotKeys() {
		boolean[] checks = getHotKeyType() == 0 ? AppState.hotKeyChecks : AppState.hotKeyChecks2;
		byte[] ids = getHotKeyType() == 0 ? AppState.hotKeyIds : AppState.hotKeyIds2;
		byte[] order = new byte[ids.length + 1];
		int count = 1;
		int selected = 0;
		for (int i = 0; i < ids.length; i++) {
			if (checks[i]) {
				order[count] = ids[i];
				if (getSortTypes()[order[count]] == sortType) {
					selected = count;
				}
				count++;
			}
		}
		tableLayout.setColumnOrder(order, count);
		tableLayout.setSelectedCol(selected);
	}

	/**
	 * Fields in the order the server reads them: list type, field mask, sort type, sort order,
	 * start row, row count; list 106 gives its codes in place of the last four.
	 */
	private RequestPacket2 buildRequest(int start, int count) {
		RequestPacket2 request = new RequestPacket2(2955);
		request.writeShort(requestId);
		request.writeShort(getFieldMask());
		if (requestId == 106) {
			request.writeStringArray(AppState.recentCodes);
			return request;
		}
		request.writeByte(sortType);
		request.writeByte(sortOrder);
		request.writeShort(start);
		request.writeShort(count);
		return request;
	}

	private void sendRequest(boolean alsoPing) {
		tableLayout.setSortMode(sortOrder);
		postRequest(lastRequest);
		RequestPacket2 request = buildRequest(scrollOffset, pageSize);
		enqueueRequestQuiet(new RequestPacket(request, screenId), alsoPing);
		request.close();
	}

	/**
	 * Asks again for exactly the rows on view and keeps that request for the timed refresh.
	 */
	public void getFirstFragment() {
		RequestPacket request = new RequestPacket(buildRequest(tableLayout.getFirstVisible(),
				tableLayout.getRowCount()), screenId);
		enqueueRequest(request);
		lastRequest = request;
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		try {
			byte[] data = packet.getPayload(2955);
			if (data == null) {
				return;
			}
			PacketReader2 reader = new PacketReader2(data);
			int reqId = reader.readShort();
			int mask = reader.readShort();
			// A reply to an earlier list (sent before a market change) is dropped.
			if (reqId != requestId) {
				return;
			}
			totalRows = reader.readShort();
			int numRows = reader.readShort();
			String[][] cells = new String[numRows][headers.length];
			int[][] colors = new int[numRows][headers.length];
			Stock2955Vo record = new Stock2955Vo();
			for (int i = 0; i < numRows; i++) {
				record.decode(reader, reqId, mask);
				record.getData(headers, cells[i], colors[i], 0);
			}
			tableLayout.setShadowVisible(scrollOffset + numRows < totalRows);
			tableLayout.setTotalRows(totalRows);
			tableLayout.setStartIndex(scrollOffset);
			// Mode 0 refreshes the rows in place when the window has not moved and the table
			// already holds rows; mode 1 replaces them.
			int updateMode = (scrollOffset == lastScrollOffset && tableLayout.getRowCount() > 0) ? 0 : 1;
			tableLayout.setData(updateMode, cells, colors);
			tableLayout.setAutoPage(false);
			if (scrollOffset != lastScrollOffset) {
				if (scrollOffset > lastScrollOffset) {
					if (tableLayout.getRowCount() >= 50) {
						tableLayout.loadNextPage();
					}
				} else {
					tableLayout.loadPrevPage();
				}
			}
			lastScrollOffset = scrollOffset;
			if (updateMode == 1) {
				getFirstFragment();
			}
		} catch (Exception e) {
			// The next page request starts again from the rows actually shown.
			scrollOffset = lastScrollOffset;
			tableLayout.setAutoPage(false);
			e.printStackTrace();
		}
	}

	@Override
	public void handleError(Exception err) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int code) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}

	/**
	 * A tap on a sortable column title: the same column flips the order, another one sorts by it
	 * from the top.
	 */
	@Override
	public void onTableColumnClick(int column) {
		int newSortType = column < getSortTypes().length ? getSortTypes()[column] : 0;
		if (newSortType == 0) {
			return;
		}
		if (newSortType != sortType) {
			sortOrder = 0;
		} else {
			sortOrder = (sortOrder == 0) ? (byte) 1 : (byte) 0;
		}
		sortType = newSortType;
		scrollOffset = 0;
		lastScrollOffset = 0;
		pageSize = AppState.defaultPageSize;
		tableLayout.resetOffsetY();
		tableLayout.clearData();
		sendRequest(true);
	}

	/**
	 * 2 pages up (ignored at the top), 3 pages down (ignored with no more rows).
	 */
	@Override
	public void onTablePageChanged(int position) {
		if (position == 2) {
			if (scrollOffset != 0) {
				postRequest(lastRequest);
				pageSize = 10;
				scrollOffset = Math.max(tableLayout.getFirstVisible() - pageSize, 0);
				sendRequest(false);
			}
		} else if (position == 3) {
			if (tableLayout.getRowCells() == null || !tableLayout.hasMoreRows()) {
				return;
			}
			postRequest(lastRequest);
			scrollOffset = tableLayout.getLastVisible() + 1;
			pageSize = 10;
			sendRequest(false);
		}
	}

	/**
	 * Another market of the gallery opens its own screen in place of this one.
	 */
	@Override
	public void onSelectionChanged(int index) {
		if (screenId != marketInfo.getCodes()[index]) {
			Bundle extras = new Bundle();
			extras.putInt("screenId", marketInfo.getCodes()[index]);
			if (AppState.lastScreenId == screenId) {
				AppState.lastScreenId = marketInfo.getCodes()[index];
			}
			openScreenWithData(getClass(), extras);
			finish();
		}
	}

	@Override
	public void onPreDestroy() {
		openSelectedRow(this, tableLayout);
	}

	/**
	 * Opens the minute chart of the table's tapped row, with every row's code so the chart can
	 * step through the list.
	 */
	static void openSelectedRow(WindowsManager screen, TableLayout table) {
		Vector<String> rowKeys = table.getRowKeys();
		int selectedRow = table.getSelectedRow();
		if (rowKeys == null || selectedRow < 0 || selectedRow >= rowKeys.size()) {
			return;
		}
		AppState.selectedPosition = selectedRow;
		AppState.codeList = new String[rowKeys.size()];
		rowKeys.copyInto(AppState.codeList);
		Bundle extras = new Bundle();
		extras.putString("code", rowKeys.elementAt(selectedRow));
		extras.putString("name", ((String[]) table.getRowCells().elementAt(selectedRow))[0]);
		screen.openScreenWithData(MinuteScreen.class, extras);
	}

	/**
	 * The market menu of the task bar.
	 */
	@Override
	public void onScreenChanged(int tabIndex) {
		Bundle args = new Bundle();
		switch (tabIndex) {
		case 0:
			args.putInt("screenId", 1110);
			finishOtherScreens(1000);
			openScreenWithData(StockListScreen.class, args);
			break;
		case 1:
			// Bit 13 of the rights decides whether trading is offered; login and trading pick
			// the decision screen's set.
			AppState.hasTrade = ((AppState.permissionFlags >>> 13) & 1) == 1;
			if (AppState.loggedIn) {
				args.putInt("screenId", AppState.hasTrade ? 1001 : 1004);
			} else {
				args.putInt("screenId", AppState.hasTrade ? 1003 : 1002);
			}
			finishOtherScreens(1000);
			openScreenWithData(DecisionSystem.class, args);
			break;
		case 2:
			args.putInt("screenId", 4052);
			finishOtherScreens(1000);
			openScreenWithData(FiveMinuteListScreen.class, args);
			break;
		case 3:
			args.putInt("screenId", 4100);
			args.putInt("datakey", 3001);
			finishOtherScreens(1000);
			openScreenWithData(MyFutruesScreen.class, args);
			break;
		case 4:
			args.putInt("screenId", 2601);
			args.putBoolean("isStock", true);
			finishOtherScreens(1000);
			openScreenWithData(FundListScreen.class, args);
			break;
		case 5:
			if (AppUtils.checkPageAccess(1, this)) {
				args.putInt("screenId", 20109);
				finishOtherScreens(1000);
				openScreenWithData(WorldMarketScreen.class, args);
			}
			break;
		case 6:
			finishOtherScreens(1000);
			openScreen(HKMarketScreen.class);
			break;
		case 7:
			args.putInt("screenId", 20013);
			finishOtherScreens(1000);
			openScreenWithData(BondScreen.class, args);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Leaving the only screen on the stack opens MainScreen first.
			if (AppState.screenStack.size() <= 1) {
				openScreen(MainScreen.class);
			}
			AppState.screenStack.removeElement(this);
			finish();
			break;
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void showPopupWindow() {
		int height = (int) (2 * AppState.rowHeight * AppState.density) + 1;
		setPopupConfig(AppState.screenWidth, height, popupAdapter);
		super.showPopupWindow();
	}
}
