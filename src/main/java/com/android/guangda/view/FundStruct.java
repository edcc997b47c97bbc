/*
 * Shows a fund data table on an Android screen: it sends one request for the code in `titleText`,
 * decodes the reply into parallel grids of strings and text colors, and hands those grids to a
 * `TableLayout`. `initViews` reads the launch extras and calls `initScreen`, which lays out the
 * table and only then sends request 2314 through `getFirstFragment`. `handleResponse` checks each
 * payload id it knows in turn, so one response may fill the table more than once.
 * `onTablePageChanged` sets `rowOffset` and `pageSize`. When the next reply arrives,
 * `handleResponse` compares `rowOffset` with `lastRowOffset` to decide how to apply the new rows
 * and which way to page. `onSetupExtra` recomputes the bounds that `onConfigurationChanged`
 * applies after a rotation.
 */
package com.android.guangda.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;

import java.util.Vector;

public class FundStruct extends WindowsManager {
	private TableLayout tableLayout;
	private TaskBar taskBar;
	private GalleryController priceController;
	private BottomButton bottomButton;
	private GridImageAdapter dataService = null;
	private String[] headers = null;
	private int[] tabCodes1 = {
			2612, 2614, 2615, 2616
			};
	private int[] tabCodes2 = {
			2611, 2613
			};
	private byte tabIndex = 0;
	/**
	 * Index of the first row that the pending page covers; `onTablePageChanged` moves it, and
	 * `handleResponse` passes it to `setStartIndex`.
	 */
	private int rowOffset = 0;
	/**
	 * Offset of the last page applied. It equals `rowOffset` when no page move is pending, and
	 * both the data branches and the error path resync it.
	 */
	private int lastRowOffset = 0;
	/**
	 * Starts at `AppState.defaultPageSize` and becomes 10 after any page move. The 2313, 2314 and
	 * 2312 branches compare the row count against it to decide whether to size the grid with an
	 * extra row.
	 */
	private int pageSize;
	private boolean reloadFlag;
	/**
	 * Set only by `onSetupExtra`. `onConfigurationChanged` calls that method before it reads this
	 * field for screens 2601 and 2602.
	 */
	private Bounds tableArea;

	/**
	 * Builds request 2314 carrying `titleText`, wraps it with this screen's id and queues it
	 * quietly. The inner request is closed only after it has been wrapped and queued.
	 */
	private void getFirstFragment() {
		RequestPacket2 request = new RequestPacket2(2314);
		request.writeString(titleText);
		RequestPacket reqpack = new RequestPacket(request, this.screenId);
		this.enqueueRequestQuiet(reqpack, true);
		request.close();

	}

	/**
	 * Guards every payload decoder. A negative count, or a count larger than the chunk's byte
	 * length (for example 300 rows claimed in a 120-byte chunk), throws here before any array is
	 * allocated, and `handleResponse`'s catch block absorbs the exception.
	 */
	private static int checkRowCount(int count, int payloadLength) {
		// every row occupies at least one byte of the payload
		if (count < 0 || count > payloadLength) {
			throw new IllegalArgumentException("row count " + count + " exceeds payload of " + payloadLength + " bytes");
		}
		return count;
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int itemId) {
	}

	/**
	 * The table is sized to `AppState.fullBounds`. Its columns come from the `fund_table_header_5`
	 * array, whose length sets the width of every grid built in `handleResponse`.
	 */
	public void initScreen(int screenId, boolean reload) {
		this.screenId = screenId;
		setContentView(R.layout.table_layout3);
		setMainView(findViewById(R.id.table3_layout));
		taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
		tableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.fullBounds.getWidth(), AppState.fullBounds.getHeight());
		params.setMargins(AppState.fullBounds.getLeft(), AppState.fullBounds.getTop(), 0, 0);
		reloadFlag = reload;
		new StringBuilder(String.valueOf(subTitle)).append("(").append(getString(R.string.cyrjg)).append(")").toString();
		String[] columnTitles = getResources().getStringArray(R.array.fund_table_header_5);
		tableLayout.setColumnTitles(columnTitles);
		tableLayout.setHighlightFlags(null);
		tableLayout.setSelectedCol(0);
		tableLayout.setLayoutParams(params);
		tableLayout.setTitle(columnTitles[0]);
		tableLayout.setPlainMode(true);
		tableLayout.setFixedFirstColumn(false);
		this.pageSize = AppState.defaultPageSize;
		bottomButton = (BottomButton) findViewById(R.id.table3_button);
		taskBar.setSelectedIndex(-1);
		taskBar.setBarType(5);
		// `orientation` is 0 only in portrait (see `onConfigurationChanged`). In any other
		// orientation the button and task bar are set to 4, which is `View.INVISIBLE`.
		if (orientation != 0) {
			bottomButton.setVisibility(4);
			taskBar.setVisibility(4);
		}
		// Sent last so that the column titles are already set when the reply is decoded, since the
		// grid width is read from them.
		getFirstFragment();
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		try {
			byte[] chunk;
			PacketReader2 reader;
			int rowCount;
			int resultRows;
			int columns;
			// Payload 2300 holds a row count, then per row: a code string, a name string, a
			// decimals byte, then current, previous, another price and a plain integer. After the
			// rows comes a short holding the total row count. Columns 0 to 6 are written, so the
			// header array must have at least seven titles.
			chunk = response.getPayload(2300);
			if (chunk != null) {
				reader = new PacketReader2(chunk);
				rowCount = checkRowCount(reader.readShort(), chunk.length);
				columns = this.tableLayout.getColumnTitles().length;
				String[][] stringArray = new String[rowCount][columns];
				int[][] arrayOfInt = new int[rowCount][columns];
				for (int i = rowCount - 1; i >= 0; i--) {
					String code = reader.readString();
					// `Math.abs(i - (rowCount - 1))` turns the descending loop into ascending row
					// indexes. With `rowCount` 3, i = 2, 1, 0 maps to rows 0, 1, 2, so rows keep
					// the order they were read in.
					stringArray[Math.abs(i - (rowCount - 1))][0] = reader.readString();
					arrayOfInt[Math.abs(i - (rowCount - 1))][0] = 0xFFFF9C00;
					int decimals = reader.readByte();
					int current = reader.readInt();
					int previous = reader.readInt();
					stringArray[Math.abs(i - (rowCount - 1))][1] = NumberFormatter.formatPrice(current, decimals);
					// The current price and its change percent share the color that
					// `colorOf(current, previous)` chooses. All other columns use fixed colors.
					arrayOfInt[Math.abs(i - (rowCount - 1))][1] = NumberFormatter.colorOf(current, previous);
					stringArray[Math.abs(i - (rowCount - 1))][2] = NumberFormatter.formatChangePercent(current, previous);
					arrayOfInt[Math.abs(i - (rowCount - 1))][2] = arrayOfInt[Math.abs(i - (rowCount - 1))][1];
					stringArray[Math.abs(i - (rowCount - 1))][3] = NumberFormatter.formatPrice(reader.readInt(), decimals);
					arrayOfInt[Math.abs(i - (rowCount - 1))][3] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][4] = String.valueOf(reader.readInt());
					arrayOfInt[Math.abs(i - (rowCount - 1))][4] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][5] = NumberFormatter.formatPrice(previous, decimals);
					arrayOfInt[Math.abs(i - (rowCount - 1))][5] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][6] = code;
					arrayOfInt[Math.abs(i - (rowCount - 1))][6] = Color.YELLOW;
				}
				int totalRows = reader.readShort();
				// More rows exist past this page when offset plus rows read is below the total.
				// For example, offset 40 with 10 rows and a total of 60 gives 50 < 60, so the
				// shadow is shown.
				boolean hasMore = this.rowOffset + rowCount < totalRows;
				this.tableLayout.setShadowVisible(hasMore);
				this.tableLayout.setTotalRows(totalRows);
				this.tableLayout.setStartIndex(this.rowOffset);
				// The first argument is 0 when no page move is pending and the table already has
				// rows, and 1 otherwise (a page move or an empty table).
				this.tableLayout.setData(((this.rowOffset == this.lastRowOffset) && (this.tableLayout.getRowCount() > 0)) ? 0 : 1, stringArray, arrayOfInt);
				this.tableLayout.setAutoPage(false);
				// After a forward move the table pages ahead only when it already holds at least
				// 50 rows; after a backward move it always pages back.
				if (this.rowOffset != this.lastRowOffset) {
					if (this.rowOffset > this.lastRowOffset) {
						if (this.tableLayout.getRowCount() >= 50) {
							this.tableLayout.loadNextPage();
						}
					} else {
						this.tableLayout.loadPrevPage();
					}
				}
				// Recorded so the next reply is compared against this page and not treated as
				// another move.
				this.lastRowOffset = this.rowOffset;
			}
			// Same row layout as 2300 except that five integers follow the decimals byte. Every
			// value column is white. Column 5 takes the fifth integer unformatted, and column 4
			// takes the fourth integer formatted, so the columns are filled out of read order.
			chunk = response.getPayload(2301);
			if (chunk != null) {
				reader = new PacketReader2(chunk);
				rowCount = checkRowCount(reader.readShort(), chunk.length);
				columns = this.tableLayout.getColumnTitles().length;
				String[][] stringArray = new String[rowCount][columns];
				int[][] arrayOfInt = new int[rowCount][columns];
				for (int i = rowCount - 1; i >= 0; i--) {
					String code = reader.readString();
					stringArray[Math.abs(i - (rowCount - 1))][0] = reader.readString();
					arrayOfInt[Math.abs(i - (rowCount - 1))][0] = 0xFFFF9C00;
					int decimals = reader.readByte();
					int firstValue = reader.readInt();
					int secondValue = reader.readInt();
					int gd = reader.readInt();
					int jk = reader.readInt();

					stringArray[Math.abs(i - (rowCount - 1))][1] = NumberFormatter.formatPrice(firstValue, decimals);
					arrayOfInt[Math.abs(i - (rowCount - 1))][1] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][2] = NumberFormatter.formatPrice(secondValue, decimals);
					arrayOfInt[Math.abs(i - (rowCount - 1))][2] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][3] = NumberFormatter.formatPrice(gd, decimals);
					arrayOfInt[Math.abs(i - (rowCount - 1))][3] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][5] = String.valueOf(reader.readInt());
					arrayOfInt[Math.abs(i - (rowCount - 1))][5] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][4] = NumberFormatter.formatPrice(jk, decimals);
					arrayOfInt[Math.abs(i - (rowCount - 1))][4] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][6] = code;
					arrayOfInt[Math.abs(i - (rowCount - 1))][6] = Color.YELLOW;
				}
				int totalRows = reader.readShort();
				boolean hasMore = this.rowOffset + rowCount < totalRows;
				this.tableLayout.setShadowVisible(hasMore);
				this.tableLayout.setTotalRows(totalRows);
				this.tableLayout.setStartIndex(this.rowOffset);
				this.tableLayout.setData(((this.rowOffset == this.lastRowOffset) && (this.tableLayout.getRowCount() > 0)) ? 0 : 1, stringArray, arrayOfInt);
				this.tableLayout.setAutoPage(false);
				if (this.rowOffset != this.lastRowOffset) {
					if (this.rowOffset > this.lastRowOffset) {
						if (this.tableLayout.getRowCount() >= 50) {
							this.tableLayout.loadNextPage();
						}
					} else {
						this.tableLayout.loadPrevPage();
					}
				}
				this.lastRowOffset = this.rowOffset;
			}
			// Rows here are four integers with no strings. The table's total is set to this page's
			// row count and the shadow is hidden. No paging call is made; only the offset is
			// recorded.
			chunk = response.getPayload(2313);
			if (chunk != null) {
				reader = new PacketReader2(chunk);
				rowCount = checkRowCount(reader.readShort(), chunk.length);
				// The grid gets one spare row when the page is full and another when the offset is
				// past 0. For example, pageSize 10, 10 rows read and offset 20 give 12 rows, and
				// the last two stay null because the loop fills only `rowCount` rows.
				resultRows = rowCount + ((rowCount == this.pageSize) ? 1 : 0);
				resultRows += (this.rowOffset > 0 ? 1 : 0);
				this.tableLayout.setShadowVisible(false);
				this.tableLayout.setTotalRows(rowCount);
				columns = this.tableLayout.getColumnTitles().length;
				String[][] stringArray = new String[resultRows][columns];
				int[][] arrayOfInt = new int[resultRows][columns];
				for (int i = rowCount - 1; i >= 0; i--) {
					int m = reader.readInt();
					int j = reader.readInt();
					int k = reader.readInt();
					int n = reader.readInt();
					stringArray[Math.abs(i - (rowCount - 1))][0] = String.valueOf(m);
					arrayOfInt[Math.abs(i - (rowCount - 1))][0] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][1] = String.valueOf(j);
					arrayOfInt[Math.abs(i - (rowCount - 1))][1] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][2] = String.valueOf(k);
					arrayOfInt[Math.abs(i - (rowCount - 1))][2] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][3] = String.valueOf(n);
					arrayOfInt[Math.abs(i - (rowCount - 1))][3] = Color.WHITE;
					// Column 4 is j + k - n and column 5 is k - n. For example, j = 5, k = 3, n =
					// 2 gives 6 and 1. Plain int arithmetic wraps on overflow.
					stringArray[Math.abs(i - (rowCount - 1))][4] = String.valueOf(j + k - n);
					arrayOfInt[Math.abs(i - (rowCount - 1))][4] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][5] = String.valueOf(k - n);
					arrayOfInt[Math.abs(i - (rowCount - 1))][5] = Color.WHITE;
				}
				this.tableLayout.setStartIndex(this.rowOffset);
				this.tableLayout.setData(((this.rowOffset == this.lastRowOffset) && (this.tableLayout.getRowCount() > 0)) ? 0 : 1, stringArray, arrayOfInt);
				this.tableLayout.setAutoPage(false);
				this.lastRowOffset = this.rowOffset;
			}
			// The reply to the request sent by `getFirstFragment`. Each row has five integers, and
			// the grid is sized the same way as for 2313.
			chunk = response.getPayload(2314);
			if (chunk != null) {
				reader = new PacketReader2(chunk);
				rowCount = checkRowCount(reader.readShort(), chunk.length);
				resultRows = rowCount + ((rowCount == this.pageSize) ? 1 : 0);
				resultRows += (this.rowOffset > 0 ? 1 : 0);
				this.tableLayout.setShadowVisible(false);
				this.tableLayout.setTotalRows(rowCount);
				columns = this.tableLayout.getColumnTitles().length;
				String[][] stringArray = new String[resultRows][columns];
				int[][] arrayOfInt = new int[resultRows][columns];
				for (int i = rowCount - 1; i >= 0; i--) {
					int m = reader.readInt();
					int j = reader.readInt();
					int k = reader.readInt();
					int n = reader.readInt();
					int jj = reader.readInt();
					stringArray[Math.abs(i - (rowCount - 1))][0] = String.valueOf(m);
					arrayOfInt[Math.abs(i - (rowCount - 1))][0] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][1] = String.valueOf(j);
					arrayOfInt[Math.abs(i - (rowCount - 1))][1] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][2] = String.valueOf(k);
					arrayOfInt[Math.abs(i - (rowCount - 1))][2] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][3] = String.valueOf(n);
					arrayOfInt[Math.abs(i - (rowCount - 1))][3] = Color.WHITE;
					// Columns 4 and 6 pass n and jj each against their sum. For example, n = 30
					// and jj = 70 are each measured against 100.
					stringArray[Math.abs(i - (rowCount - 1))][4] = NumberFormatter.formatAmplitude(n, (n+jj));
					arrayOfInt[Math.abs(i - (rowCount - 1))][4] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][5] = String.valueOf(jj);
					arrayOfInt[Math.abs(i - (rowCount - 1))][5] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][6] = NumberFormatter.formatAmplitude(jj, (n+jj));
					arrayOfInt[Math.abs(i - (rowCount - 1))][6] = Color.WHITE;
				}
				this.tableLayout.setStartIndex(this.rowOffset);
				this.tableLayout.setData(((this.rowOffset == this.lastRowOffset) && (this.tableLayout.getRowCount() > 0)) ? 0 : 1, stringArray, arrayOfInt);
				this.tableLayout.setAutoPage(false);
				this.lastRowOffset = this.rowOffset;
			}
			// Each row holds two strings and then four integers. The first string goes to column 6
			// and the second, in the orange name color, goes to column 0.
			chunk = response.getPayload(2312);
			if (chunk != null) {
				reader = new PacketReader2(chunk);
				rowCount = checkRowCount(reader.readShort(), chunk.length);
				resultRows = rowCount + ((rowCount == this.pageSize) ? 1 : 0);
				resultRows += (this.rowOffset > 0 ? 1 : 0);
				this.tableLayout.setShadowVisible(false);
				this.tableLayout.setTotalRows(rowCount);
				columns = this.tableLayout.getColumnTitles().length;
				String[][] stringArray = new String[resultRows][columns];
				int[][] arrayOfInt = new int[resultRows][columns];
				for (int i = rowCount - 1; i >= 0; i--) {
					stringArray[Math.abs(i - (rowCount - 1))][6] = reader.readString();
					arrayOfInt[Math.abs(i - (rowCount - 1))][6] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][0] = reader.readString();
					arrayOfInt[Math.abs(i - (rowCount - 1))][0] = 0xFFFF9C00;
					int m = reader.readInt();
					int j = reader.readInt();
					int n = reader.readInt();
					int jj = reader.readInt();
					stringArray[Math.abs(i - (rowCount - 1))][1] = String.valueOf(j);
					arrayOfInt[Math.abs(i - (rowCount - 1))][1] = Color.WHITE;
					// Columns 2 and 3 are formatted with a fixed 2 decimals and a "%" appended,
					// not with a decimals byte read from the payload.
					stringArray[Math.abs(i - (rowCount - 1))][2] =  NumberFormatter.formatPrice(n,2)+"%";
					arrayOfInt[Math.abs(i - (rowCount - 1))][2] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][3] = NumberFormatter.formatPrice(jj,2)+"%";
					arrayOfInt[Math.abs(i - (rowCount - 1))][3] = Color.WHITE;
					stringArray[Math.abs(i - (rowCount - 1))][4] =String.valueOf(m);
					arrayOfInt[Math.abs(i - (rowCount - 1))][4] = Color.WHITE;
					// The argument order (j, m) matches the (current, previous) order used for
					// 2300, so column 5 measures j against m.
					stringArray[Math.abs(i - (rowCount - 1))][5] = NumberFormatter.formatChangePercent(j, m);
					arrayOfInt[Math.abs(i - (rowCount - 1))][5] = Color.WHITE;

				}
				this.tableLayout.setStartIndex(this.rowOffset);
				this.tableLayout.setData(((this.rowOffset == this.lastRowOffset) && (this.tableLayout.getRowCount() > 0)) ? 0 : 1, stringArray, arrayOfInt);

				this.tableLayout.setAutoPage(false);
				this.lastRowOffset = this.rowOffset;
			}
			chunk = response.getPayload(2310);
			if (chunk != null) {
				// the fields of this packet are read but not shown
				reader = new PacketReader2(chunk);
				reader.readString();
				reader.readString();
				reader.readByte();
				reader.readByte();
				response.getPayload(2311);
			}
		} catch (Exception e) {
			// Syncing `lastRowOffset` here means a later reply is not treated as a page move, and
			// auto paging is turned off, just as after a successful page.
			e.printStackTrace();
			this.lastRowOffset = this.rowOffset;
			this.tableLayout.setAutoPage(false);
		}
	}

	@Override
	public void initViews() {
		// "code" becomes `titleText`, which is the value `getFirstFragment` sends, so it must be
		// read before `initScreen`. Without extras, both fields keep their existing values.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titleText = bundle.getString("code");
			subTitle = bundle.getString("name");
		}
		dataService = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);
		initScreen(2615, true);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation - 1;
		AppUtils.logDebug("orientation = " + orientation);
		updateMetrics();
		onSetupListeners();
		onSetupExtra();
		hidePopupWindow();
		if (newConfig.orientation == 1) {
			bottomButton.setVisibility(0);
			taskBar.setVisibility(0);
		} else {
			bottomButton.setVisibility(4);
			taskBar.setVisibility(4);
		}
		// Screen 2611 keeps its layout. Screens 2601 and 2602 use the shorter `tableArea`, and
		// every other screen uses `fullBounds`. Offsets, data and scroll limits are then refreshed
		// in that order.
		if (screenId != 2611) {
			RelativeLayout.LayoutParams params;
			if ((screenId == 2601) || (screenId == 2602)) {
				params = new RelativeLayout.LayoutParams(tableArea.getWidth(), tableArea.getHeight());
				params.setMargins(tableArea.getLeft(), tableArea.getTop(), 0, 0);
				tableLayout.setTableArea(tableArea);
			} else {
				params = new RelativeLayout.LayoutParams(AppState.fullBounds.getWidth(), AppState.fullBounds.getHeight());
				params.setMargins(AppState.fullBounds.getLeft(), AppState.fullBounds.getTop(), 0, 0);
				tableLayout.setTableArea(AppState.fullBounds);
			}
			tableLayout.setLayoutParams(params);
			tableLayout.resetOffsetY();
			tableLayout.refreshData();
			tableLayout.updateScrollLimits();
			if (priceController != null) {
				priceController.setVisible(AppState.priceMode);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;
		case KeyEvent.KEYCODE_BACK:
			if (AppState.screenStack.size() <= 1)
				openScreen(MainScreen.class);
			AppState.screenStack.removeElement(this);
			finish();
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	@Override
	public void release() {
	}

	@Override
	public void onScreenChanged(int index) {
		Bundle data;
		switch (index) {
		case 0:
			finishOtherScreens(1000);
			data = new Bundle();
			data.putInt("screenId", 1110);
			openScreenWithData(StockListScreen.class, data);
			break;
		case 1:
			AppState.optionA=false;
			// optionA follows bit 13 of permissionFlags. For example, 0x2000 sets it.
			if ((int) (AppState.permissionFlags >>> 13 & 1L)==1) {
				AppState.optionA=true;
			}
			data = new Bundle();
			// The four loggedIn/optionA combinations map to screens 1001 (both), 1003 (A only),
			// 1004 (B only) and 1002 (neither).
			if ((AppState.loggedIn == true) && (AppState.optionA == true)) {
				data.putInt("screenId", 1001);
			} else {
				if ((AppState.loggedIn == false) && (AppState.optionA == true)) {
					data.putInt("screenId", 1003);
				} else if ((AppState.loggedIn == true) && (AppState.optionA == false)) {
					data.putInt("screenId", 1004);
				} else {
					data.putInt("screenId", 1002);
				}
			}
			finishOtherScreens(1000);
			openScreenWithData(DecisionSystem.class, data);
			break;
		case 2:
			finishOtherScreens(1000);
			data = new Bundle();
			data.putInt("screenId", 4052);
			openScreenWithData(FiveMinuteListScreen.class, data);
			break;
		case 3:
			finishOtherScreens(1000);
			data = new Bundle();
			data.putInt("screenId", 4100);
			data.putInt("datakey", 3001);
			openScreenWithData(MyFutruesScreen.class, data);
			break;
		case 4:
			break;
		case 5:
			if (AppUtils.checkPageAccess(1, this)) {
				finishOtherScreens(1000);
				data = new Bundle();
				data.putInt("screenId", 20109);
				openScreenWithData(WorldMarketScreen.class, data);
			}
			break;
		case 6:
			finishOtherScreens(1000);
			openScreen(HKMarketScreen.class);
			break;
		case 7:
			finishOtherScreens(1000);
			data = new Bundle();
			data.putInt("screenId", 20013);
			openScreenWithData(BondScreen.class, data);
			break;
		case -1:
			break;
		}
	}

	@Override
	public void showPopupWindow() {
		setPopupConfig(AppState.screenWidth, (int) (2 * AppState.rowHeight * AppState.density) + 1, this.dataService);
		super.showPopupWindow();
	}

	@Override
	public void onTablePageChanged(int cursor) {
		if (cursor == 2) {
			if (rowOffset != 0) {
				postRequest(lastRequest);
				pageSize = 10;
				// Steps back one page of 10 from the first visible row, clamped at 0. For example,
				// first visible 25 gives 15, and first visible 8 gives 0.
				rowOffset = (tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout.getFirstVisible() - pageSize : 0);
				if (screenId != 2601) {
				}
			}
		} else if (cursor == 3) {
			if ((tableLayout.getRowCells() != null) && (tableLayout.hasMoreRows())) {
				postRequest(lastRequest);
				// Forward moves run only when the table has rows and reports more. For example,
				// last visible 39 gives an offset of 40.
				rowOffset = (tableLayout.getLastVisible() + 1);
				pageSize = 10;
				if (screenId != 2601) {
				}
			}
		}
	}

	@Override
	public void onSetupExtra() {
		if (AppState.footerHeight == 0)
			AppState.footerHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4.0F * AppState.density);
		if (orientation == 0) {
			AppState.fullBounds = new Bounds(0, 0, AppState.screenWidth, AppState.screenHeight - AppState.titleBarHeight - AppState.footerHeight - AppState.userLevel
					- FundTabHost.tabHeight);
			// `tableArea` starts below `userLevel` and is shorter by 30% of `contentHeight`, using
			// integer division. For example, contentHeight 700 removes 210.
			this.tableArea = new Bounds(0, AppState.userLevel, AppState.screenWidth, AppState.screenHeight - AppState.titleBarHeight - AppState.footerHeight
					- AppState.userLevel - AppState.contentHeight * 30 / 100);
		} else {
			AppState.fullBounds = new Bounds(0, 0, AppState.screenWidth, AppState.screenHeight - AppState.userLevel - FundTabHost.tabHeight);
			this.tableArea = new Bounds(0, AppState.userLevel, AppState.screenWidth, AppState.screenHeight - AppState.userLevel - AppState.contentHeight * 30 / 100);
		}
	}

	@Override
	public void onPreDestroy() {
		Vector<String> v = this.tableLayout.getRowKeys();
		if (v != null) {
			int index = this.tableLayout.getSelectedRow();
			int rowCount = v.size();
			if ((index >= 0) && (index < rowCount)) {
				this.titleText = v.elementAt(index);
				this.subTitle = ((String[]) tableLayout.getRowCells().elementAt(index))[0];
				if (this.screenId == 2601) {
					initScreen(2611, true);
				} else if (this.screenId == 2602) {
					initScreen(2612, false);
				}
			}
		}
	}
}
