package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.vo.Stock2955Vo;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

/**
 * 资金流向: the stocks of a market ranked by the main money flowing in and out (decision menu;
 * extras screenId 4200 and type, the 2955 list: 0 沪深A股). The list asks for the flow fields
 * (mask 0x1411: volume, turnover, entrust, flows); the columns follow sv_table_header. The
 * server pages the rows; the 净流入 column sorts by sort type 16.
 */
public class SVListScreen extends WindowsManager {
	/** 净流入 16, 成交量 2, 涨幅 1 (sv_table_header). */
	private static final int[] SORT_TYPES = { 0, 16, 0, 0, 0, 2, 1, 0, 0 };
	private static final int FIELD_MASK = 0x1411;

	private TableLayout tableLayout;
	private String[] headers;
	private int listId;
	private int sortType = 16;
	private byte sortOrder = 0;
	private int pageSize;
	/** Start row of the request in flight and of the last reply applied. */
	private int scrollOffset = 0;
	private int lastScrollOffset = 0;

	@Override
	public void initViews() {
		screenId = 4200;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			screenId = extras.getInt("screenId", 4200);
			listId = extras.getInt("type");
		}
		headers = getResources().getStringArray(R.array.sv_table_header);
		setContentView(R.layout.table_layout);
		setMainView(findViewById(R.id.table_layout));
		TitleView topbar = (TitleView) findViewById(R.id.table_upbar);
		topbar.setTitle(getString(R.string.zjlx));
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setColumnTitles(headers);
		boolean[] highlightFlags = new boolean[headers.length];
		for (int i = 0; i < headers.length; i++) {
			highlightFlags[i] = SORT_TYPES[i] != 0;
		}
		tableLayout.setHighlightFlags(highlightFlags);
		tableLayout.setSelectedCol(1);
		tableLayout.setTitle(getResources().getStringArray(R.array.cash_gallery_name)[3]);
		TaskBar taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setSelectedIndex(1);
		pageSize = AppState.defaultPageSize;
		sendRequest(true);
	}

	/**
	 * Fields in the order the server reads them: list, field mask, sort type, sort order, start
	 * row, row count.
	 */
	private RequestPacket2 buildRequest(int start, int count) {
		RequestPacket2 request = new RequestPacket2(2955);
		request.writeShort(listId);
		request.writeShort(FIELD_MASK);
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
	private void requestVisibleRows() {
		lastRequest = new RequestPacket(buildRequest(tableLayout.getFirstVisible(), tableLayout.getRowCount()),
				screenId);
		enqueueRequest(lastRequest);
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		byte[] data = packet.getPayload(2955);
		if (data == null) {
			return;
		}
		try {
			PacketReader2 reader = new PacketReader2(data);
			if (reader.readShort() != listId) {
				return;
			}
			int mask = reader.readShort();
			int totalRows = reader.readShort();
			int numRows = reader.readShort();
			String[][] cells = new String[numRows][headers.length];
			int[][] colors = new int[numRows][headers.length];
			Stock2955Vo record = new Stock2955Vo();
			for (int i = 0; i < numRows; i++) {
				record.decode(reader, listId, mask);
				record.getData(headers, cells[i], colors[i], 0);
				// The flows come in ten thousands; their share is against the amount.
				long inflow = NumberFormatter.unpackLong(record.buyFlow);
				long outflow = NumberFormatter.unpackLong(record.sellFlow);
				long net = inflow - outflow;
				cells[i][1] = AppUtils.formatAmount(net);
				colors[i][1] = NumberFormatter.signColor(net);
				cells[i][2] = NumberFormatter.formatAmplitude(Math.abs(net), NumberFormatter.unpackLong(record.amount));
				colors[i][2] = colors[i][1];
				cells[i][3] = AppUtils.formatAmount(inflow);
				colors[i][3] = 0xFFFF0000;
				cells[i][4] = AppUtils.formatAmount(outflow);
				colors[i][4] = 0xFF00FF00;
			}
			tableLayout.setShadowVisible(scrollOffset + numRows < totalRows);
			tableLayout.setTotalRows(totalRows);
			tableLayout.setStartIndex(scrollOffset);
			int updateMode = (scrollOffset == lastScrollOffset && tableLayout.getRowCount() > 0) ? 0 : 1;
			tableLayout.setData(updateMode, cells, colors);
			tableLayout.setAutoPage(false);
			if (scrollOffset > lastScrollOffset && tableLayout.getRowCount() >= 50) {
				tableLayout.loadNextPage();
			} else if (scrollOffset < lastScrollOffset) {
				tableLayout.loadPrevPage();
			}
			lastScrollOffset = scrollOffset;
			if (updateMode == 1) {
				requestVisibleRows();
			}
		} catch (Exception e) {
			// The next page request starts again from the rows actually shown.
			scrollOffset = lastScrollOffset;
			tableLayout.setAutoPage(false);
			e.printStackTrace();
		}
	}

	/**
	 * A tap on a sortable column title: the same column flips the order, another one sorts by it
	 * from the top.
	 */
	@Override
	public void onTableColumnClick(int column) {
		int newSortType = column < SORT_TYPES.length ? SORT_TYPES[column] : 0;
		if (newSortType == 0) {
			return;
		}
		sortOrder = newSortType != sortType ? 0 : (byte) (1 - sortOrder);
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
		if (position == 2 && scrollOffset != 0) {
			pageSize = 10;
			scrollOffset = Math.max(tableLayout.getFirstVisible() - pageSize, 0);
			sendRequest(false);
		} else if (position == 3 && tableLayout.getRowCells() != null && tableLayout.hasMoreRows()) {
			scrollOffset = tableLayout.getLastVisible() + 1;
			pageSize = 10;
			sendRequest(false);
		}
	}

	@Override
	public void onPreDestroy() {
		ConfigTableScreen.openSelectedRow(this, tableLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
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
	public boolean onTouchEvent(MotionEvent event) {
		return true;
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
}
