/*
 * Shows a fund's holdings list in a TableLayout. requestData sends a 2312 request carrying the
 * fund code, and handlePacket parses whichever of several payload types the reply holds into grids
 * of cell text and colours for the table. onCreate must read the arguments before the view is
 * built, because onCreateView uses fundName in the title. pageIndex and lastPageIndex are shared
 * by two methods: onSubPageChanged moves the window and posts a request, and handlePacket compares
 * the two to decide whether to reset the table and scroll a page.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.TableLayout;

import java.util.Vector;

public class HoldingsFragment extends BaseFragment {

	private byte mode = 0;
	/**
	 * Index of the first row the current request asks for; onSubPageChanged moves it and
	 * handlePacket passes it to setStartIndex.
	 */
	private int pageIndex = 0;
	/**
	 * pageIndex of the last handled reply; when it equals pageIndex, a reply refreshes the same
	 * window rather than paging.
	 */
	private int lastPageIndex = 0;
	private boolean stockMode = true;
	protected String fundCode;
	protected String fundName;
	/**
	 * Starts at AppState.defaultPageSize and becomes 10 after any paging in onSubPageChanged; a
	 * reply whose count equals it gets an extra grid row.
	 */
	private int pageSize;
	private TableLayout table;

	private void requestData() {
		RequestPacket2 request;
		// Id 2312 matches the 2312 payload parsed near the end of handlePacket; the fund code is
		// the only argument written.
		request = new RequestPacket2(2312);
		request.writeString(fundCode);
		sendRequest(new RequestPacket((request), getWindowType()), true);
		// Closed only after the RequestPacket wrapper has been built and sent.
		request.close();
	}

	@Override
	public void loadData() {
		// Sends the same request that onActivityCreated sends, using the fund code read from the
		// arguments.
		requestData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {

		View root = inflater.inflate(R.layout.fundshare_layout, null);
		table = (TableLayout) root.findViewById(R.id.fundshare_table);
		table.setListener(this);
		// fundName must already be set by onCreate, otherwise string concatenation puts "null" in
		// the title.
		String title = fundName + "(" + getString(R.string.cglb) + ")";
		// These titles fix columnCount in handlePacket, and every payload writes up to column
		// index 6, so the array needs at least seven entries.
		String[] titles = getResources().getStringArray(R.array.fund_table_header_3);
		table.setColumnTitles(titles);
		table.setHighlightFlags(null);
		table.setSelectedCol(0);
		table.setTitle(title);
		table.setPlainMode(true);

		pageSize = AppState.defaultPageSize;

		return root;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Requests are dropped until BaseFragment has registered the fragment here.
		requestData();
	}

	@Override
	public void prepareReload() {

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The arguments must carry "code" and "name", which FundTabListener puts (FundScreen hands
		// them over with updateArguments).
		Bundle args = getArgs();
		fundCode = args.getString("code");
		fundName = args.getString("name");
	}

	@Override
	public void handlePacket(ResponsePacket packet) {
		try {
			byte[] data;
			String[][] cells;
			int[][] rowColors;
			int[] rowFlags;
			int lastRow;

			// Each payload type is checked in turn, so one packet may carry several, and each one
			// present is written to the table in this order.
			data = packet.getPayload(2300);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				int count = reader.readShort();
				// The header array fixes the column count, so a reply can never add columns; only
				// its count field sizes the rows.
				int columnCount = table.getColumnTitles().length;
				cells = new String[count][columnCount];
				rowFlags=new int[count];
				rowColors = new int[count][columnCount];
				lastRow = count-1;

				// Rows are filled in wire order: with count 3, lastRow is 2, and i = 2, 1, 0 gives
				// rows 0, 1, 2. The reader is sequential, so the reads must stay in this order.
				for (int i = count - 1; i >=0; i--) {
					// Every row of this payload gets flag 2 for setDataWithFlags.
					rowFlags[Math.abs(i-lastRow) + 0]=2;
					String stockCode = reader.readString();
					cells[Math.abs(i-lastRow) + 0][0] = reader.readString();
					rowColors[Math.abs(i-lastRow) + 0][0] = 0xffff9c00;
					// n is the decimal count passed to every formatPrice call for this row,
					// including column 5, which shows lc.
					int n = reader.readByte();
					int c = reader.readInt();
					int lc = reader.readInt();
					cells[Math.abs(i-lastRow) + 0][1] = NumberFormatter.formatPrice(c, n);
					// The colour is derived from c against lc and is reused for column 2 below.
					rowColors[Math.abs(i-lastRow) + 0][1] = NumberFormatter
							.colorOf(c, lc);
					cells[Math.abs(i-lastRow) + 0][2] = NumberFormatter
							.formatChangeRate(c, lc);
					rowColors[Math.abs(i-lastRow) + 0][2] = rowColors[Math.abs(i-lastRow) + 0][1];
					// The fourth int is read inline here and the fifth goes to column 4, so these
					// two calls fix the wire order.
					cells[Math.abs(i-lastRow) + 0][3] = NumberFormatter.formatPrice(
							reader.readInt(), n);
					rowColors[Math.abs(i-lastRow) + 0][3] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][4] = String.valueOf(reader.readInt());
					rowColors[Math.abs(i-lastRow) + 0][4] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][5] = NumberFormatter.formatPrice(lc, n);
					rowColors[Math.abs(i-lastRow) + 0][5] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][6] = stockCode;
					rowColors[Math.abs(i-lastRow) + 0][6] = 0xffffff00;
				}

				// The total follows the last row in the payload.
				int totalCount = reader.readShort();
				// True when rows lie beyond this window: pageIndex 0, count 20 and total 50 give 0
				// + 20 < 50.
				boolean shadowVisible = pageIndex + count < totalCount;
				table.setShadowVisible(shadowVisible);
				table.setTotalRows(totalCount);
				table.setStartIndex(pageIndex);
				// Gives 0 when refreshing the same window of a non-empty table and 1 when the
				// window moved or the table is empty. For example, the first reply sees
				// getRowCount() 0 and gets 1.
				int resetDataRow = pageIndex == lastPageIndex
						&& table.getRowCount() > 0 ? 0 : 1;
				table.setDataWithFlags(resetDataRow, cells, rowColors, null,
						rowFlags);
				table.setAutoPage(false);
				// A forward move scrolls to the next page only once the table holds at least 50
				// rows, while a backward move always scrolls back. lastPageIndex then catches up,
				// so the next same-window reply counts as a refresh.
				if (pageIndex != lastPageIndex) {
					if (pageIndex > lastPageIndex) {
						if (table.getRowCount() >= 50) {
							table.loadNextPage();
						}
					} else {
						table.loadPrevPage();
					}
				}

				lastPageIndex = pageIndex;
			}
			data = packet.getPayload(2301);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				int count = reader.readShort();
				int columnCount = table.getColumnTitles().length;
				cells = new String[count][columnCount];
				rowColors = new int[count][columnCount];
				lastRow = count-1;

				for (int i = count - 1; i >= 0; i--) {
					String stockCode = reader.readString();
					cells[Math.abs(i-lastRow) + 0][0] = reader.readString();
					rowColors[Math.abs(i-lastRow) + 0][0] = 0xffff9c00;
					int n = reader.readByte();
					int c = reader.readInt();
					int lc = reader.readInt();
					// This payload has two more ints per row than 2300 and uses no row flags or
					// c-against-lc colours.
					int sc = reader.readInt();
					int slc = reader.readInt();
					cells[Math.abs(i-lastRow) + 0][1] = NumberFormatter.formatPrice(c, n);
					rowColors[Math.abs(i-lastRow) + 0][1] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][2] = NumberFormatter
							.formatPrice(lc, n);
					rowColors[Math.abs(i-lastRow) + 0][2] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][3] = NumberFormatter
							.formatPrice(sc, n);
					rowColors[Math.abs(i-lastRow) + 0][3] = 0xffffffff;
					// The int after slc belongs to column 5, so column 5 is filled before column 4
					// to keep the read order.
					cells[Math.abs(i-lastRow) + 0][5] = String.valueOf(reader.readInt());
					rowColors[Math.abs(i-lastRow) + 0][5] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][4] = NumberFormatter
							.formatPrice(slc, n);
					rowColors[Math.abs(i-lastRow) + 0][4] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][6] = stockCode;
					rowColors[Math.abs(i-lastRow) + 0][6] = 0xffffff00;
				}

				// The total, shadow and paging rules match the 2300 branch, but the data goes
				// through setData without row flags.
				int totalCount = reader.readShort();
				boolean shadowVisible = pageIndex + count < totalCount;
				table.setShadowVisible(shadowVisible);
				table.setTotalRows(totalCount);
				table.setStartIndex(pageIndex);
				int resetDataRow = pageIndex == lastPageIndex
						&& table.getRowCount() > 0 ? 0 : 1;
				table.setData(resetDataRow, cells, rowColors);
				table.setAutoPage(false);
				if (pageIndex != lastPageIndex) {
					if (pageIndex > lastPageIndex) {
						if (table.getRowCount() >= 50) {
							table.loadNextPage();
						}
					} else {
						table.loadPrevPage();
					}
				}

				lastPageIndex = pageIndex;
			}
			data = packet.getPayload(2313);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				int count = reader.readShort();
				int rows = count;
				// A page-sized reply and any window past the start each add one grid row beyond
				// count, which the loop never fills: count 20 equal to pageSize at pageIndex 40
				// gives 22 rows.
				if (count == pageSize) {
					rows += 1;
				}
				if (pageIndex > 0) {
					rows += 1;
				}
				table.setShadowVisible(false);
				// Unlike 2300 and 2301, the total here is this reply's own row count, and no
				// shadow is shown.
				table.setTotalRows(count);
				int columnCount = table.getColumnTitles().length;
				cells = new String[rows][columnCount];
				rowColors = new int[rows][columnCount];
				lastRow = count-1;

				for (int i = count - 1; i >= 0; i--) {
					int n = reader.readInt();
					int hc = reader.readInt();
					int ld = reader.readInt();
					int lporc=reader
							.readInt();
					cells[Math.abs(i-lastRow) + 0][0] =String.valueOf(n);
					rowColors[Math.abs(i-lastRow) + 0][0] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][1] = String.valueOf(hc);
					rowColors[Math.abs(i-lastRow) + 0][1] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][2] = String.valueOf(ld);
					rowColors[Math.abs(i-lastRow) + 0][2] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][3] = String.valueOf(lporc);
					rowColors[Math.abs(i-lastRow) + 0][3] = 0xffffffff;
					// Derived columns: hc 100, ld 30 and lporc 20 give 110 in column 4 and 10 in
					// column 5.
					cells[Math.abs(i-lastRow) + 0][4] = String
							.valueOf(hc + ld - lporc);
					rowColors[Math.abs(i-lastRow) + 0][4] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][5] = String.valueOf(ld
							- lporc);
					rowColors[Math.abs(i-lastRow) + 0][5] = 0xffffffff;
				}

				// For this payload and the next two, no page loads follow; only the start index
				// and the reset flag apply.
				table.setStartIndex(pageIndex);
				int resetDataRow = pageIndex == lastPageIndex
						&& table.getRowCount() > 0 ? 0 : 1;
				table.setData(resetDataRow, cells, rowColors);
				table.setAutoPage(false);

				lastPageIndex = pageIndex;
			}

			data = packet.getPayload(2314);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				int count = reader.readShort();
				int rows = count;
				if (count == pageSize) {
					rows += 1;
				}
				if (pageIndex > 0) {
					rows += 1;
				}
				table.setShadowVisible(false);
				table.setTotalRows(count);
				int columnCount = table.getColumnTitles().length;
				cells = new String[rows][columnCount];
				rowColors = new int[rows][columnCount];
				lastRow = count-1;

				for (int i = count - 1; i >= 0; i--) {
					int n = reader.readInt();
					int hc = reader.readInt();
					int ld = reader.readInt();
					int lporc=reader
							.readInt();
					// A fifth int per row; columns 4 and 6 each pass one part and the sum lporc +
					// lporvol to formatAmplitude.
					int lporvol = reader.readInt();
					cells[Math.abs(i-lastRow) + 0][0] =String.valueOf(n);
					rowColors[Math.abs(i-lastRow) + 0][0] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][1] = String.valueOf(hc);
					rowColors[Math.abs(i-lastRow) + 0][1] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][2] = String.valueOf(ld);
					rowColors[Math.abs(i-lastRow) + 0][2] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][3] = String.valueOf(lporc);
					rowColors[Math.abs(i-lastRow) + 0][3] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][4] = NumberFormatter.formatAmplitude(lporc,lporc + lporvol);
					rowColors[Math.abs(i-lastRow) + 0][4] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][5] = String.valueOf(lporvol);
					rowColors[Math.abs(i-lastRow) + 0][5] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][6] = NumberFormatter.formatAmplitude(lporvol,lporc + lporvol);
					rowColors[Math.abs(i-lastRow) + 0][6] = 0xffffffff;
				}

				table.setStartIndex(pageIndex);
				int resetDataRow = pageIndex == lastPageIndex
						&& table.getRowCount() > 0 ? 0 : 1;
				table.setData(resetDataRow, cells, rowColors);
				table.setAutoPage(false);

				lastPageIndex = pageIndex;
			}
			
			data=packet.getPayload(2312);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				int count = reader.readShort();
				int rows = count;
				if (count == pageSize) {
					rows += 1;
				}
				if (pageIndex > 0) {
					rows += 1;
				}
				table.setShadowVisible(false);
				table.setTotalRows(count);
				int columnCount = table.getColumnTitles().length;
				cells = new String[rows][columnCount];
				rowColors = new int[rows][columnCount];
				lastRow = count-1;

				for (int i = count - 1; i >= 0; i--) {
					// Here the first string goes to column 6 and the second to column 0, the
					// reverse of the 2300 and 2301 layout.
					cells[Math.abs(i-lastRow) + 0][6] = reader.readString();
					rowColors[Math.abs(i-lastRow) + 0][6] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][0] = reader.readString();
					rowColors[Math.abs(i-lastRow) + 0][0] = 0xffff9c00;
					// The ints arrive as temp, rs, rp, sp but fill columns 4, 1, 2, 3; rp and sp
					// get two decimals and a percent sign, and column 5 compares rs with temp.
					int temp=reader.readInt();
					int rs = reader.readInt();
					int rp=reader.readInt();
					int sp=reader
							.readInt();
					cells[Math.abs(i-lastRow) + 0][1] =String.valueOf(rs);
					rowColors[Math.abs(i-lastRow) + 0][1] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][2] =NumberFormatter.formatPrice(rp, 2)+"%";
					rowColors[Math.abs(i-lastRow) + 0][2] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][3] =NumberFormatter.formatPrice(sp, 2)+"%";
					rowColors[Math.abs(i-lastRow) + 0][3] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][4] = String.valueOf(temp);
					rowColors[Math.abs(i-lastRow) + 0][4] = 0xffffffff;
					cells[Math.abs(i-lastRow) + 0][5] = NumberFormatter.formatChangeRate(rs, temp);
					rowColors[Math.abs(i-lastRow) + 0][5] = 0xffffffff;
				}

				table.setStartIndex(pageIndex);
				int resetDataRow = pageIndex == lastPageIndex
						&& table.getRowCount() > 0 ? 0 : 1;
				table.setData(resetDataRow, cells, rowColors);
				table.setAutoPage(false);

				lastPageIndex = pageIndex;
			}
			
			data=packet.getPayload(2310);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				reader.readString();
				reader.readString();
				reader.readByte();
				reader.readByte();
				packet.getPayload(2311);
			}
			
		} catch (Exception ex) {
			// Any parse or table error stops handling of the rest of the packet, but lastPageIndex
			// is still synced and auto paging turned off, as on success.
			ex.printStackTrace();
			
			lastPageIndex = pageIndex;
			table.setAutoPage(false);
		}
	}

	@Override
	public void onSubPageChanged(int subPage) {
		// Subpage 2 pages back and subpage 3 pages forward; other values are ignored.
		if (subPage == 2) {
			// Already at the first row, so there is nothing earlier to request.
			if (pageIndex == 0) {
				return;
			}
			WindowsManager manager = ((WindowsManager) getActivity());
			// The request is posted before pageIndex and pageSize change from the table's visible
			// range.
			manager.postRequest(reqPkg);
			int first = table.getFirstVisible();
			pageSize = 10;
			// Steps back ten rows from the first visible one, clamped at 0: first 25 gives 15, and
			// first 10 or less gives 0.
			pageIndex = (first - pageSize) > 0 ? (first - pageSize) : 0;
			if (getWindowType() != 2601) {
				getWindowType();
			}
		} else if (subPage == 3) {
			// Forward paging stops when no rows are loaded yet or when the table reports no rows
			// beyond those it holds.
			Vector<String[]> ss = table.getRowCells();
			if (ss == null) {
				return;
			}
			if (!table.hasMoreRows()) {
				return;
			}
			WindowsManager manager = ((WindowsManager) getActivity());
			manager.postRequest(reqPkg);
			int last = table.getLastVisible();
			// The window starts just past the last visible row, so last 49 gives pageIndex 50,
			// which handlePacket treats as a forward move.
			pageIndex = last + 1;
			pageSize = 10;
			if (getWindowType() != 2601) {
				getWindowType();
			}
		}
	}

}
