/*
 * Builds a new-share subscription form whose requests are told apart by session key, and routes
 * every reply through handleResponse. A stock reply fills the name and the fourteen quote labels
 * and, once per reset, the price. It can also switch the account to the security's market and
 * chain a quantity query. A confirmed dialog sends the order. The screen shares selectedIndex,
 * entrustMode, stockType, priceFillState, holdingCount, needsHoldingCheck and orderPending across
 * these steps. initViews must run first, because it sets screenId and binds every view that the
 * other methods use.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberParser;
import com.android.guangda.widget.CustomTitle;

/**
 * 新股申购：输入申购代码后以 11102 查名称与行情，11110 查可申购数量，确认后以 11116 买入委托。
 * 行情的十四个价格（最新、昨收、涨停、跌停、卖一至卖五、买一至买五）点一下即填入申购价格。
 */
public class NewShareEntrust extends WindowsManagerTrade {

	// Session keys of the replies
	private static final int KEY_STOCK = 2;
	/**
	 * Key 3 tags the quantity query; its reply sets holdingCount and maxQuantityText.
	 */
	private static final int KEY_MAX = 3;
	/**
	 * Key 4 tags the order; only this key makes a null reply show a message.
	 */
	private static final int KEY_ORDER = 4;

	/** 申购价格的填写状态：fillFlag 为真时价格已填，不再用行情覆盖 */
	static class PriceFillState {
		int fillIndex = 0;
		/**
		 * Set when a stock reply copies the latest price into priceEdit; clearInputs resets it so
		 * the next code gets a fresh price.
		 */
		boolean fillFlag = false;
	}

	private CustomTitle titleBar;
	private Spinner accountSpinner;
	EditText stockCodeEdit;
	EditText stockNameEdit;
	EditText priceEdit;
	EditText quantityEdit;
	private TextView maxQuantityText;

	/**
	 * Fourteen quote labels, filled in the same order as the keys array in onStockInfo; clicking
	 * one copies its text into priceEdit.
	 */
	TextView priceNowText, priceBeforeText, priceRiseText, priceDropText, sell1Price,
			sell2Price, sell3Price, sell4Price, sell5Price, buy1Price,
			buy2Price, buy3Price, buy4Price, buy5Price;

	/** 新股申购是买入 */
	String orderType = "买入";
	/** 选中的股东账号 */
	int selectedIndex = 0;
	/** 选中账号的市场代码（1021） */
	String entrustMode = "";
	/**
	 * Snapshot of the price taken when the confirm dialog opens; submitOrder reads priceEdit
	 * itself instead.
	 */
	String priceText = "";
	final PriceFillState priceFillState = new PriceFillState();
	/** 可申购数量，未查到时为0 */
	int holdingCount = 0;
	/** 查到证券后需要查可申购数量 */
	boolean needsHoldingCheck = false;

	/**
	 * Security type from the last stock reply, defaulting to "0"; both the quantity query and the
	 * order send it.
	 */
	private String stockType = "0";
	/**
	 * True from enqueueing an order until its reply or an error arrives.
	 */
	private boolean orderPending = false;

	@Override
	public void initViews() {
		// Set first, because every RequestPacket built on this screen carries screenId.
		screenId = 3052;
		setContentView(R.layout.trade_newshare_entrust);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("新股申购");

		// With no shareholders the spinner is empty; each entry joins the market name of column 0
		// and the account in column 1.
		String[] accounts = new String[TradeCodes.shareholders == null ? 0 : TradeCodes.shareholders.length];
		for (int i = 0; i < accounts.length; i++) {
			accounts[i] = TradeCodes.stockMarketName(TradeCodes.shareholders[i][0]) + " "
					+ TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accounts);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner = (Spinner) findViewById(R.id.newshare_account_spinner);
		accountSpinner.setAdapter(accountAdapter);
		accountSpinner.setOnItemSelectedListener(new NewShareEntrustItemSelectedListener(this));
		// selectedIndex is still 0 here, so this takes the first account's market, or "" when
		// there are no accounts.
		entrustMode = computeEntrustMode();

		stockCodeEdit = (EditText) findViewById(R.id.newshare_code_et);
		// The six-character cap matches the length that loadEntrust requires.
		stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		stockNameEdit = (EditText) findViewById(R.id.newshare_name_et);
		// The name only comes from stock replies, so the field cannot take focus and is shown
		// grey.
		stockNameEdit.setFocusable(false);
		stockNameEdit.setTextColor(Color.GRAY);
		priceEdit = (EditText) findViewById(R.id.newshare_price_et);
		quantityEdit = (EditText) findViewById(R.id.newshare_amount_et);
		maxQuantityText = (TextView) findViewById(R.id.newshare_max_text);
		findViewById(R.id.newshare_minus_btn).setOnClickListener(new NewShareEntrustMinusHundredListener(this));
		findViewById(R.id.newshare_plus_btn).setOnClickListener(new NewShareEntrustPlusHundredListener(this));
		((Button) findViewById(R.id.newshare_submit_btn)).setOnClickListener(new NewShareEntrustSubmitListener(this));
		((Button) findViewById(R.id.newshare_clear_btn)).setOnClickListener(new NewShareEntrustClearListener(this));

		// bindQuickFill only makes each label clickable; the listeners attached below do the
		// copying.
		priceNowText = bindQuickFill(R.id.price_now_text);
		priceBeforeText = bindQuickFill(R.id.price_before_text);
		priceRiseText = bindQuickFill(R.id.price_rise_text);
		priceDropText = bindQuickFill(R.id.price_drop_text);
		sell1Price = bindQuickFill(R.id.sell01_price_text);
		sell2Price = bindQuickFill(R.id.sell02_price_text);
		sell3Price = bindQuickFill(R.id.sell03_price_text);
		sell4Price = bindQuickFill(R.id.sell04_price_text);
		sell5Price = bindQuickFill(R.id.sell05_price_text);
		buy1Price = bindQuickFill(R.id.buy01_price_text);
		buy2Price = bindQuickFill(R.id.buy02_price_text);
		buy3Price = bindQuickFill(R.id.buy03_price_text);
		buy4Price = bindQuickFill(R.id.buy04_price_text);
		buy5Price = bindQuickFill(R.id.buy05_price_text);
		priceNowText.setOnClickListener(new NewShareEntrustPriceNowFill(this));
		priceBeforeText.setOnClickListener(new NewShareEntrustPriceBeforeFill(this));
		priceRiseText.setOnClickListener(new NewShareEntrustPriceRiseFill(this));
		priceDropText.setOnClickListener(new NewShareEntrustPriceDropFill(this));
		sell1Price.setOnClickListener(new NewShareEntrustSell1PriceFill(this));
		sell2Price.setOnClickListener(new NewShareEntrustSell2PriceFill(this));
		sell3Price.setOnClickListener(new NewShareEntrustSell3PriceFill(this));
		sell4Price.setOnClickListener(new NewShareEntrustSell4PriceFill(this));
		sell5Price.setOnClickListener(new NewShareEntrustSell5PriceFill(this));
		buy1Price.setOnClickListener(new NewShareEntrustBuy1PriceFill(this));
		buy2Price.setOnClickListener(new NewShareEntrustBuy2PriceFill(this));
		buy3Price.setOnClickListener(new NewShareEntrustBuy3PriceFill(this));
		buy4Price.setOnClickListener(new NewShareEntrustBuy4PriceFill(this));
		buy5Price.setOnClickListener(new NewShareEntrustBuy5PriceFill(this));

		stockCodeEdit.addTextChangedListener(new NewShareEntrustTextWatcher(this));
	}

	private TextView bindQuickFill(int id) {
		TextView view = (TextView) findViewById(id);
		view.setClickable(true);
		return view;
	}

	/** 选中股东账号的市场代码，无账号时为空 */
	final String computeEntrustMode() {
		// The bounds check turns a negative or stale index, or a missing account list, into an
		// empty market code rather than an exception.
		if (TradeCodes.shareholders == null || selectedIndex < 0 || selectedIndex >= TradeCodes.shareholders.length) {
			return "";
		}
		return TradeCodes.shareholders[selectedIndex][0];
	}

	private String[] currentAccount() {
		if (TradeCodes.shareholders == null || selectedIndex < 0 || selectedIndex >= TradeCodes.shareholders.length) {
			// The fallback row lets callers read index 0 or 1 without failing; the real row is
			// returned as is.
			return new String[] { "", "", "" };
		}
		return TradeCodes.shareholders[selectedIndex];
	}

	private void send(TradeResponse request, int key) {
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Queries go through enqueueRequestFlagged with false, while submitOrder uses
		// enqueueRequestWithMode; the key comes back as the reply's session key.
		enqueueRequestFlagged(new RequestPacket(packets, 21000, screenId), key, false);
	}

	/** 查申购代码的名称与行情 */
	final void loadEntrust(String code) {
		// Sends nothing unless the code has exactly six characters and still equals the field. For
		// example, "600001" is dropped once the field reads "60000".
		if (code == null || code.length() != 6 || !code.equals(stockCodeEdit.getText().toString())) {
			return;
		}
		send(TradeCodes.createSession("11102").put("1003", "0").put("1036", code), KEY_STOCK);
	}

	/** 可申购数量 */
	private void requestMaxQuantity() {
		// Cleared before sending, so a later stock reply chains no second query unless the flag is
		// set again.
		needsHoldingCheck = false;
		String[] account = currentAccount();
		// The code and price go as typed, so an empty price field is sent empty.
		send(TradeCodes.createSession("11110")
				.put("1021", account[0])
				.put("1019", account[1])
				.put("1003", stockType)
				.put("1036", stockCodeEdit.getText().toString())
				.put("1041", priceEdit.getText().toString())
				.put("1078", "0")
				.put("1247", "0")
				.put("1026", "0"), KEY_MAX);
	}

	/** 代码不完整时清掉名称、行情与可申购数量 */
	final void clearStockInfo() {
		// holdingCount is reset along with the shown maximum, so no old limit outlives a code
		// change.
		stockNameEdit.setText("");
		maxQuantityText.setText("");
		holdingCount = 0;
		TextView[] values = { priceNowText, priceBeforeText, priceRiseText, priceDropText,
				sell1Price, sell2Price, sell3Price, sell4Price, sell5Price,
				buy1Price, buy2Price, buy3Price, buy4Price, buy5Price };
		for (int i = 0; i < values.length; i++) {
			values[i].setText("");
		}
	}

	final void clearInputs() {
		// setText on the code field notifies its text watcher before the other fields are reset.
		stockCodeEdit.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		priceText = "";
		// Resetting fillFlag lets the next stock reply prefill the price again.
		priceFillState.fillIndex = 0;
		priceFillState.fillFlag = false;
		needsHoldingCheck = false;
		clearStockInfo();
	}

	/** 0 为有空项，1 为代码不足6位 */
	final void showInputError(int type) {
		// Any type other than 0 shows the six-digit message.
		String text = type == 0 ? "　　申购代码、价格、数量都必须填写。" : "　　申购代码须为完整 6 位。";
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 弹出确认框，确认后下单 */
	final void submitEntrust() {
		String[] account = currentAccount();
		priceText = priceEdit.getText().toString();
		StringBuilder msg = new StringBuilder();
		msg.append("股东账号:").append(account[1]).append("\n");
		msg.append("申购代码:").append(stockCodeEdit.getText()).append("\n");
		msg.append("证券名称:").append(stockNameEdit.getText()).append("\n");
		msg.append("申购价格:").append(priceText).append("\n");
		msg.append("申购数量:").append(quantityEdit.getText()).append("\n");
		// Confirm and cancel each go to a listener that holds this screen.
		new AlertDialog.Builder(this).setTitle("您确认申购吗？").setMessage(msg.toString())
				.setPositiveButton(R.string.confirm, new NewShareEntrustConfirmListener(this))
				.setNegativeButton(R.string.cancel, new NewShareEntrustCancelListener(this)).show();
	}

	/** 下单 */
	final void submitOrder() {
		String[] account = currentAccount();
		// The market comes from entrustMode, which onStockInfo may have switched, and the account
		// number comes from currentAccount at send time.
		TradeResponse request = TradeCodes.createSession("11116")
				.put("1026", "0")
				.put("1021", entrustMode)
				.put("1019", account[1])
				.put("1003", stockType)
				.put("1036", stockCodeEdit.getText().toString())
				.put("1041", priceEdit.getText().toString())
				.put("1029", "1")
				.put("1040", quantityEdit.getText().toString());
		// Set before enqueueing, so handleError and a null reply both treat the order's outcome as
		// unknown.
		orderPending = true;
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithMode(new RequestPacket(packets, 21000, screenId), KEY_ORDER, 2);
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		TradePacket[] records = packet.getRecords();
		int key = packet.getSessionKey();
		// A reply without records is reported only for an order, because the order may or may not
		// have gone through; queries are dropped silently.
		if (records == null) {
			if (key == KEY_ORDER) {
				orderPending = false;
				showMessage("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		// Only the first record is parsed.
		TradeResponse response = TradeResponse.parse(records[0].getData());
		if (key == KEY_ORDER) {
			orderPending = false;
			if (response.isSuccess()) {
				// The contract number is read from row 0, a broadcast is sent for the
				// buyOrSellOrTransfer action, and the form is reset for the next subscription.
				showAlert("　　委托请求提交成功。合同号为：" + response.getValue(0, "1042"), false);
				sendBroadcast(new Intent("buyOrSellOrTransfer"));
				clearInputs();
			} else {
				showError(response.getErrorMessage());
			}
		} else if (!response.isSuccess()) {
			// A failed stock query also overwrites the name, so an old name is not left beside a
			// new code.
			if (key == KEY_STOCK) {
				stockNameEdit.setText("无此证券");
			}
			showError(response.getErrorMessage());
		} else if (key == KEY_STOCK) {
			onStockInfo(response);
		} else if (key == KEY_MAX) {
			// When there are no rows or the field is missing, the count is 0; otherwise the
			// trimmed text is parsed.
			String max = response.getRowCount() == 0 ? null : response.getValue(0, "1061");
			holdingCount = max == null ? 0 : GraphicsUtil.parseInt(max.trim());
			maxQuantityText.setText(String.valueOf(holdingCount));
		}
	}

	private void onStockInfo(TradeResponse response) {
		// An empty result means the code matched no security.
		if (response.getRowCount() == 0) {
			stockNameEdit.setText("无此证券");
			return;
		}
		// A missing or empty type falls back to "0" and is kept for later quantity and order
		// requests.
		stockType = response.getValue(0, "1003");
		if (stockType == null || stockType.length() == 0) {
			stockType = "0";
		}
		String market = response.getValue(0, "1021");
		// Selects the first shareholder whose market equals the reply's, keeping spinner,
		// selectedIndex and entrustMode in step; with no match the current account stays.
		for (int i = 0; TradeCodes.shareholders != null && i < TradeCodes.shareholders.length; i++) {
			if (TradeCodes.shareholders[i][0].equals(market)) {
				accountSpinner.setSelection(i);
				selectedIndex = i;
				entrustMode = computeEntrustMode();
				break;
			}
		}
		stockNameEdit.setText(response.getValue(0, "1037"));
		// A missing or unparsable decimal count becomes -1 and is passed to truncateDecimals as
		// is.
		int decimals = NumberParser.parseIntOrDefault(response.getValue(0, "3801"), -1);
		// keys[i] fills values[i]: latest, previous close, limit up, limit down, sell one to five,
		// buy one to five.
		String[] keys = { "1181", "1178", "1172", "1173", "1167", "1168", "1169", "1170", "1171", "1156", "1157",
				"1158", "1159", "1160" };
		TextView[] values = { priceNowText, priceBeforeText, priceRiseText, priceDropText,
				sell1Price, sell2Price, sell3Price, sell4Price, sell5Price,
				buy1Price, buy2Price, buy3Price, buy4Price, buy5Price };
		for (int i = 0; i < keys.length; i++) {
			values[i].setText(TradeCodes.removeSpaces(TradeCodes.truncateDecimals(response.getValue(0, keys[i]), decimals)));
		}
		// Only the first reply after a reset prefills the price, so a typed or tapped price is not
		// overwritten by later replies.
		if (!priceFillState.fillFlag) {
			priceEdit.setText(priceNowText.getText());
			priceFillState.fillFlag = true;
		}
		// Runs after the type and account were updated above, so the query sends the new values.
		if (needsHoldingCheck) {
			requestMaxQuantity();
		}
	}

	@Override
	public void handleError(Exception e) {
		// Errors are reported only while an order is pending; errors on queries are ignored.
		if (orderPending) {
			orderPending = false;
			showMessage("请求超时，请查询当日委托，确认是否成功提交 ");
		}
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
	}
}
