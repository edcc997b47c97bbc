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
import com.android.guangda.vo.Stock2955Vo;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

/**
 * 股票池: the stocks of one stock pond, read as a 2955 list whose id is the pond's code. The extras
 * mid (page) and sid (slot) name the pond as the 2952 pond notice gives them (WindowsManager
 * turns the code (page + 1) * 100 + digit into page and slot; page 0 lists digit 4 first). From
 * the decision menu there are no extras: page 0, slot 0. BaseThreadManager keeps the stock
 * information (2602) of this screen fresh.
 */
public class StockPondScreen extends WindowsManager {
	/** 最新 4, 涨幅 1, 成交量 2, 成交额 3 (module_sub_table_header). */
	private static final int[] SORT_TYPES = { 0, 4, 1, 0, 0, 2, 3, 0, 0, 0 };

	private TableLayout tableLayout;
	private String[] headers;
	private int pondCode;
	private int sortType = 1;
	private byte sortOrder = 0;

	@Override
	public void initViews() {
		screenId = 4300;
		headers = getResources().getStringArray(R.array.module_sub_table_header);
		int page = 0;
		int slot = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			page = extras.getInt("mid");
			slot = extras.getInt("sid");
		}
		int digit;
		if (page == 0) {
			digit = slot == 0 ? 4 : (slot < 4 ? slot : slot + 1);
		} else {
			digit = slot + 1;
		}
		pondCode = (page + 1) * 100 + digit;

		setContentView(R.layout.table_layout);
		setMainView(findViewById(R.id.table_layout));
		TitleView topbar = (TitleView) findViewById(R.id.table_upbar);
		topbar.setTitle(getString(R.string.gpc));
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setColumnTitles(headers);
		boolean[] highlightFlags = new boolean[headers.length];
		for (int i = 0; i < headers.length; i++) {
			highlightFlags[i] = SORT_TYPES[i] != 0;
		}
		tableLayout.setHighlightFlags(highlightFlags);
		tableLayout.setSelectedCol(2);
		tableLayout.setTitle(getString(R.string.gpc));
		TaskBar taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setSelectedIndex(1);
		sendRequest(true);
	}

	/**
	 * Fields in the order the server reads them: list id, field mask, sort type, sort order, start
	 * row, row count. A pond is short enough for one page.
	 */
	private void sendRequest(boolean alsoPing) {
		tableLayout.setSortMode(sortOrder);
		postRequest(lastRequest);
		RequestPacket2 request = new RequestPacket2(2955);
		request.writeShort(pondCode);
		request.writeShort(0x0001);
		request.writeByte(sortType);
		request.writeByte(sortOrder);
		request.writeShort(0);
		request.writeShort(AppState.defaultPageSize);
		lastRequest = new RequestPacket(request, screenId);
		enqueueRequestQuiet(lastRequest, alsoPing);
		request.close();
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		byte[] data = packet.getPayload(2955);
		if (data == null) {
			return;
		}
		try {
			PacketReader2 reader = new PacketReader2(data);
			int listId = reader.readShort();
			int mask = reader.readShort();
			if (listId != pondCode) {
				return;
			}
			int totalRows = reader.readShort();
			int numRows = reader.readShort();
			String[][] cells = new String[numRows][headers.length];
			int[][] colors = new int[numRows][headers.length];
			Stock2955Vo record = new Stock2955Vo();
			for (int i = 0; i < numRows; i++) {
				record.decode(reader, listId, mask);
				record.getData(headers, cells[i], colors[i], 0);
			}
			tableLayout.setTotalRows(totalRows);
			tableLayout.setStartIndex(0);
			tableLayout.setData(tableLayout.getRowCount() > 0 ? 0 : 1, cells, colors);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A tap on a sortable column title: the same column flips the order, another one sorts by it.
	 */
	@Override
	public void onTableColumnClick(int column) {
		int newSortType = column < SORT_TYPES.length ? SORT_TYPES[column] : 0;
		if (newSortType == 0) {
			return;
		}
		sortOrder = newSortType != sortType ? 0 : (byte) (1 - sortOrder);
		sortType = newSortType;
		tableLayout.resetOffsetY();
		tableLayout.clearData();
		sendRequest(true);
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
