/*
 * Runs a buy or sell order form whose direction comes from the intent's screenId. Querying a
 * six-character code with 11102 fills the name, order book and default price, and a non-empty
 * reply then asks 11110 for the maximum quantity; a buy also asks 11104 for funds, and the
 * holdings page pages through 11146. Requests go out under session keys, and handleResponse
 * dispatches each reply by its function id, the request number plus one. An order is confirmed in
 * a dialog and sent as 11116, and orderPending stays set until its reply, a null reply or an error
 * arrives.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.model.ListReply;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberParser;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.widget.CentreTabPageIndicator;
import com.android.guangda.widget.CustomTitle;

import java.util.HashMap;

/**
 * 普通买入/卖出。extra "screenId" 为0买入、1卖出，"scode" 为预填的证券代码。
 * 11102 查证券与五档，11104 可用资金，11110 最大可买/可卖，11116 下单，11146 持仓。
 */
public class EntrustNew extends WindowsManagerTrade {

	/** 委托方式，下标非0为市价 */
	static final String[] ENTRUST_TYPES = { "限价委托", "市价委托" };

	// Session keys of the replies
	private static final int KEY_STOCK = 2;
	private static final int KEY_MAX = 3;
	private static final int KEY_ORDER = 4;
	private static final int KEY_FUNDS = 5;
	/**
	 * Holdings replies are matched by this key as well as by function id, and are routed before
	 * any success check.
	 */
	private static final int KEY_HOLDINGS = 100;

	/** 价格输入状态：改动次数，是否手工改过 */
	static class PriceState {
		int changeCount = 0;
		/**
		 * While true, a new 11102 reply leaves the typed price alone; within this class only
		 * clearInputs resets it.
		 */
		boolean manual = false;
	}

	/** 最近一次行情的价格，10为买一价，20为卖一价 */
	static class QuoteData {
		private final HashMap<Integer, String> values = new HashMap<Integer, String>();

		void put(int index, String value) {
			values.put(index, value);
		}

		String getValue(int index) {
			String value = values.get(index);
			// An index never put, or cleared, reads as an empty string instead of null.
			return value == null ? "" : value;
		}

		void clear() {
			values.clear();
		}
	}

	private CustomTitle titleBar;
	private Spinner accountSpinner;
	Spinner entrustTypeSpinner;
	EditText codeEdit;
	EditText priceEdit;
	EditText amountEdit;
	TextView stockNameText;
	TextView maxQuantityText;
	private TextView fundsText;
	ImageView priceMinusButton;
	ImageView pricePlusButton;
	private ViewPager viewPager;
	SellBuyMarketFragment quoteFragment;
	HoldingFragment holdingFragment;

	/** 0 买入，1 卖出 */
	int tradeDirection = 0;
	String directionText = "买入";
	String stockCode = "";
	/** 11102 应答，无则为空 */
	TradeResponse stockInfo;
	/**
	 * Set only by a non-empty 11102 reply and cleared by clearInputs; requestMaxQuantity sends
	 * nothing while it is false.
	 */
	boolean stockLoaded = false;
	boolean codeChanged = false;
	boolean codeEdited = false;
	boolean priceChanged = false;
	final PriceState priceState = new PriceState();
	final QuoteData quoteData = new QuoteData();
	/**
	 * 3 only when field 3801 of the stock reply reads 3; anything else, including a missing field,
	 * gives 2.
	 */
	int priceDecimals = 2;
	int quoteCount = 0;
	String lastPrice = "";
	double availableFunds = 0;
	/**
	 * Market type from the stock reply's field 1003, defaulting to "0"; sent as 1003 in 11110 and
	 * 11116.
	 */
	private String stockType = "0";
	/**
	 * Cleared when the intent names an account, so a stock reply then never changes the chosen
	 * account.
	 */
	private boolean autoSelectAccount = true;
	/**
	 * Set when an order is sent; while set, the back key warns instead of leaving, and a null
	 * reply or error reports that the outcome is unknown.
	 */
	private boolean orderPending = false;
	/**
	 * Makes the next holdings reply replace the list instead of appending to it.
	 */
	private boolean clearHoldings = false;

	Handler handler;
	Runnable refreshRunnable;

	@Override
	public void initViews() {
		Bundle bundle = getIntent().getExtras();
		String initCode = null;
		if (bundle != null) {
			tradeDirection = bundle.getInt("screenId", 0);
			initCode = bundle.getString("scode");
			// A caller-chosen account turns off matching the account to the stock's market.
			if (bundle.getString("saccount") != null) {
				autoSelectAccount = false;
			}
		}
		directionText = tradeDirection == 0 ? "买入" : "卖出";

		setContentView(R.layout.trade_entrust_new);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(directionText);

		String[] accounts = new String[TradeCodes.shareholders == null ? 0 : TradeCodes.shareholders.length];
		for (int i = 0; i < accounts.length; ++i) {
			accounts[i] = TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accounts);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner = (Spinner) findViewById(R.id.account_spinner1);
		accountSpinner.setAdapter(accountAdapter);
		if (bundle != null && bundle.getString("saccount") != null) {
			for (int i = 0; i < accounts.length; ++i) {
				if (accounts[i].equals(bundle.getString("saccount"))) {
					accountSpinner.setSelection(i);
				}
			}
		}

		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ENTRUST_TYPES);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		entrustTypeSpinner = (Spinner) findViewById(R.id.entrust_type_spinner);
		entrustTypeSpinner.setAdapter(typeAdapter);

		codeEdit = (EditText) findViewById(R.id.stock_code_et);
		// Codes are at most six characters, the exact length requestStockInfo and confirmEntrust
		// require.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		stockNameText = (TextView) findViewById(R.id.stock_name_text);
		priceEdit = (EditText) findViewById(R.id.stock_price_et);
		amountEdit = (EditText) findViewById(R.id.stock_operate_et);
		maxQuantityText = (TextView) findViewById(R.id.can_num_value_text);
		fundsText = (TextView) findViewById(R.id.can_money_value_text);
		((TextView) findViewById(R.id.stock_price_text)).setText(directionText + "价格");
		((TextView) findViewById(R.id.operate_num_text)).setText(directionText + "数量");
		((TextView) findViewById(R.id.can_num_text)).setText(tradeDirection == 0 ? "最大可买" : "最大可卖");
		priceMinusButton = (ImageView) findViewById(R.id.price_plus_btn);
		pricePlusButton = (ImageView) findViewById(R.id.price_add_btn);
		priceMinusButton.setOnClickListener(new NewPriceMinusClickListener(this));
		pricePlusButton.setOnClickListener(new NewPricePlusClickListener(this));
		priceEdit.setOnEditorActionListener(new NewEditorActionListener(this));
		entrustTypeSpinner.setOnItemSelectedListener(new NewItemSelectedListener(this));

		Button operateButton = (Button) findViewById(R.id.operate_btn);
		operateButton.setText(directionText);
		EntrustNewClickListener clickListener = new EntrustNewClickListener(this);
		operateButton.setOnClickListener(clickListener);
		findViewById(R.id.clear_btn).setOnClickListener(clickListener);

		handler = new NewEntrustHandler(this);
		refreshRunnable = new EntrustNewRefreshTask(this);

		// Both fragments are kept in fields because the pager adapter returns these instances and
		// this screen calls into them when replies arrive.
		quoteFragment = new SellBuyMarketFragment();
		quoteFragment.setListener(new NewQuoteListener(this));
		holdingFragment = new HoldingFragment();
		holdingFragment.setCallback(new NewCallbackListener(this));
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new EntrustNewPagerAdapter(this, getSupportFragmentManager()));
		((CentreTabPageIndicator) findViewById(R.id.tabPageIndicator)).setViewPager(viewPager);

		// A code from a loaded chart page replaces the one from the intent.
		if (StockChartPage.hasLoaded && StockChartPage.currentStockCode != null) {
			initCode = AppUtils.stripMarketPrefix(StockChartPage.currentStockCode);
		}
		// Watchers are attached before the prefilled code is set, so setText below runs through
		// the code watcher like typed input.
		codeEdit.addTextChangedListener(new NewCodeWatcher(this));
		priceEdit.addTextChangedListener(new NewPriceWatcher(this));
		if (initCode != null && initCode.length() > 0) {
			codeEdit.setText(initCode);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
		}
		// Funds matter only when buying; a sell form hides the funds label and value.
		if (tradeDirection == 0) {
			requestFunds();
		} else {
			findViewById(R.id.tradebuy_tv4).setVisibility(android.view.View.GONE);
			fundsText.setVisibility(android.view.View.GONE);
		}
	}

	/** 市价委托时价格不可输入 */
	final boolean isMarketPrice() {
		return entrustTypeSpinner.getSelectedItemPosition() > 0;
	}

	private String[] currentAccount() {
		int position = accountSpinner.getSelectedItemPosition();
		// A missing table or a position out of range, such as -1 from an empty spinner, yields
		// three empty fields so callers can index 0 and 1 without checks.
		if (TradeCodes.shareholders == null || position < 0 || position >= TradeCodes.shareholders.length) {
			return new String[] { "", "", "" };
		}
		// Index 0 is matched against the reply's 1021 and sent as 1021; index 1 is the displayed
		// account, sent as 1019.
		return TradeCodes.shareholders[position];
	}

	private void send(TradeResponse request, int key, boolean lock) {
		// Each request is one packet inside a 21000 packet for this screen; key tags the reply for
		// handleResponse and lock is passed through unchanged.
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestFlagged(new RequestPacket(packets, 21000, screenId), key, lock);
	}

	/** 查证券名称、五档与小数位 */
	final void requestStockInfo() {
		if (stockCode == null || stockCode.length() != 6) {
			return;
		}
		TradeResponse request = TradeCodes.createSession("11102")
				.put("1003", "0")
				.put("1036", stockCode);
		send(request, KEY_STOCK, false);
	}

	/** 可用资金 */
	private void requestFunds() {
		TradeResponse request = TradeCodes.createSession("11104")
				.put("1028", "0")
				.put("1234", "1");
		send(request, KEY_FUNDS, false);
	}

	/** 最大可买/可卖数量 */
	final void requestMaxQuantity() {
		if (!stockLoaded) {
			return;
		}
		String[] account = currentAccount();
		// For a market order the price sent is the quoted ask when buying (index 20) or the bid
		// when selling (index 10); a limit order sends the typed text.
		TradeResponse request = TradeCodes.createSession("11110")
				.put("1021", account[0])
				.put("1019", account[1])
				.put("1003", stockType)
				.put("1036", stockCode)
				.put("1041", isMarketPrice() ? quoteData.getValue(tradeDirection == 0 ? 20 : 10) : priceEdit.getText().toString())
				.put("1078", "0")
				.put("1247", "0")
				.put("1026", String.valueOf(tradeDirection));
		send(request, KEY_MAX, false);
	}

	/**
	 * 持仓列表。start 为起始行，queryType 为查询类别。
	 */
	final void requestHoldings(boolean lock, int start, int queryType) {
		TradeResponse request = TradeCodes.createSession("11146")
				.put("1019", "")
				.put("1036", "")
				.put("1206", String.valueOf(start))
				.put("1277", String.valueOf(AppState.defaultPageSize))
				.put("1217", String.valueOf(queryType));
		send(request, KEY_HOLDINGS, lock);
	}

	/** 持仓页显示时从第一行重新查询持仓 */
	final void showTotalAmount() {
		// Set before the request so its reply replaces rather than extends the current list.
		clearHoldings = true;
		requestHoldings(true, 0, AppState.holdingQueryType);
	}

	/** 清除证券相关的显示 */
	final void clearStockInfo() {
		stockNameText.setText("");
		maxQuantityText.setText("");
		quoteData.clear();
		// The quote fragment may not have created its view yet, so it is touched only when its
		// view exists.
		if (quoteFragment.getView() != null) {
			quoteFragment.clearPrices();
		}
	}

	/** 清空输入 */
	final void clearInputs() {
		codeEdit.setText("");
		priceEdit.setText("");
		amountEdit.setText("");
		stockCode = "";
		stockInfo = null;
		stockLoaded = false;
		quoteCount = 0;
		priceState.changeCount = 0;
		priceState.manual = false;
		clearStockInfo();
	}

	/** 重新查询当前证券与资金 */
	public final void resetQuery() {
		handler.sendEmptyMessage(1);
		if (tradeDirection == 0) {
			requestFunds();
		}
	}

	@Override
	public void onAdReady(int type) {
		if (type == 1) {
			resetQuery();
		}
	}

	final void confirmEntrust() {
		// Checks run in order: any empty required field gives message 0, then a code not six long
		// gives 1; the price is required only for a limit order.
		if (codeEdit.getText().length() == 0 || amountEdit.getText().length() == 0
				|| (!isMarketPrice() && priceEdit.getText().length() == 0)) {
			showMessageRes(0);
			return;
		}
		if (codeEdit.getText().length() != 6) {
			showMessageRes(1);
			return;
		}
		String[] account = currentAccount();
		StringBuilder msg = new StringBuilder();
		msg.append("股东账号:").append(account[1]).append("\n");
		msg.append("证券代码:").append(codeEdit.getText()).append("\n");
		msg.append("证券名称:").append(stockNameText.getText()).append("\n");
		msg.append("委托方式:").append(ENTRUST_TYPES[entrustTypeSpinner.getSelectedItemPosition()]).append("\n");
		if (!isMarketPrice()) {
			msg.append(directionText).append("价格:").append(priceEdit.getText()).append("\n");
		}
		msg.append(directionText).append("数量:").append(amountEdit.getText()).append("\n");
		// Only the confirm button sends the order; cancel just closes the dialog.
		new AlertDialog.Builder(this).setTitle("您确认" + directionText + "吗？").setMessage(msg.toString())
				.setPositiveButton(R.string.confirm, new EntrustNewConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** 下单 */
	final void submitEntrust() {
		String[] account = currentAccount();
		// A market order sends price "0", and 1029 is the spinner position plus one, so limit is 1
		// and market 2.
		TradeResponse request = TradeCodes.createSession("11116")
				.put("1026", String.valueOf(tradeDirection))
				.put("1021", account[0])
				.put("1019", account[1])
				.put("1003", stockType)
				.put("1036", codeEdit.getText().toString())
				.put("1041", isMarketPrice() ? "0" : priceEdit.getText().toString())
				.put("1029", String.valueOf(entrustTypeSpinner.getSelectedItemPosition() + 1))
				.put("1040", amountEdit.getText().toString());
		// Set before queueing so a back key, error or null reply arriving during the request sees
		// the order as pending.
		orderPending = true;
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithMode(new RequestPacket(packets, 21000, screenId), KEY_ORDER, 2);
	}

	private static String incremented(String code) {
		// Reply ids are the request id plus one, for example "11116" gives "11117".
		return String.valueOf(Integer.parseInt(code) + 1);
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		TradePacket[] records = packet.getRecords();
		int key = packet.getSessionKey();
		if (records == null) {
			// Without records only an order needs a warning, since it may or may not have gone
			// through; other lost replies are dropped.
			if (key == KEY_ORDER) {
				orderPending = false;
				showMessage("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		TradeResponse response = TradeResponse.parse(records[0].getData());
		String code = response.getFunctionId();
		if (code == null) {
			return;
		}
		// Holdings are routed first, and clearHoldings is consumed by exactly one reply.
		if (key == KEY_HOLDINGS && code.equals(incremented("11146"))) {
			if (clearHoldings) {
				clearHoldings = false;
				holdingFragment.clearItems();
			}
			holdingFragment.appendItems(new ListReply(records[0]));
			return;
		}
		// The order reply is handled before the general failure check, so orderPending is cleared
		// on success and failure alike.
		if (code.equals(incremented("11116"))) {
			orderPending = false;
			if (response.isSuccess()) {
				showMessage("　　委托请求提交成功。合同号为：" + response.getValue(0, "1042"));
				Intent intent = new Intent();
				intent.setAction("buyOrSellOrTransfer");
				sendBroadcast(intent);
				// After success the form is emptied, funds are re-queried when buying, and
				// holdings reload from row 0 if the holdings page is showing.
				clearInputs();
				if (tradeDirection == 0) {
					requestFunds();
				}
				if (viewPager.getCurrentItem() == 1) {
					showTotalAmount();
				}
			} else {
				showMessage(response.getErrorMessage());
			}
			return;
		}
		if (!response.isSuccess()) {
			// A failed stock query also marks the name as not found before showing the server's
			// message.
			if (code.equals(incremented("11102"))) {
				stockNameText.setText("无此股票");
			}
			showMessage(response.getErrorMessage());
			return;
		}
		if (code.equals(incremented("11102"))) {
			onStockInfo(response, DataBuffer.decodeUtf8(records[0].getData()));
		} else if (code.equals(incremented("11110"))) {
			// Max quantity comes from 1061 of row 0; an empty reply or missing field shows "0".
			String max = response.getRowCount() == 0 ? null : response.getValue(0, "1061");
			maxQuantityText.setText(max == null ? "0" : max.trim());
		} else if (code.equals(incremented("11104"))) {
			// Funds from 1078 are kept both as a number and as text with the yuan unit; a missing
			// value leaves the old ones.
			String funds = response.getRowCount() == 0 ? null : response.getValue(0, "1078");
			if (funds != null) {
				availableFunds = GraphicsUtil.parseDouble(funds.trim());
				fundsText.setText(funds.trim() + "元");
			}
		}
	}

	private void onStockInfo(TradeResponse response, String raw) {
		// An empty stock reply leaves stockInfo and stockLoaded as they were and sends no
		// max-quantity query.
		if (response.getRowCount() == 0) {
			stockNameText.setText("无此股票");
			return;
		}
		stockInfo = response;
		stockLoaded = true;
		codeChanged = false;
		stockType = AppUtils.nullToEmpty(response.getValue(0, "1003"));
		if (stockType.length() == 0) {
			stockType = "0";
		}
		if (autoSelectAccount) {
			String market = response.getValue(0, "1021");
			// Picks the first shareholder row whose column 0 equals the reply's 1021; no match
			// keeps the current choice.
			for (int i = 0; TradeCodes.shareholders != null && i < TradeCodes.shareholders.length; ++i) {
				if (TradeCodes.shareholders[i][0].equals(market)) {
					accountSpinner.setSelection(i);
					break;
				}
			}
		}
		// Field 3801 is read from the raw reply text rather than the parsed rows; missing or
		// unparsable gives -1.
		int decimals = NumberParser.parseIntOrDefault(response.getField(raw, "3801"), -1);
		priceDecimals = decimals == 3 ? 3 : 2;
		stockNameText.setText(response.getValue(0, "1037"));
		if (quoteFragment.getView() != null) {
			quoteFragment.updatePrices(response);
		}
		String bid = TradeCodes.removeSpaces(TradeCodes.truncateDecimals(response.getValue(0, "1156"), decimals));
		String ask = TradeCodes.removeSpaces(TradeCodes.truncateDecimals(response.getValue(0, "1167"), decimals));
		String latest = TradeCodes.removeSpaces(TradeCodes.truncateDecimals(response.getValue(0, "1181"), decimals));
		// An empty or zero bid or ask falls back to the latest price, for example a bid of "0.00"
		// with latest "10.50" stores "10.50" at index 10.
		quoteData.put(10, isZero(bid) ? latest : bid);
		quoteData.put(20, isZero(ask) ? latest : ask);
		// The default price is the ask when buying and the bid when selling, and is set only for a
		// limit order the user has not edited.
		if (!isMarketPrice() && !priceState.manual) {
			priceEdit.setText(quoteData.getValue(tradeDirection == 0 ? 20 : 10));
			priceEdit.setSelection(priceEdit.getText().length());
		}
		quoteCount++;
		requestMaxQuantity();
	}

	private static boolean isZero(String price) {
		return price == null || price.length() == 0 || GraphicsUtil.parseDouble(price) == 0;
	}

	@Override
	public void handleError(Exception e) {
		// Errors are reported only for a pending order; other failed requests stay silent.
		if (orderPending) {
			orderPending = false;
			showMessage("请求超时，请查询当日委托，确认是否成功提交 ");
		}
	}

	/**
	 * 0 means required fields are missing, 1 a short code; any other id shows the order-in-progress
	 * text.
	 */
	@Override
	public void showMessageRes(int id) {
		String text = id == 0 ? "　　股票代码、价格、数量都必须填写。"
				: id == 1 ? "　　股票代码须为完整 6 位。" : "　　委托请求提交中，请稍候……";
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void loadData() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int id) {
	}

	@Override
	public void release() {
		if (handler != null) {
			handler.removeCallbacks(refreshRunnable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing hasLoaded keeps the next order form from taking the chart's code unless the
		// flag is set again.
		StockChartPage.hasLoaded = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openScreen(SearchStockScreen.class);
		}
		// With an order in flight the back key only warns; returning false without calling super
		// skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && orderPending) {
			showMessage("委托请求已发送，请查询当日委托，确认是否成功提交");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
