/*
 * Builds one 2955 request for the first 50 rows of list 0, ranked by sort type 18, once the views
 * are set up. Each reply record is decoded with Stock2955Vo into two forms: a name and code map in
 * expectedItems, and a MainScreenStockVo in rows. A reply replaces both lists, then posts message
 * 0 through the handler. When the callback is told, it gives the adapter a copy of rows and
 * redraws the list. Back closes the screen, and opens MainScreen first when it is the only screen
 * on the stack.
 */
package com.android.guangda.view;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.StockListAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.vo.MainScreenStockVo;
import com.android.guangda.vo.Stock2955Vo;
import com.android.guangda.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 操盘线 (买卖信号提示), the first entry of DecisionSystem: the stocks of 沪深A股 that the
 * trading line currently signals, as the server ranks them (2955, sort type 18), with their
 * latest price and rise. A row opens the stock's minute chart.
 */
public class CsyExpectedScreen extends WindowsManager {
	/** The 2955 sort type of the trading-line signal list. */
	private static final int SORT_SIGNAL = 18;
	/**
	 * The number of rows asked for; the reply's own count decides how many records are read.
	 */
	private static final int ROW_COUNT = 50;

	/**
	 * Told when the list has changed (what 0).
	 */
	interface ExpectedCallback {
		void onMessage(int what);
	}

	/** Rows as HashMaps: 0 the name, 1 the code. */
	List<HashMap<Integer, String>> expectedItems = new ArrayList<HashMap<Integer, String>>();
	/**
	 * Set in initViews and cleared in release, so it is null once the screen has been released.
	 */
	ExpectedCallback callback;
	private final List<MainScreenStockVo> rows = new ArrayList<MainScreenStockVo>();
	private final ExpectedHandler handler = new ExpectedHandler(this);
	private StockListAdapter adapter;

	@Override
	public void initViews() {
		screenId = 4300;
		setContentView(R.layout.layout_decision_system);
		TitleView titleView = (TitleView) findViewById(R.id.submenu_upbar);
		titleView.setTitle(getResources().getStringArray(R.array.submenuscreen_name)[12]);
		ListView listView = (ListView) findViewById(R.id.myList);
		// The adapter starts empty and is filled only through the callback.
		adapter = new StockListAdapter(new ArrayList<MainScreenStockVo>(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ExpectedItemClickListener(this));
		callback = new ExpectedCallback() {
			@Override
			public void onMessage(int what) {
				// The adapter gets a copy, so clearing rows on the next reply does not empty the
				// list it is drawing.
				adapter.setStocks(new ArrayList<MainScreenStockVo>(rows));
				adapter.notifyDataSetChanged();
			}
		};
		// Sent last, once the adapter and the callback exist.
		requestList();
	}

	/**
	 * 2955: list 0 (沪深A股), field mask 0, the signal sort, descending, from the top. Kept for the
	 * timed refresh.
	 */
	private void requestList() {
		RequestPacket2 request = new RequestPacket2(2955);
		request.writeShort(0);
		request.writeShort(0);
		request.writeByte(SORT_SIGNAL);
		request.writeByte(0);
		request.writeShort(0);
		request.writeShort(ROW_COUNT);
		RequestPacket packet = new RequestPacket(request, screenId);
		enqueueRequest(packet);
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
			// The total row count is skipped; the screen shows only the rows in this reply.
			reader.readShort();
			// With a count of 0, both lists become empty and message 0 is still posted.
			int count = reader.readShort();
			List<HashMap<Integer, String>> items = new ArrayList<HashMap<Integer, String>>();
			List<MainScreenStockVo> stocks = new ArrayList<MainScreenStockVo>();
			Stock2955Vo record = new Stock2955Vo();
			for (int i = 0; i < count; i++) {
				// One decoder is reused for every record, so each row copies out its values before
				// the next decode.
				record.decode(reader, listId, mask);
				HashMap<Integer, String> item = new HashMap<Integer, String>();
				item.put(0, record.name);
				item.put(1, record.code);
				items.add(item);
				MainScreenStockVo vo = new MainScreenStockVo(this);
				vo.setStockCode(record.code);
				vo.setStockName(record.name);
				vo.setDecl(record.decimals);
				vo.setZs(record.prevClose);
				vo.setZxData(record.last);
				vo.setCje(record.amount);
				stocks.add(vo);
			}
			// Both lists are swapped only after every record has decoded. A failing reply leaves
			// the earlier rows in place.
			expectedItems = items;
			rows.clear();
			rows.addAll(stocks);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int command) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
		callback = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and consumed; other keys go to WindowsManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppState.screenStack.size() <= 1) {
				openScreen(MainScreen.class);
			}
			AppState.screenStack.removeElement(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
