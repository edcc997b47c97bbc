/*
 * Shows a sortable, pageable quote table for one market chosen from a configured list, and
 * switches to other screens from its tab bar. initViews loads the column titles and market config,
 * picks the market, builds the layout, then sends the first 0xB8B request through setSortKey.
 * handleResponse fills the table only for replies whose id matches requestId, then may re-request
 * the visible window through getFirstFragment. scrollOffset, lastScrollOffset, pageSize, tableType
 * and sortOrder are shared between the request builders, the paging and column callbacks, and the
 * response handler.
 */
package com.android.guangda.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.util.Vector;

/**
 * Screen state lives in the fields below; every request is built from their current values, so
 * callbacks must set them before calling sendRequest.
 */
public class HKMarketScreen extends WindowsManager {
	private GalleryController quoteController;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	private TableLayout tableLayout;
	private MarketTypeConfig marketInfo;
	/**
	 * Loaded in initViews before initLayout. handleResponse sizes each row from it and writes
	 * columns 0 to 9, so it must hold at least ten titles.
	 */
	private String[] headers = null;
	/**
	 * Flips between 0 and 1 in onTableColumnClick and is also pushed to the table as its sort
	 * mode.
	 */
	private byte sortOrder = 0;
	private int totalRows;
	private int pageSize = 0;
	/**
	 * Echoed back by the server; handleResponse drops any reply whose first short differs from
	 * this value.
	 */
	private int requestId = 0;
	private int sortField = 1;
	/**
	 * Set from the clicked column in onTableColumnClick (4, 1 or 0). It starts at 1, matching the
	 * column selected in initLayout.
	 */
	private int tableType = 1;
	private int scrollOffset = 0;
	/**
	 * The offset of the last reply applied. handleResponse compares it with scrollOffset to choose
	 * a full or in-place update and the paging direction.
	 */
	private int lastScrollOffset = 0;

	boolean[] highlightFlags = new boolean[9];
	private int selectedIndex;

	/**
	 * Builds and queues one 0xB8B request for pageSize rows starting at scrollOffset. lastRequest
	 * is handed to postRequest first, but it is not replaced here; only getFirstFragment stores
	 * it.
	 */
	private void sendRequest(boolean alsoPing) {
		tableLayout.setSortMode(sortOrder);
		postRequest(lastRequest);

		// Field order (id, sort field, table type, sort order, start, count) matches what
		// getFirstFragment writes.
		RequestPacket2 tas = new RequestPacket2(0xB8B);
		tas.writeShort(requestId);
		tas.writeShort(sortField);
		tas.writeByte(tableType);
		tas.writeByte(sortOrder);
		tas.writeShort(scrollOffset);
		tas.writeShort(pageSize);

		RequestPacket wrapper = new RequestPacket(tas, screenId);
		enqueueRequestQuiet(wrapper, alsoPing);
		tas.close();
	}

	/**
	 * Starts a fresh list: both offsets go to zero, so the reply is taken as a full replace
	 * (updateMode 1).
	 */
	private void setSortKey(int req) {
		scrollOffset = 0;
		lastScrollOffset = 0;

		requestId = req;
		sendRequest(true);
	}

	@Override
	public void onOptionItemSelected(int code) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(ResponsePacket pkt) {
		try {
			byte[] data = pkt.getPayload(0xB8B);
			if (data == null)
				return;
			PacketReader2 os = new PacketReader2(data);
			int reqId = os.readShort();
			os.readShort();
			// Replies to an older requestId, for example one sent before a market or sort change,
			// are ignored.
			if (reqId == requestId) {
				totalRows = os.readShort();
				int numRows = os.readShort();
				int colCount = headers.length;
				String[][] cellData = new String[numRows][colCount];
				int[][] colors = new int[numRows][colCount];
				int endIdx = numRows - 1;
				int k;
				boolean showShadow = false;

				// The shadow marks rows beyond this reply. Example: offset 20, 10 rows, 50 total
				// gives 30 < 50, so it is shown.
				if (scrollOffset + numRows < totalRows) {
					showShadow = true;
				}
				tableLayout.setShadowVisible(showShadow);
				tableLayout.setTotalRows(totalRows);

				// Rows arrive in server order. The index endIdx - i maps them to 0..endIdx in that
				// same order. With 3 rows, i = 2, 1, 0 fill rows 0, 1, 2.
				for (int i = endIdx; i >= 0; i--) {
					String market = os.readString();

					cellData[Math.abs(i - endIdx) + 0][0] = os.readString();// 股票名称
					colors[Math.abs(i - endIdx) + 0][0] = 0xFFFF9C00;

					int decimals = os.readByte();// 小数点
					os.readByte();
					int prevClose = os.readInt();// 昨收
					os.readInt();
					int lastPrice = os.readInt();// 现价
					int highPrice = os.readInt();// 最高
					int lowPrice = os.readInt();// 最低
					int amount = os.readInt();// 成交额(万元)
					os.readShort();
					int volume = os.readInt();// 成交量

					cellData[Math.abs(i - endIdx) + 0][1] = NumberFormatter.formatPrice(lastPrice, decimals);// 现价
					colors[Math.abs(i - endIdx) + 0][1] = NumberFormatter.colorOf(lastPrice, prevClose);

					cellData[Math.abs(i - endIdx) + 0][2] = NumberFormatter.formatChangePercent(lastPrice, prevClose);// 涨幅
					colors[Math.abs(i - endIdx) + 0][2] = colors[Math.abs(i - endIdx) + 0][1];

					cellData[Math.abs(i - endIdx) + 0][3] = NumberFormatter.formatChange(lastPrice, prevClose, decimals);// 涨跌
					colors[Math.abs(i - endIdx) + 0][3] = colors[Math.abs(i - endIdx) + 0][1];

					cellData[Math.abs(i - endIdx) + 0][4] = NumberFormatter.formatPrice(prevClose, decimals);// 昨收
					colors[Math.abs(i - endIdx) + 0][4] = 0xFFFFFFFF;

					cellData[Math.abs(i - endIdx) + 0][5] = AppUtils.formatAmount(NumberFormatter.unpackLong(volume));
					colors[Math.abs(i - endIdx) + 0][5] = 0xFFFFFF00;

					// The amount arrives in units of ten thousand, so it is multiplied by 10000
					// before formatting.
					cellData[Math.abs(i - endIdx) + 0][6] = AppUtils.formatAmount(NumberFormatter.unpackLong(amount) * 10000L);
					colors[Math.abs(i - endIdx) + 0][6] = 0xFF00FFFF;

					cellData[Math.abs(i - endIdx) + 0][7] = NumberFormatter.formatPrice(highPrice, decimals);// 最高
					colors[Math.abs(i - endIdx) + 0][7] = NumberFormatter.colorOf(highPrice, prevClose);

					cellData[Math.abs(i - endIdx) + 0][8] = NumberFormatter.formatPrice(lowPrice, decimals);// 最低
					colors[Math.abs(i - endIdx) + 0][8] = NumberFormatter.colorOf(lowPrice, prevClose);

					cellData[Math.abs(i - endIdx) + 0][9] = market;// 市场名称
					colors[Math.abs(i - endIdx) + 0][9] = 0xFFFFFF00;
				}// for

				// When the whole list fits in this reply, the cells are copied into fresh arrays
				// before being handed to the table. The update steps after the copy are the same
				// as in the general path below.
				if (totalRows <= numRows) {
					String[][] updData = new String[numRows][headers.length];
					int[][] updColors = new int[numRows][headers.length];
					for (k = 0; k < numRows; k++) {
						for (int j = 0; j < headers.length; j++) {
							updData[k][j] = cellData[k][j];
							updColors[k][j] = colors[k][j];
						}
					}// for

					tableLayout.setStartIndex(scrollOffset);
					int updateMode;
					// Mode 0 refreshes rows in place when the window has not moved and rows exist.
					// Mode 1 replaces the table and then calls getFirstFragment to request the
					// visible window.
					if (scrollOffset == lastScrollOffset && tableLayout.getRowCount() > 0) {
						updateMode = 0;
					} else {
						updateMode = 1;
					}
					tableLayout.setData(updateMode, updData, updColors);
					tableLayout.setAutoPage(false);

					if (scrollOffset != lastScrollOffset) {
						if (scrollOffset > lastScrollOffset) {
							// Moving forward only loads the next page once the table holds at
							// least 50 rows. Moving back always loads the previous page.
							if (tableLayout.getRowCount() >= 50) {
								tableLayout.loadNextPage();
							}
						} else {
							tableLayout.loadPrevPage();
						}
					}
					lastScrollOffset = scrollOffset;
					if (updateMode == 1)
						getFirstFragment();
					return;
				}
				tableLayout.setStartIndex(scrollOffset);
				int updateMode;
				if (scrollOffset == lastScrollOffset && tableLayout.getRowCount() > 0) {
					updateMode = 0;
				} else {
					updateMode = 1;
				}
				tableLayout.setData(updateMode, cellData, colors);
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
				if (updateMode == 1)
					getFirstFragment();
			}
		} catch (Exception e) {
			// Rolls the offset back to the last applied window, so the next page move starts from
			// rows that are actually shown.
			scrollOffset = lastScrollOffset;
			tableLayout.setAutoPage(false);
			e.printStackTrace();
		}
	}

	@Override
	public void handleError(Exception err) {
	}

	/**
	 * Re-requests exactly the rows the table shows (first visible row, current row count) with the
	 * current sort. The request is stored in lastRequest, which sendRequest later passes to
	 * postRequest.
	 */
	public void getFirstFragment() {
		RequestPacket2 tas = new RequestPacket2(0xB8B);

		tas.writeShort(requestId);
		tas.writeShort(sortField);
		tas.writeByte(tableType);
		tas.writeByte(sortOrder);

		tas.writeShort(tableLayout.getFirstVisible());
		tas.writeShort(tableLayout.getRowCount());

		RequestPacket req = new RequestPacket(tas, screenId);
		enqueueRequest(req);
		lastRequest = req;
	}

	/**
	 * Inflates the table screen and sizes the table from AppState.quoteBounds. It needs headers,
	 * marketInfo and selectedIndex set first, as initViews does.
	 */
	public void initLayout() {
		setContentView(R.layout.table_layout);
		setMainView(findViewById(R.id.table_layout));

		TitleView topbar = (TitleView) findViewById(R.id.table_upbar);
		topbar.setTitle(getString(R.string.gghq));

		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setColumnTitles(headers);
		tableLayout.setHighlightFlags(highlightFlags);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.quoteBounds.getWidth(),
				AppState.quoteBounds.getHeight());
		params.setMargins(AppState.quoteBounds.getLeft(), AppState.quoteBounds.getTop(), 0, 0);
		tableLayout.setLayoutParams(params);
		tableLayout.setSelectedCol(2);
		// Page moves in onTablePageChanged drop this to 10, and onTableColumnClick restores the
		// default.
		pageSize = AppState.defaultPageSize;

		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setBarType(14);
		taskBar.setSelectedIndex(5);

		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.table_row_2);
		quoteController = new GalleryController(this, marketInfo.getNames());
		quoteController.attachContainer(btnLayout);
		quoteController.setBounds(AppState.bottomBounds);
		quoteController.showItems();
		quoteController.selectItem(selectedIndex);
		String marketName = marketInfo.getNames()[selectedIndex];
		tableLayout.setTitle(marketName);

		// orientation is 0 in portrait (see onConfigurationChanged). In any other orientation the
		// bottom button and task bar are hidden.
		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScreenChanged(int tabIndex) {
		switch (tabIndex) {
		case 0: // 自选
			finishOtherScreens(1000);
			Bundle args = new Bundle();
			args.putInt("screenId", 1110);
			openScreenWithData(StockListScreen.class, args);
			break;

		case 1:// 决策
			AppState.hasTrade = false;
			// Bit 13 of AppState.permissionFlags decides whether trading is offered.
			if (((AppState.permissionFlags >>> 13) & 1) == 1) {
				AppState.hasTrade = true;
			}

			Bundle args_1 = new Bundle();
			// Each combination of login state and trade flag opens the decision screen with its
			// own screenId.
			if (AppState.loggedIn == true && AppState.hasTrade == true) {
				args_1.putInt("screenId", 1001);
			} else if (AppState.loggedIn == false && AppState.hasTrade == true) {
				args_1.putInt("screenId", 1003);
			} else if (AppState.loggedIn == true && AppState.hasTrade == false) {
				args_1.putInt("screenId", 1004);
			} else {
				args_1.putInt("screenId", 1002);
			}
			finishOtherScreens(1000);
			openScreenWithData(DecisionSystem.class, args_1);
			break;

		case 2:
			finishOtherScreens(1000);
			Bundle fiveBundle = new Bundle();
			fiveBundle.putInt("screenId", 4052);
			openScreenWithData(FiveMinuteListScreen.class, fiveBundle);
			break;

		case 3:// 期货
			finishOtherScreens(1000);
			Bundle futuresBundle = new Bundle();
			futuresBundle.putInt("screenId", 4100);
			futuresBundle.putInt("datakey", 3001);
			openScreenWithData(MyFutruesScreen.class, futuresBundle);
			break;

		case 4:// 基金
			finishOtherScreens(1000);
			Bundle fundBundle = new Bundle();
			fundBundle.putInt("screenId", 2601);
			fundBundle.putBoolean("isStock", true);
			openScreenWithData(FundListScreen.class, fundBundle);
			break;

		case 5:// 市场
			if (AppUtils.checkPageAccess(1, this)) {
				finishOtherScreens(1000);
				// Reuses the args variable declared in case 0, because all cases share one switch
				// scope. The new screen only opens when checkPageAccess allows it.
				args = new Bundle();
				args.putInt("screenId", 20109);
				openScreenWithData(WorldMarketScreen.class, args);
			}
			break;

		case 7:// 债券
			finishOtherScreens(1000);
			Bundle bondBundle = new Bundle();
			bondBundle.putInt("screenId", 20013);
			openScreenWithData(BondScreen.class, bondBundle);
			break;
		}
	}


	private GridImageAdapter popupAdapter = null;
	@Override
	public void initViews() {
		popupAdapter = new GridImageAdapter(this, 2,
				AppConstants.menuIconIds, AppConstants.menuNames);
		headers = getResources().getStringArray(R.array.default_table_header);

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

		// A positive screenId from the intent is looked up among the market codes; if none
		// matches, selectedIndex stays 0. Otherwise the stored selection and its code are used.
		if (screenId > 0) {
			for (int j = 0; j < marketInfo.getCodes().length; j++) {
				if (marketInfo.getCodes()[j] == screenId) {
					selectedIndex = j;
					break;
				}
			}
		} else {
			selectedIndex = marketInfo.getSelectedIndex();
			screenId = marketInfo.getCodes()[selectedIndex];
		}

		initLayout();
		// The selected market's type becomes requestId for the first request.
		setSortKey(marketInfo.getTypes()[selectedIndex]);
		AppUtils.recordCode("", 0x418);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}

	@Override
	public void onTableColumnClick(int progress) {
		AppUtils.logDebug("seqtable id = " + progress);
		int newTableType = 0;

		switch (progress) {
		case 1:
			newTableType = 4;
			break;

		case 2:
			newTableType = 1;
			break;

		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			newTableType = 0;
			break;
		}

		if (newTableType != tableType) {
			sortOrder = 0;
		} else {
			sortOrder = (sortOrder == 0) ? (byte) 1 : (byte) 0;
		}

		tableType = newTableType;
		scrollOffset = 0;
		lastScrollOffset = 0;
		// Restores the full page size that page moves drop to 10.
		pageSize = AppState.defaultPageSize;

		tableLayout.resetOffsetY();
		tableLayout.clearData();
		sendRequest(true);
	}

	@Override
	public void onSelectionChanged(int selectedIndex) {
		if (screenId != marketInfo.getCodes()[selectedIndex]) {
			Bundle extras = new Bundle();
			extras.putInt("screenId", marketInfo.getCodes()[selectedIndex]);
			if (AppState.lastScreenId == this.screenId) {
				AppState.lastScreenId = marketInfo.getCodes()[selectedIndex];
			}
			openScreenWithData(HKMarketScreen.class, extras);
			finish();
		}
	}

	@Override
	public void onTablePageChanged(int position) {
		if (position == 2) {
			if (scrollOffset != 0) {
				postRequest(lastRequest);
				pageSize = 10;
				// Example: first visible row 25 gives offset 15; row 6 clamps to 0. Paging back is
				// skipped entirely when scrollOffset is already 0.
				scrollOffset = tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout.getFirstVisible() - pageSize
						: 0;
				sendRequest(false);
			}
		} else if (position == 3) {
			if (tableLayout.getRowCells() == null) {
				return;
			}

			if (!tableLayout.hasMoreRows()) {
				return;
			}

			postRequest(lastRequest);
			// Example: last visible row 49 gives offset 50. It only runs when row cells exist and
			// the table reports more rows.
			scrollOffset = tableLayout.getLastVisible() + 1;
			pageSize = 10;
			sendRequest(false);
		}
	}

	@Override
	public void onAdReady(int adType) {
		super.onAdReady(adType);
		if (adType == 1) {
			updateRefreshTimeWithDelay();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait (1) becomes 0 and landscape (2) becomes 1, the values onSetupExtra and
		// initLayout test.
		orientation = newConfig.orientation - 1;
		AppUtils.logDebug("orientation = " + orientation);
		updateMetrics();
		// onSetupExtra must run before the lines below, since they read the quoteBounds and
		// bottomBounds it recomputes.
		onSetupListeners();
		onSetupExtra();
		hidePopupWindow();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.quoteBounds.getWidth(),
				AppState.quoteBounds.getHeight());
		params.setMargins(AppState.quoteBounds.getLeft(), AppState.quoteBounds.getTop(), 0, 0);
		tableLayout.setLayoutParams(params);
		tableLayout.setTableArea(AppState.quoteBounds);
		tableLayout.resetOffsetY();

		tableLayout.refreshData();
		tableLayout.updateScrollLimits();
		quoteController.setBounds(AppState.bottomBounds);
	}

	int lastKeyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.logDebug("keyCode=" + keyCode);
		lastKeyCode = keyCode;
		switch (lastKeyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;

		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;

		case KeyEvent.KEYCODE_BACK:
			// Opens the main screen when this is the last stacked screen, then removes this screen
			// from AppState.screenStack and finishes. Always returns false.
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
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AppUtils.logDebug("release=" + keyCode);
		lastKeyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch at the activity level.
		return true;
	}

	@Override
	public void showPopupWindow() {
		// Two rows high plus one pixel. Example: rowHeight 40 and density 1.5 give 121.
		int height = (int) (2 * AppState.rowHeight * AppState.density) + 1;
		setPopupConfig(AppState.screenWidth, height, popupAdapter);
		super.showPopupWindow();
	}

	@Override
	public void onSetupExtra() {
		// Computed only once, while bottomBarHeight is still 0.
		if (AppState.bottomBarHeight == 0) {
			AppState.bottomBarHeight = (int) (NumberFormatter.textHeight * AppState.heightScale
					+ 4.0F * AppState.density);
		}

		if (orientation == 0) {
			// Portrait also subtracts the bottom bar and userLevel. Example: height 800, header
			// 60, toolbar 100 (30 after the integer 30%), bar 40, userLevel 0 gives a table height
			// of 670.
			AppState.quoteBounds = new Bounds(0, AppState.headerHeight, AppState.screenWidth,
					AppState.screenHeight - AppState.toolbarHeight * 30 / 100 - AppState.headerHeight
							- AppState.bottomBarHeight - AppState.userLevel);
		} else {
			AppState.quoteBounds = new Bounds(0, AppState.headerHeight, AppState.screenWidth, AppState.screenHeight
					- AppState.headerHeight - AppState.toolbarHeight * 30 / 100);
		}

		// The bottom strip starts right under the table and is 30% of the toolbar height.
		AppState.bottomBounds = new Bounds(0, AppState.headerHeight + AppState.quoteBounds.getHeight(),
				AppState.screenWidth, AppState.toolbarHeight * 30 / 100);
	}

	@Override
	public void onSetupListeners() {
	}

	@Override
	public void onPreDestroy() {
		Vector<String> rowKeys = tableLayout.getRowKeys();
		if (rowKeys == null) {
			return;
		}
		int selectedRow = tableLayout.getSelectedRow();
		int rowCount = rowKeys.size();
		if (selectedRow < 0 || selectedRow >= rowCount) {
			return;
		}
		String code = rowKeys.elementAt(selectedRow);
		String name = ((String[]) tableLayout.getRowCells().elementAt(selectedRow))[0];
		AppState.selectedPosition = selectedRow;
		AppState.codeList = new String[rowCount];
		for (int i = 0; i < rowKeys.size(); i++) {
			AppState.codeList[i] = rowKeys.elementAt(i);
		}

		Bundle extras = new Bundle();
		extras.putString("code", code);
		extras.putString("name", name);
		openScreenWithData(MinuteScreen.class, extras);
		MinuteScreen.attachManager(this);
	}
}
