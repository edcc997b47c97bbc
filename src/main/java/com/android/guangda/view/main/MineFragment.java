/*
 * Shows the user's selected stocks (AppState.selectedCodes) as a quote table that is fetched from
 * the server in pages of 50 codes and can be sorted by a chosen column. requestStockList sends
 * page 0 with sequence 1003. handlePacket parses each reply into parallel per-row arrays and asks
 * for the next page until the last page has arrived, then sorts the arrays and hands them to the
 * TableLayout_Mine. Header taps and tab changes switch between list order and a sorted edit mode.
 * A listener registered in onResume and removed in onPause reloads the data when the selection
 * changes.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.MyStockChangedBroadcastReceiver;
import com.android.guangda.rms.MyStockListener;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.TableLayout_Mine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Every per-row array below is indexed by the same row number, so any reordering must move the
 * same index in each of them at once.
 */
public class MineFragment extends BaseFragment implements HeaderListener, HeaderCallback {
	private CustomHeader header;
	private BaseFragment parentFragment;
	TableLayout_Mine table = null;
	/**
	 * Code per row in arrival order, sized to AppState.totalCount when page 0 is parsed; fillPage
	 * fills empty slots with codes from the local list.
	 */
	private String[] codes = null;
	/**
	 * Copy of codes that sortRows reorders together with the row data; codes itself is never
	 * reordered by sorting.
	 */
	private String[] sortedCodes = null;
	private String[] names = null;
	private String[] sortedNames = null;
	/**
	 * Numeric sort keys with seven columns per row: 1 is the price, 2 the change rate, and 4, 5
	 * and 6 are values formatted by formatRatio; Long.MAX_VALUE marks a value the formatter
	 * rendered as "--".
	 */
	private long values[][] = null;
	private boolean[] flags = null;
	private int[] counts = null;
	/**
	 * Text shown per row; column 2 holds whichever raw column matches tabType, while rawRows keeps
	 * all seven formatted columns so the shown column can be swapped.
	 */
	String[][] displayRows = null;
	String[][] rawRows = null;
	/**
	 * Per-row direction: 0 when n2 exceeds n6, 1 when it is below, 2 when equal or when the change
	 * formats as "-".
	 */
	private int[] trends = null;
	private int[][] colors = null;
	private boolean refreshPending;
	private int lastSortColumn = 0;
	private Vector<String> codeList;
	/**
	 * Index of the first row of the page being parsed, always page * 50; lastBegPos is only ever
	 * reset to 0.
	 */
	private int begPos = 0;
	private int lastBegPos = 0;
	String[] headers = null;
	/**
	 * Sent in every request, and a reply is parsed only when it echoes this same value.
	 */
	private int requestType = 33273;
	byte[] responseBytes = null;
	int resultFlag = 0;
	int tabType;
	private byte sortOrder;
	private int pendingCount = 0;
	private boolean busy = false;
	private final long timeoutMillis = 60000;
	/**
	 * True while a sort column is active; the header label and the meaning of a tap on tag 0
	 * depend on it.
	 */
	private boolean editMode;
	private boolean started;
	/**
	 * 0 keeps list order; 2 stands for the tab-dependent column, which sortRows maps to a values
	 * column.
	 */
	int sortColumn;
	boolean[] selectedFlags;
	/**
	 * Array snapshot of AppState.selectedCodes that fillPage indexes by list position.
	 */
	String[] stockCodes;
	/**
	 * Code to whether that code has arrived in a reply; reset to false by initSelectionMap and set
	 * to true by fillPage.
	 */
	private HashMap<String, Boolean> selectedMap;
	private View rootview;
	/**
	 * Page of 50 rows currently awaited; a reply whose sequence minus 1003 differs from it is
	 * dropped.
	 */
	private int pageIndex = 0;
	private MyStockChangedBroadcastReceiver sReceiver = new MyStockChangedBroadcastReceiver();
	private IntentFilter sFilter = new IntentFilter("com.android.guangda.action.MY_STOCK_CHANGED");
	private MyStockListener sListener = new MyStockListener() {

		@Override
		public void onMyStockChanged() {
			// The snapshot and the map are rebuilt only for a non-empty selection, but a reload
			// happens in every case.
			if (AppState.selectedCodes != null && AppState.selectedCodes.size() > 0) {
				stockCodes = AppState.selectedCodes.toArray(new String[AppState.selectedCodes.size()]);
				initSelectionMap();
			}
			reloadData(true);
		}
	};

	/**
	 * Needs AppState.selectedCodes to be non-null, since its size is read first; duplicate codes
	 * collapse into one map key.
	 */
	final void initSelectionMap() {
		selectedMap = new HashMap<String, Boolean>(AppState.selectedCodes.size());

		for (Iterator<String> i = AppState.selectedCodes.iterator(); i.hasNext();) {
			selectedMap.put(i.next(), false);
		}
	}

	/**
	 * Clears the flag only after refreshOnShow has started the reload.
	 */
	private void refreshIfPending() {
		if (refreshPending) {
			refreshOnShow();
			refreshPending = false;
		}
	}

	/**
	 * Pushes the current arrays into the table. If the table's row count differs from the data
	 * length, the rows are cleared and mode 1 is passed; otherwise mode 0 keeps them. The paging
	 * positions are then reset so the next load starts again at page 0.
	 */
	final void applyTableData() {

		if (rawRows == null) {
			return;
		}
		int j = this.table.getRowCount() == this.displayRows.length ? 0 : 1;
		if (j == 1) {
			this.table.clearRows();
		}

		this.table.setRows(j, this.displayRows, this.colors, this.flags, this.counts);
		this.table.setColumnTypes(this.trends);
		this.table.setPaging(false);
		this.table.setTotalRows(this.table.getRowCount());

		begPos = 0;
		lastBegPos = 0;
		pageIndex = 0;
	}

	/**
	 * Sorts every row array by one values column. Column 2 depends on the tab: tab 0 sorts change
	 * rate (2), tab 1 sorts column 4, tab 2 column 5 and tab 3 column 6. For example, sortColumn 2
	 * on tab 3 sorts by values[][6].
	 */
	final void sortRows() {
		int i = 0;
		int j = sortColumn;

		if (j == 2) {
			switch (tabType) {
			case 0:
				j = 2;
				break;

			case 1:
				j = 4;
				break;

			case 2:
				j = 5;
				break;

			case 3:
				j = 6;
				break;
			}
		}

		// With sortColumn 0 nothing moves, so rows keep the order the server and fillPage left
		// them in.
		if (sortColumn > 0) {
			for (i = 0; i < this.codes.length; i++) {
				sortedCodes[i] = codes[i];
			}

			// bubble sort; rows without a value (Long.MAX_VALUE) move to the end
			for (int k = 0; k < values.length - 1; k++) {
				boolean changed = false;

				for (i = 0; i < values.length - k - 1; i++) {
					// sortOrder 0 swaps when the left value is smaller, giving descending order;
					// sortOrder 1 gives ascending. A MAX_VALUE on the left always swaps and one on
					// the right never does, so missing values sink. For example, descending 5,
					// MAX, 3 becomes 5, 3, MAX in a single pass.
					if (sortOrder == 0 && values[i][j] < values[i + 1][j] && values[i + 1][j] != Long.MAX_VALUE
							|| sortOrder == 1 && values[i][j] > values[i + 1][j] && values[i + 1][j] != Long.MAX_VALUE
							|| values[i][j] == Long.MAX_VALUE) {
						long tmp[] = values[i];
						values[i] = values[i + 1];
						values[i + 1] = tmp;

						String disp[] = displayRows[i];
						displayRows[i] = displayRows[i + 1];
						displayRows[i + 1] = disp;

						String raw[] = rawRows[i];
						rawRows[i] = rawRows[i + 1];
						rawRows[i + 1] = raw;

						int color[] = colors[i];
						colors[i] = colors[i + 1];
						colors[i + 1] = color;

						int trend = trends[i];
						trends[i] = trends[i + 1];
						trends[i + 1] = trend;

						String code = sortedCodes[i];
						sortedCodes[i] = sortedCodes[i + 1];
						sortedCodes[i + 1] = code;

						boolean flag = flags[i];
						flags[i] = flags[i + 1];
						flags[i + 1] = flag;

						int count = counts[i];
						counts[i] = counts[i + 1];
						counts[i + 1] = count;

						changed = true;
					}
				}

				// A pass with no swap means the rows are already ordered, so the remaining passes
				// are skipped.
				if (!changed) {
					break;
				}
			}

			// Rebuilt from codes rather than sortedCodes, so codeList keeps list order after a
			// sort.
			codeList.clear();

			for (i = 0; i < this.codes.length; i++) {
				codeList.add(codes[i]);
			}

			// After the rows move, display column 2 is refilled from the raw column that was
			// sorted on, so it shows the value the order is based on.
			if (sortColumn == 2) {
				for (i = 0; i < this.rawRows.length; i++) {
					displayRows[i][2] = rawRows[i][j];
				}
			}
		}
	}

	/**
	 * Resets the table to four columns with a header and a title, enables entries 1 and 2 of a
	 * three-flag array, starts unsorted, and installs a SortTabListener as the load listener.
	 */
	private void setupTable() {
		selectedFlags = new boolean[3];
		selectedFlags[1] = true;
		selectedFlags[2] = true;
		table.refreshRows();
		table.setExtraRow(true);
		table.reset();
		table.clampScroll();
		table.setColumnCount(4);
		table.setEnabledRows(selectedFlags);
		table.setHeaderVisible(true);
		table.refresh();
		table.setTitle("名称");
		sortColumn = 0;
		table.setLoadListener(new SortTabListener(this));
	}

	/**
	 * headers.length sets the width of displayRows and colors in handlePacket, so this must run
	 * before the first reply is parsed; initFragment and onTabChanged(0) call it.
	 */
	private void updateHeaders() {
		switch (tabType) {
		case 0:
			headers = getResources().getStringArray(R.array.mine_table_header_zf);

			break;
		case 1:
			headers = getResources().getStringArray(R.array.mine_table_header_hs);

			break;
		case 2:
			headers = getResources().getStringArray(R.array.mine_table_header_sy);

			break;
		case 3:
			headers = getResources().getStringArray(R.array.mine_table_header_sj);

			break;
		}

		this.table.setHeaders(headers);
		begPos = 0;
		lastBegPos = 0;
	}

	// fills rows missing from the response with codes of the local list and
	// moves the received rows to the position of their code in that list
	private void fillPage(int page, int receivedCount) {
		// Scans the whole codes array: non-null entries are counted into receivedEnd and marked as
		// received in selectedMap, and a null entry means the reply left slots empty.
		int receivedEnd = 0;
		boolean journalsEmpty = false;

		for (String s : codes) {
			if (s == null) {
				journalsEmpty = true;
			} else {
				receivedEnd++;
				selectedMap.put(s, true);
			}
		}

		// Work is done only when the list size differs from the array length or some slot is still
		// empty.
		if (AppState.selectedCodes == null || AppState.selectedCodes.size() != codes.length || journalsEmpty) {
			int pBegPos = page * 50;
			// End of this page: (page + 1) * 50 for every page but the last, totalCount for the
			// last. With totalCount 120 there are 3 pages, so page 0 ends at 50 and page 2 ends at
			// 120.
			int pEndPos = page + 1 != (AppState.totalCount > 0
					&& AppState.totalCount
							% 50 == 0 ? AppState.totalCount / 50
							: AppState.totalCount / 50 + 1) ? (page + 1)
					* 50
					: AppState.totalCount;

			// The last display column is also filled with the code by the parser, so filled slots
			// show a code there too.
			int k = headers.length;

			// Each empty slot takes the next code from stockCodes that has not been received.
			// pBegPos is shared across slots, so each local code is placed at most once, and the
			// scan stops at the page end.
			for (int pos = receivedEnd; pos < pEndPos; pos++) {
				boolean found = false;

				while (!found && pBegPos < pEndPos) {
					found = !selectedMap.get(stockCodes[pBegPos]);
					if (found) {
						codes[pos] = (displayRows[pos][k - 1] = stockCodes[pBegPos]);
					}

					pBegPos++;
				}
			}

			// Moves each row after receivedEnd to its index in AppState.selectedCodes, shifting
			// the rows in between down by one. For example, a row at i = 5 whose code is at list
			// index 2 goes to 2, and rows 2..4 move to 3..5.
			if (receivedEnd != 0) {
				Vector<String> selector = AppState.selectedCodes;

				for (int i = receivedEnd; i < pEndPos; i++) {
					int pos = selector.indexOf(codes[i]);

					if (pos != -1 && pos != i) {
						String s = codes[i];
						String code = sortedNames[i];
						String[] displayRow = displayRows[i];
						int[] colorRow = colors[i];
						long[] gridRow = values[i];
						String[] rawRow = rawRows[i];
						boolean flagRow = flags[i];
						int countRow = counts[i];
						int trendRow = trends[i];

						for (int j = i - 1; j >= pos; j--) {
							codes[j + 1] = codes[j];
							sortedNames[j + 1] = sortedNames[j];
							displayRows[j + 1] = displayRows[j];
							colors[j + 1] = colors[j];
							values[j + 1] = values[j];
							rawRows[j + 1] = rawRows[j];
							flags[j + 1] = flags[j];
							counts[j + 1] = counts[j];
							trends[j + 1] = trends[j];
						}

						values[pos] = gridRow;
						colors[pos] = colorRow;
						displayRows[pos] = displayRow;
						sortedNames[pos] = code;
						codes[pos] = s;
						rawRows[pos] = rawRow;
						flags[pos] = flagRow;
						counts[pos] = countRow;
						trends[pos] = trendRow;

					}
				}
			}
		}
	}

	/**
	 * Starts a full reload from page 0. The table is cleared only when its row count differs from
	 * the selection size, which requires AppState.selectedCodes to be non-null whenever the table
	 * exists.
	 */
	private void reloadData(boolean bCancelLastRequest) {
		if (table != null) {
			table.reset();
			table.clampScroll();
			table.setSortOrder(sortOrder);
			if (table.getRowCount() != AppState.selectedCodes.size()) {
				this.table.clearRows();
			}
		}

		begPos = 0;
		lastBegPos = 0;

		// Counts rows received across pages; handlePacket sets it on page 0 and adds to it on
		// later pages.
		loadedCount = 0;
		AppUtils.recordCode("", 1001);
		requestType = 33273;
		requestStockList(bCancelLastRequest);
	}

	@Override
	public void loadData() {
		reloadData(true);
	}

	/**
	 * Uses the table, so it must run after onCreateView; onActivityCreated calls it. codeList
	 * starts as a copy of the current selection.
	 */
	public void initFragment() {
		started = true;
		editMode = false;

		codeList = new Vector<String>();
		codeList.addAll(AppState.selectedCodes);
		((WindowsManager) getActivity()).refreshDownloadList();
		table.setListener(this);
		setupTable();
		updateHeaders();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Opens screen 2002 for the selected row. It first rebuilds the home tab's shared StockVo list
	 * from the rows of the current page. It returns early if nothing valid is selected or any row
	 * vector has a different length than the tags.
	 */
	@Override
	public void onPageReady() {
		Vector<String> codeSet = table.getRowTags();
		if (codeSet == null)
			return;
		int key = table.getSelectedRow();
		int noOfRowsInCurrentPage = codeSet.size();
		if (key < 0 || key >= noOfRowsInCurrentPage) {
			return;
		}

		Vector names = table.getRows();
		Vector<Integer> intensities = table.getRowStates();
		Vector<Boolean> escalations = table.getRowFlags();
		if (names.size() != noOfRowsInCurrentPage || intensities.size() != noOfRowsInCurrentPage
				|| escalations.size() != noOfRowsInCurrentPage)
			return;

		int index = FragmentHolder.getInstance().getHomePage();
		int tabIndex = FragmentHolder.getInstance().tabOf(index);
		Vector<StockVo> newStocks = StockListManager.getInstance().getStocks(tabIndex);
		// The shared list from StockListManager is cleared in place before being refilled, so
		// other holders of it see the new contents.
		newStocks.clear();
		for (int n = 0; n < noOfRowsInCurrentPage; n++) {
			StockVo vo = new StockVo(((String[]) names.get(n))[0], codeSet.get(n), intensities.get(n), escalations.get(n));
			newStocks.add(vo);
		}

		StockListManager.getInstance().setStocks(tabIndex, key, newStocks);

		Bundle data = new Bundle();
		data.putInt("page_index", FragmentHolder.getInstance().getHomePage());
		data.putBoolean("has_menu", false);
		data.putBoolean("can_back", true);
		data.putParcelable("stock_vo", newStocks.get(key));
		navigate(2002, data);
	}

	@Override
	public void onPeriodicRefresh() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.mine_fragment, null);
		table = (TableLayout_Mine) rootview.findViewById(R.id.table2_tableLayout);
		Log.e("taohong", "MineFragment onCreateView()");
		return rootview;
	}

	@Override
	public void prepareReload() {

	}

	@Override
	public void handleEvent(int whatId, int result, int count, String data) {
		System.out.println("===============" + data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void bindHeader(Context context, HeaderConfig headerConfig) {
		headerConfig.style = 8738;
		headerConfig.title = "行情";
		Log.e("taohong", "MineFragment createTitleObj obj=" + headerConfig);
	}

	/**
	 * Parses one reply to a 2955 request. The header holds a result code, the echoed request type,
	 * a skipped short and the row count. Page 0 allocates all arrays, and each page's rows are
	 * written at begPos onward. When the last page is in, the arrays are sorted and handed to the
	 * table; otherwise the next page is requested.
	 */
	@Override
	public void handlePacket(ResponsePacket response) {
		if (response == null) {
			return;
		}
		if ((WindowsManager) getActivity() == null) {
			return;
		}

		try {
			byte[] tmp = response.getPayload(2955);
			Log.e("taohong", "MineFragment httpCompleted() tmp=" + tmp + ",screenid=" + response.getChunkIndex());
			if (tmp == null) {
				return;
			}
			int i = 0;
			PacketReader2 pd = new PacketReader2(tmp);
			int resultCode = pd.readShort();
			int reqType = pd.readShort();
			Log.e("taohong", "MineFragment httpCompleted() 2955 reqId=" + resultCode + ",reqType=" + reqType);
			int nReturnNum = 0;

			// Only result 107 continues, so the later checks for 107 are always true here; i stays
			// 0, so Math.abs(pos - i) below is simply pos.
			if (resultCode != 107) {
				return;
			}
			pd.readShort();
			nReturnNum = pd.readShort();
			if (reqType == 33273) {
				int n0 = 0;
				int n1 = 0;
				int n2 = 0;
				int n3 = 0;
				int n4 = 0;
				int n6 = 0;
				int n8 = 0;
				int n10 = 0;

				if (resultCode == 107) {
					// The sequence encodes the page as 1003 + page. For example, sequence 1005 is
					// accepted only while pageIndex is 2 and sets begPos to 100.
					if (response.getSessionKey() >= 1003) {
						if (pageIndex != response.getSessionKey() - 1003) {
							AppUtils.logDebug("SelfStock duplicate resp dumped");
							return;
						}
						begPos = (response.getSessionKey() - 1003)
								* 50;
						AppUtils.logDebug("StockMineListScreen.httpCompleted() newbegPos " + i);
					}
				} else {
					begPos = 0;
				}
				int endPos;
				if (resultCode == 107) {
					// Rows to read are clipped so begPos + endPos never exceeds totalCount. For
					// example, totalCount 120, begPos 100 and nReturnNum 50 give endPos 20.
					if (begPos + nReturnNum > AppState.totalCount) {
						endPos = AppState.totalCount - begPos;
					} else {
						endPos = nReturnNum;
					}

					// Page 0 reallocates every array to totalCount and fills "--" text and
					// MAX_VALUE keys, so rows that never arrive show placeholders and sort last.
					if (begPos == 0) {
						loadedCount = nReturnNum;
						if ((displayRows == null) || (displayRows.length != AppState.totalCount)) {
							displayRows = new String[AppState.totalCount][headers.length];
						}
						if (rawRows == null || rawRows.length != AppState.totalCount) {
							rawRows = new String[AppState.totalCount][7];
						}

						values = new long[AppState.totalCount][7];
						codes = new String[AppState.totalCount];
						sortedCodes = new String[AppState.totalCount];
						names = new String[AppState.totalCount];
						sortedNames = new String[AppState.totalCount];
						colors = new int[AppState.totalCount][headers.length];
						flags = new boolean[AppState.totalCount];
						counts = new int[AppState.totalCount];
						trends = new int[AppState.totalCount];

						for (int count = AppState.totalCount, j = 0; j < count; j++) {
							Arrays.fill(displayRows[j], "--");
							Arrays.fill(rawRows[j], "--");
							Arrays.fill(values[j], Long.MAX_VALUE);
							Arrays.fill(colors[j], 0);
						}

					} else {
						loadedCount += nReturnNum;

					}
				} else {
					endPos = nReturnNum;
				}

				if (reqType == 33273) {
					// Fields are read in fixed order, and the skipped reads must stay, because any
					// mismatch with the server's layout shifts every later field and row.
					for (int pos = begPos; pos < begPos + endPos; pos++) {
						codes[Math.abs(pos - i)] = pd.readString();
						displayRows[Math.abs(pos - i)][0] = (rawRows[Math.abs(pos - i)][0] = pd.readString());
						n0 = pd.readByte();
						n1 = pd.readByte();
						colors[Math.abs(pos - i)][0] = 0;
						sortedNames[Math.abs(pos - i)] = displayRows[Math.abs(pos - i)][0];
						values[Math.abs(pos - i)][0] = 0;
						n6 = pd.readInt();
						pd.readInt();
						n2 = pd.readInt();
						pd.readInt();
						pd.readInt();
						pd.readInt();
						pd.readShort();
						pd.readInt();
						pd.readShort();
						n3 = pd.readShort();
						pd.readInt();
						pd.readInt();
						n10 = pd.readByte();
						n8 = pd.readShort();
						n4 = pd.readShort();
						boolean flagStar = false;
						if (flags != null) {
							// reqType equals 33273 here, whose bit 15 is set, so one extra byte is
							// read per row and its low bit becomes the row flag.
							if ((reqType >>> 15 & 1) != 0) {
								flagStar = (pd.readByte() & 1) == 1;
							}
							flags[Math.abs(pos - i)] = flagStar;
						}

						counts[Math.abs(pos - i)] = n1;

						// The formatted price and the formatted change are joined with "#" into
						// one cell; the same string is kept in rawRows.
						displayRows[Math.abs(pos - i)][1] = NumberFormatter.formatPrice(n2, n0) + "#"
								+ NumberFormatter.formatChange(n2, n6, n0);
						rawRows[Math.abs(pos - i)][1] = NumberFormatter.formatPrice(n2, n0) + "#"
								+ NumberFormatter.formatChange(n2, n6, n0);
						colors[Math.abs(pos - i)][1] = NumberFormatter.colorOf(n2, n6);

						// A price that formats as "--" gets MAX_VALUE as its key, so it sorts last
						// in either order.
						if ("--".equals(NumberFormatter.formatPrice(n2, n0))) {
							values[Math.abs(pos - i)][1] = Long.MAX_VALUE;
						} else {
							values[Math.abs(pos - i)][1] = n2;
						}

						displayRows[Math.abs(pos - i)][2] = NumberFormatter.formatChangeRate(n2, n6);
						rawRows[Math.abs(pos - i)][2] = NumberFormatter.formatChangeRate(n2, n6);
						colors[Math.abs(pos - i)][2] = colors[Math.abs(pos - i)][1];

						if ("--".equals(NumberFormatter.formatChangePercent(n2, n6))) {
							values[Math.abs(pos - i)][2] = Long.MAX_VALUE;
						} else {
							values[Math.abs(pos - i)][2] = NumberFormatter.getChangeRate(n2, n6);
						}

						// The "-" check comes first, so a change that formats as "-" is marked 2
						// even when n2 and n6 differ.
						if ("-".equals(NumberFormatter.formatChange(n2, n6, n0))) {
							trends[Math.abs(pos - i)] = 2;
						} else if (n2 - n6 > 0) {
							trends[Math.abs(pos - i)] = 0;
						} else if (n2 - n6 < 0) {
							trends[Math.abs(pos - i)] = 1;
						} else {
							trends[Math.abs(pos - i)] = 2;
						}

						if (n10 == 1) {
							colors[Math.abs(pos - i)][0] = -1;
						}

						displayRows[Math.abs(pos - i)][3] = (rawRows[Math.abs(pos - i)][3] = codes[Math
								.abs(pos - i)]);
						colors[Math.abs(pos - i)][3] = -256;
						values[Math.abs(pos - i)][3] = 0;

						rawRows[Math.abs(pos - i)][4] = NumberFormatter.formatRatio(n3);

						if ("--".equals(NumberFormatter.formatRatio(n3))) {
							values[Math.abs(pos - i)][4] = Long.MAX_VALUE;
						} else {
							values[Math.abs(pos - i)][4] = n3;
						}
						rawRows[Math.abs(pos - i)][5] = NumberFormatter.formatRatio(n8);
						if ("--".equals(NumberFormatter.formatRatio(n8))) {
							values[Math.abs(pos - i)][5] = Long.MAX_VALUE;
						} else {
							values[Math.abs(pos - i)][5] = n8;
						}

						rawRows[Math.abs(pos - i)][6] = NumberFormatter.formatRatio(n4);
						if ("--".equals(NumberFormatter.formatRatio(n4))) {
							values[Math.abs(pos - i)][6] = Long.MAX_VALUE;
						} else {
							values[Math.abs(pos - i)][6] = n4;
						}
						// Tab 0 keeps the change rate in column 2; tabs 1 to 3 show raw columns 4
						// to 6 instead, matching the mapping in sortRows.
						switch (tabType) {
						case 1:
							displayRows[Math.abs(pos - i)][2] = rawRows[Math.abs(pos - i)][4];
							break;

						case 2:
							displayRows[Math.abs(pos - i)][2] = rawRows[Math.abs(pos - i)][5];
							break;

						case 3:
							displayRows[Math.abs(pos - i)][2] = rawRows[Math.abs(pos - i)][6];
							break;

						}

					}
				}

				// fillPage runs when a page returns fewer rows than expected, where a full page is
				// 50 or whatever remains on the last page. With totalCount 120, page 2 expects 20.
				if (resultCode == 107) {
					if (begPos == 0) {
						if (AppState.totalCount > 50) {
							if (nReturnNum < 50) {
								fillPage(pageIndex, nReturnNum);
							}
						} else {
							if (nReturnNum < AppState.totalCount) {
								fillPage(pageIndex, nReturnNum);
							}
						}
					} else {
						if (AppState.totalCount - pageIndex * 50 <= 50) {
							if (nReturnNum < AppState.totalCount - pageIndex
									* 50) {
								fillPage(pageIndex, nReturnNum);
							}
						} else {
							if (nReturnNum < 50) {
								fillPage(pageIndex, nReturnNum);
							}
						}
					}
				}
				boolean allComplete;
				// The last page is reached when at most 50 rows remain. With totalCount 120: page
				// 0 leaves 120 and page 1 leaves 70, so more is requested each time; page 2 leaves
				// 20 and completes.
				allComplete = AppState.totalCount - pageIndex * 50 <= 50;

				if (allComplete) {
					AppUtils.logDebug("tableCtrl set data");
					if (displayRows != null)
						table.setTotalRows(displayRows.length);
					table.setFirstRow(0);
					int type = table.getRowCount() > 0 ? 0 : 1;
					AppUtils.logDebug("type = " + type);

					sortRows();

					// Existing rows are kept (mode 0) only when the count still matches; otherwise
					// they are cleared first.
					int j = begPos == lastBegPos && table.getRowCount() == displayRows.length ? 0 : 1;
					if (j == 1) {
						this.table.clearRows();
					}
					this.table.setRows(j, displayRows, colors, flags, counts);
					this.table.setColumnTypes(trends);
					this.table.setPaging(false);

					this.table.setTotalRows(this.table.getRowCount());

					// Paging positions return to 0 so the next reload accepts sequence 1003 again.
					begPos = 0;
					lastBegPos = 0;
					pageIndex = 0;
				} else {
					// Page start pageIndex * 50 becomes sequence pageIndex + 1003, which is the
					// value the check above expects.
					pageIndex++;
					requestPage(false, false, pageIndex * 50,
							50);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Keeps the header and the parent, and makes this fragment receive the header's taps.
	 */
	public void bindHeader(BaseFragment fragment, CustomHeader header) {
		this.header = header;
		this.parentFragment = fragment;
		this.header.setInterceptListener(this);
	}

	@Override
	public void onHeaderBound(CustomHeader curTitle) {
		Log.e("taohong", "MineFragment getTitle title=" + curTitle);
		if (curTitle == null) {
			return;
		}
		this.header = curTitle;
		this.header.setInterceptListener(this);
	}

	/**
	 * Sends page 0, the first 50 selected codes, with sequence 1003, and keeps it in reqPkg.
	 * begPos and pageIndex are reset so the reply passes the page check in handlePacket.
	 */
	public void requestStockList(boolean isCancel) {// request stock list

		queueRequest(reqPkg);
		begPos = 0;
		pageIndex = 0;

		RequestPacket2[] reqPackets = new RequestPacket2[1];
		reqPackets[0] = new RequestPacket2(2955);
		reqPackets[0].writeShort(107);
		reqPackets[0].writeShort(requestType);
		reqPackets[0].writeStringArray(AppState.selectedCodes, 0, 50);
		RequestPacket requestPacket = new RequestPacket(reqPackets, getWindowType());
		requestPacket.setSequence(1003);
		reqPkg = requestPacket;
		sendRequest(reqPkg, isCancel);
		pushRequest(reqPkg);

		Log.e("taohong", "MineFragment sendFreeStockList()");
	}

	/**
	 * Requests one page of codes starting at start; the sequence carries the page so handlePacket
	 * can drop stale replies.
	 */
	public void requestPage(boolean canTakeLong, boolean cancelExisting, int start, int pageSize) {

		Log.e("taohong", "MineFragment sendFreeStockList() start =" + start);

		if (cancelExisting) {
			((WindowsManager) getActivity()).postRequest(reqPkg);
		}

		table.setSortOrder(sortOrder);

		RequestPacket2 reqPacket = new RequestPacket2(2955);
		reqPacket.writeShort(107);
		reqPacket.writeShort(requestType);
		reqPacket.writeStringArray(AppState.selectedCodes, start, pageSize);
		RequestPacket pack = new RequestPacket(reqPacket, getWindowType());
		pack.setSequence(start / 50 + 1003);// 将页码设置进去，如：1003
		sendRequest(pack, canTakeLong);
		reqPacket.close();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("taohong", "MineFragment onDetach()");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {

			// A refresh requested while hidden is carried out when the fragment is shown again.
			if (refreshPending) {
				reloadData(true);
				refreshPending = false;
			}
		} else if (header != null) {
			header.setInterceptListener(this);
		}

		super.onHiddenChanged(hidden);
	}

	/**
	 * The tapped view's tag must be an Integer. Tag 0 outside edit mode opens screen 2002 and
	 * posts reqPkg to the activity; tag 0 in edit mode leaves sorting and reloads in list order.
	 * Tag 2 reloads, and any other tag is not handled.
	 */
	@Override
	public boolean onIntercept(View p1) {
		if (((Integer) p1.getTag()).intValue() == 0) {
			if (!isVisible() || isRemoving()) {
				return false;
			}

			if (!editMode) {

				Bundle data = new Bundle();
				data.putStringArray("names", null);
				data.putStringArray("codes", null);
				data.putBoolean("can_back", true);
				data.putBoolean("has_menu", false);
				data.putInt("page_index", 262);
				navigate(2002, data);
				if (reqPkg != null) {
					((WindowsManager) getActivity()).postRequest(reqPkg);
				}
				return true;
			} else {

				table.setSelectedColumn(0);
				editMode = false;
				sortColumn = 0;

				reloadData(true);
				header.setEditLabel("编辑");
				header.bindHeader(getActivity(), this);

				return true;
			}
		} else if (((Integer) p1.getTag()).intValue() == 2) {
			reloadData(true);
			return true;
		}

		return false;
	}

	/**
	 * Passes false, unlike the other reload paths, which pass true.
	 */
	@Override
	public void refreshOnShow() {
		Log.e("taohong", "MineFragment refresh()");
		reloadData(false);
	}

	@Override
	public void onStart() {
		Log.e("taohong", "MineFragment onStart()");
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("taohong", "MineFragment onStop()");
	}

	/**
	 * initFragment needs the table found in onCreateView, which has run by this point.
	 */
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		Log.e("taohong", "MineFragment onActivityCreated()");

		initFragment();

		setDataType(1007);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("taohong", "MineFragment onDestroyView()");
	}

	/**
	 * When shown, it takes the header's taps and reloads. When hidden, it releases the header and
	 * posts reqPkg to the activity.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("taohong", "MineFragment setUserVisibleHint() isVisibleToUser=" + isVisibleToUser);
		if (isVisibleToUser) {
			if (header != null) {
				header.setInterceptListener(this);
			}
			reloadData(true);
		} else {
			if (header != null) {
				header.setInterceptListener((HeaderListener) null);
			}

			if (reqPkg != null) {
				((WindowsManager) getActivity()).postRequest(reqPkg);
			}
		}
	}

	/**
	 * When set, the pending refresh is carried out by onHiddenChanged or onResume.
	 */
	public void setRefreshPending(boolean pending) {
		refreshPending = pending;
	}

	/**
	 * Index 0 returns to list order. Any other index enters edit mode with descending order on the
	 * first tap. Tapping the same column again toggles the order, and tapping a different one
	 * restarts at descending. For example: 1, 1 again, then 2 gives orders 0, 1, 0.
	 */
	@Override
	public void onTabChanged(int selectIndex) {

		queueRequest(reqPkg);
		int sortOrder;

		if (selectIndex == 0) {
			sortColumn = 0;
			this.sortOrder = 0;
			this.table.setSortOrder(this.sortOrder);
			updateHeaders();
			reloadData(true);
			editMode = false;
			if (header != null) {
				header.setEditLabel("编辑");
				header.bindHeader(getActivity(), this);
			}
		} else {
			if (!editMode) {
				this.sortOrder = 0;
				editMode = true;
			} else {
				// Before any data has been parsed there is nothing to sort, so a tap in edit mode
				// is ignored.
				if (values == null) {
					return;
				}
				lastSortColumn = selectIndex;
				if (selectIndex != sortColumn) {
					sortOrder = 0;
				} else {
					sortOrder = this.sortOrder != 0 ? 0 : 1;
				}

				this.sortOrder = (byte) sortOrder;
			}

			this.sortColumn = selectIndex;

			this.table.setSortOrder(this.sortOrder);

			sortRows();
			applyTableData();

			if (header != null) {
				header.setEditLabel("取消排序");
				header.bindHeader(getActivity(), this);
			}

		}
	}

	private int loadedCount = 0;

	/**
	 * Snapshots the selection and registers both the listener and the receiver, which onPause
	 * unregisters. If a refresh is pending, reloadData runs once from refreshIfPending and then
	 * again below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e("taohong", "MineFragment onResume()");
		if (AppState.selectedCodes != null && AppState.selectedCodes.size() > 0) {
			stockCodes = AppState.selectedCodes.toArray(new String[AppState.selectedCodes.size()]);
			initSelectionMap();
		}

		MyStockChangedBroadcastReceiver.register(sListener);
		getActivity().registerReceiver(sReceiver, sFilter);

		refreshIfPending();
		reloadData(true);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 2000);
	}

	/**
	 * Unregisters what onResume registered so the pair stays balanced, then posts reqPkg to the
	 * activity if a request exists.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.e("taohong", "MineFragment onPause()");
		MyStockChangedBroadcastReceiver.unregister(sListener);
		getActivity().unregisterReceiver(sReceiver);
		if (reqPkg != null) {
			((WindowsManager) getActivity()).postRequest(reqPkg);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("taohong", "MineFragment onDestroy()");
	}

}
