/*
 * Runs a stock search screen: a menu offers the AppState.selectedCodes or AppState.recentCodes
 * list, and typing in the field starts a delayed search by code. Requests go out through
 * requestAddStocks as packet 2955 or through searchStock as packets 2939 and 2943. handleResponse
 * decodes whichever payload comes back into the three index-aligned lists shortNames, stockNames
 * and stockCodes. It then posts message what 1 to resultHandler, which is bound to the looper of
 * the thread that ran initViews, or what 2 when no usable payload arrived. loadData runs the
 * search only once pendingSearch is set and 500 ms have passed since lastInputTime.
 */
package com.android.guangda.view;

import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.MenuItemView;
import com.android.guangda.widget.OnPickListener;
import com.android.guangda.widget.SoftKeyboardManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 搜索自选股界面
 */
public class SearchStockWarnScreen extends WindowsManager implements OnPickListener {

	private View searchResultView;
	private MenuItemView menuView;
	/**
	 * Codes with their market prefix removed by AppUtils.stripMarketPrefix, kept at the same index
	 * as the matching entries in stockNames and stockCodes.
	 */
	List<String>  shortNames;
	List<String> stockNames;
	List<String> stockCodes;
	EditText searchEdit;
	ListView resultList;
	private ImageView cancelButton;
	private ImageView micIcon;
	private ImageView driveIcon;
	/**
	 * Written as the second short of every 2955 request; this private field is never reassigned in
	 * the class, so that value is always 0.
	 */
	private int queryMode = 0;
	private SearchWarnItemClickListener itemClickListener;
	private SearchStockWarnHandler resultHandler;

	SearchWarnAdapter resultAdapter;
	SoftKeyboardManager inputHelper;
	boolean searchEnabled;
	boolean pendingSearch = false; // flag to tell if search is pending
	long lastInputTime; // last user input time in millis seconds
	CharSequence inputText; // user's input sequence

	private String upperQuery = ""; // used for query code, upper case

	/**
	 * Looper of the thread that ran initViews; resultHandler is bound to it, so messages posted
	 * from handleResponse are handled on that thread.
	 */
	private Looper handlerLooper;
	private static String defaultShCode = "SH000001";
	private static String defaultSzCode = "SZ399001";

	/**
	 * 根据系统的版本调用相应的方法
	 */
	private void getFirstFragment() {
		// On API level 10 and below an input type of 0 keeps the platform keyboard from opening on
		// focus. Newer levels instead hide the window's soft input and reflectively turn off
		// showing it on focus; if that method cannot be found or invoked, the exception is only
		// logged.
		if (Build.VERSION.SDK_INT <= 10) {
			searchEdit.setInputType(0);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				@SuppressWarnings("rawtypes")
				Class<EditText> cls = EditText.class;
				@SuppressWarnings("unchecked")
				Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus",
						boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(searchEdit, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onOptionItemSelected(int resId) {
	}

	@Override
	public void onPick(int groupId, int itemId) {
		// Item 0 requests AppState.selectedCodes and item 1 requests AppState.recentCodes; any
		// other item id does nothing. A non-blank query is cleared first.
		switch (itemId) {
		case 0:
			if (inputText != null && !"".equals(inputText.toString().trim())) {
				searchEdit.setText("");
			}
			requestAddStocks(AppState.selectedCodes);
			break;
		case 1:
			if (inputText != null && !"".equals(inputText.toString().trim())) {
				searchEdit.setText("");
			}
			requestAddStocks(AppState.recentCodes);
			break;

		}
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {

		int itemCount = 0;

		try {
			// Payload layout is four shorts, of which only the fourth, the record count, is kept.
			// Each record then holds a code string, a name string, one skipped byte, the market
			// byte and six skipped ints.
			byte[] data = response.getPayload(2955);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				reader.readShort();
				reader.readShort();
				reader.readShort();
				itemCount = reader.readShort();
				// The three lists are cleared and filled together, so index i names the same stock
				// in each. Only stocks passing isMarketCode are added, so the lists can end up
				// shorter than itemCount.
				stockCodes.clear();
				shortNames.clear();
				stockNames.clear();

				if (screenId == 1110) {
					int lastIndex = itemCount - 1;
				}
				for (int i = 0; i < itemCount; i++) {
					String stkcode = reader.readString();
					String stkname = reader.readString();
					reader.readByte();
					int marketId = reader.readByte();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					if (AppUtils.isMarketCode(marketId, stkcode)) {
						stockCodes.add(stkcode);
						stockNames.add(stkname);
						shortNames.add(AppUtils.stripMarketPrefix(stkcode));
					}
				}

				// Message what 1 follows every successful parse, and the item click listener is
				// attached again afterwards.
				Message msgRenew = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(msgRenew);
				resultList.setOnItemClickListener(itemClickListener);
				return;
			}

			// Reached only when there is no 2955 payload. A response carrying both search payloads
			// is therefore shown from 2943, and its 2939 part is ignored. A 2943 payload is a
			// count short followed by records of code, name and market byte.
			data = response.getPayload(2943);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				itemCount = reader.readShort();
				stockCodes.clear();
				shortNames.clear();
				stockNames.clear();

				for (int i = 0; i < itemCount; i++) {
					String stkcode = reader.readString();
					String stkname = reader.readString();
					int marketId = reader.readByte();
					if (AppUtils.isMarketCode(marketId, stkcode)) {
						stockCodes.add(stkcode);
						stockNames.add(stkname);
						shortNames.add(AppUtils.stripMarketPrefix(stkcode));
					}
				}

				Message msgRenew = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(msgRenew);
				resultList.setOnItemClickListener(itemClickListener);
				return;
			}

			data = response.getPayload(2939);
			if (data != null) {
				// An empty 2939 payload posts only what 2 and leaves the lists as they were.
				if (data.length == 0) {
					Message msgRenew = Message.obtain(resultHandler, 2);
					resultHandler.sendMessage(msgRenew);
					return;
				}
				// A 2939 payload carries a single record with no count, so the lists are replaced
				// by at most one entry.
				PacketReader2 reader = new PacketReader2(data);
				String stkcode = reader.readString();
				String stkname = reader.readString();
				int marketId = reader.readByte();
				stockCodes.clear();
				shortNames.clear();
				stockNames.clear();
				if (AppUtils.isMarketCode(marketId, stkcode)) {
					stockCodes.add(stkcode);
					stockNames.add(stkname);
					shortNames.add(AppUtils.stripMarketPrefix(stkcode));
				}
				Message msgRenew = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(msgRenew);
				resultList.setOnItemClickListener(itemClickListener);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any parse failure the lists are emptied and what 1 is posted before what 2, so
			// the cleared lists are what gets displayed.
			stockCodes.clear();
			shortNames.clear();
			stockNames.clear();
			Message msgRefresh = Message.obtain(resultHandler, 1);
			resultHandler.sendMessage(msgRefresh);

			Message msgRenew = Message.obtain(resultHandler, 2);
			resultHandler.sendMessage(msgRenew);
		}
		/**
		 * 以上call 2955, 2943 or 2939 failed
		 */

		Message msgRenew = Message.obtain(resultHandler, 2);
		// Reached when none of the three payloads was present.
		resultHandler.sendMessage(msgRenew);
	}

	@Override
	public void handleError(Exception e) {

	}

	/**
	 * 请求添加自选股
	 */
	public void requestAddStocks(Vector<String> stockList) {
		// Sends packet 2955 with 106 and queryMode ahead of the code list; the request is closed
		// once it has been queued.
		searchEnabled = false;
		RequestPacket2 request = new RequestPacket2(2955);
		request.writeShort(106);
		request.writeShort(queryMode);
		request.writeStringArray(stockList);
		enqueueRequestQuiet(new RequestPacket(request, screenId), true);
		request.close();
	}

	/**
	 * 搜索
	 * @param query 输入的字符串
	 */
	@SuppressWarnings("unchecked")
	public void searchStock(String query) {
		searchEnabled = false;
		// Both 2939 and 2943 go out in one RequestPacket carrying the same upper-cased text, so
		// "pa" is sent as "PA". handleResponse decides which reply is shown.
		RequestPacket2[] requests = new RequestPacket2[2];
		requests[0] = new RequestPacket2(2939);
		upperQuery = query.toUpperCase();
		requests[0].writeString(upperQuery);
		requests[1] = new RequestPacket2(2943);
		requests[1].writeString(upperQuery);
		enqueueRequestQuiet(new RequestPacket(requests, screenId), false);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.search_stock_screen);
		View closeButton = findViewById(R.id.title_back);
		// 更新标题
		TextView titleText = (TextView) findViewById(R.id.title_str);
		titleText.setText(getString(R.string.stockSearch));
		closeButton.setOnClickListener(new SearchStockWarnCloseListener(this));
		menuView = (MenuItemView) findViewById(R.id.menuView);
		searchResultView = findViewById(R.id.searchResultView);
		searchEdit = (EditText) findViewById(R.id.edit);
		menuView.setItemListener(this);

		micIcon = (ImageView) findViewById(R.id.img_micro);
		driveIcon = (ImageView) findViewById(R.id.drivid);
		micIcon.setVisibility(View.GONE);
		driveIcon.setVisibility(View.GONE);

		// The platform keyboard is suppressed before the SoftKeyboardManager keyboard is shown for
		// the same field.
		getFirstFragment();
		// set soft input helper
		inputHelper = new SoftKeyboardManager(this, this, searchEdit);
		inputHelper.showKeyboardView();
		searchEdit.setOnTouchListener(new SearchStockWarnTouchListener(this));
		resultList = (ListView) findViewById(R.id.searchstock_listview);
		cancelButton = (ImageView) findViewById(R.id.searchstock_cancel);
		cancelButton.setVisibility(View.GONE);

		// The lists must exist before requestAddStocks below, because handleResponse clears and
		// fills them.
		shortNames = new ArrayList<String>();
		stockNames = new ArrayList<String>();
		stockCodes = new ArrayList<String>();

		itemClickListener = new SearchWarnItemClickListener(this);
		resultList.setOnItemClickListener(itemClickListener);

		cancelButton = (ImageView) findViewById(R.id.searchstock_cancel);
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new SearchStockWarnClearListener(this));

		// EditText输入项监听
		searchEdit.addTextChangedListener(new SearchStockWarnTextWatcher(this));

		// Loads AppState.recentCodes when the screen opens. requestAddStocks clears searchEnabled,
		// so the flag is set true only after the call.
		requestAddStocks(AppState.recentCodes);
		searchEnabled = true;

		// handleResponse posts to resultHandler, so the handler must exist before any reply is
		// processed.
		handlerLooper = Looper.myLooper();
		resultHandler = new SearchStockWarnHandler(this, handlerLooper);

	}

	/**
	 * The search is debounced. With lastInputTime at 10000 ms, a call at 10499 does nothing, and
	 * the first call at 10500 or later runs it once and clears the flag. inputText must be
	 * non-null whenever pendingSearch is set. Blank input only swaps the menu for the result view
	 * and sends nothing.
	 */
	@Override
	public void loadData() {
		// if there is a pending search command and time is up, do the search!
		if (pendingSearch
				&& System.currentTimeMillis() >= (lastInputTime + 500L)) {
			// clear the flag
			pendingSearch = false;
			// hide menu view,show list view
			menuView.setVisibility(View.GONE);
			searchResultView.setVisibility(View.VISIBLE);
			// do the real search
			if (!"".equals(inputText.toString().trim())) {
				searchStock(inputText.toString());
			}
		}
	}

	@Override
	public void release() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// If this screen is the last one on AppState.screenStack, MainScreen is opened first
			// so the app keeps a screen. The key is still passed to super.onKeyDown after
			// finishing.
			if (AppState.screenStack.size() <= 1) {
				// 如果这是最后一个界面，那么就让它指向主界面
				openScreen(MainScreen.class);
			}
			AppState.screenStack.removeElement(this);
			// 关闭当前界面
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
