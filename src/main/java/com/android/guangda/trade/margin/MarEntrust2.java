/*
 * Handles two margin entrust forms, chosen by the "margin_trading_mark" extra: 303 builds a cash
 * repayment layout and 306 a stock return layout. Each request goes out through sendRequest with a
 * session key that handleResponse switches on. Key 2 is the stock code lookup from queryStockInfo,
 * key 3 the available and needed amounts from queryAvailable, and key 4 the order from
 * submitOrder. In the 306 flow, a successful lookup selects a shareholder account and then runs
 * queryAvailable. Shareholder rows come from the shared TradeCodes.shareholders array: column 0
 * goes in field 1021, column 1 is shown and sent in 1019, and column 2 marks a preferred row.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

public class MarEntrust2 extends WindowsManagerTrade {
	/**
	 * Set once in initViews; every switch in this class handles only 303 and 306.
	 */
	private int marginMark;// 信用交易分类标记

	private String tradeType;// 委托类别

	private String tradeName;// 委托名称

	private String stockAccount;

	/**
	 * Filled by queryAvailable and read by buildStockConfirmText, so the dialog shows the account
	 * from the last availability query.
	 */
	String[] accountInfo;

	private String stockCode;

	EditText quantityInput;

	/* 界面输入组控件 */
	// 现券还券组
	private EditText stockCodeInput;

	private Spinner accountSpinner;

	private TextView stockNameView;

	private TextView availableView;

	private TextView neededView;

	// 资金还款组
	EditText repayAmountInput;

	private Spinner currencySpinner;

	private EditText availableAmountView;

	private EditText repayAmountView;

	/**
	 * Null until queryAvailable runs, then replaced by getRemark's result and sent as field 1041.
	 */
	private String remark;

	/* 界面输入组控件结束 */

	final void clearAmount() {
		// Clears only the typed amount; the disabled needed and available views keep the server
		// values.
		repayAmountInput.setText("");
	}

	final void clearStockInputs() {
		// Full reset of the stock form, including the code field, unlike clearStockInfo below.
		stockNameView.setText("");
		quantityInput.setText("");
		availableView.setText("");
		neededView.setText("");
		stockCodeInput.setText("");
	}

	final void clearStockInfo() {
		// Clears only the server-filled fields and keeps the typed code and quantity.
		stockNameView.setText("");
		availableView.setText("");
		neededView.setText("");
	}

	/**
	 * Returns a {"", ""} placeholder when the spinner was never built (cash layout) or there are
	 * no shareholders. Otherwise the ArrayAdapter item id equals the position, so it indexes the
	 * shareholder row directly.
	 */
	final String[] getSelectedAccount() {
		String[] selectedAccount = null;
		if (accountSpinner == null) {
			selectedAccount = new String[] { "", "" };
		} else {
			// With nothing selected, INVALID_ROW_ID (Long.MIN_VALUE) truncates to 0 in this cast,
			// so the first row is used.
			int selectedId = (int) accountSpinner.getSelectedItemId();
			if (TradeCodes.shareholders.length == 0) {
				selectedAccount = new String[] { "", "" };
			} else {
				selectedAccount = TradeCodes.shareholders[selectedId];
			}
		}
		return selectedAccount;
	}

	/**
	 * Cash repayment has no account spinner, so it always uses the first shareholder row, or the
	 * placeholder when there are none.
	 */
	private String[] getDefaultAccount() {
		String[] result = null;
		if (TradeCodes.shareholders.length == 0) {
			result = new String[] { "", "" };
		} else {
			result = TradeCodes.shareholders[0];
		}
		return result;
	}

	final void submitOrder() {
		TradeResponse resp = null;
		String account[] = getSelectedAccount();
		// In the cash layout stockCodeInput is null, so this yields an empty string.
		stockCode = getTitleText();
		switch (marginMark) {
		case 303:// 资金还款
			String[] defaultAccount = getDefaultAccount();
			String amount = repayAmountInput.getText().toString();
			// Cash repayment sends type "5" with the typed amount in 1041 and leaves 1040 empty.
			resp = TradeCodes.createSession("12026").put("1026", "5")
					.put("1019", defaultAccount[1]).put("1021", defaultAccount[0])
					.put("1003", "").put("1036", stockCode).put("1041", amount)
					.put("1040", "").put("1028", 0)
					.put("1558", 0);
			break;

		case 306:// 现券还券
			String num = quantityInput.getText().toString();
			// Stock return sends type "6" with the quantity in 1040 and "0" in 1041.
			resp = TradeCodes.createSession("12026").put("1026", "6")
					.put("1019", account[1]).put("1021", account[0])
					.put("1003", "").put("1036", stockCode).put("1041", "0")
					.put("1040", num).put("1558", 0);
			break;
		}
		TradePacket[] packets = new TradePacket[] { new TradePacket(resp.toBytes()) };
		// Session key 4 routes the reply to the order branch of handleResponse.
		sendRequest(new RequestPacket(packets, 21000, screenId), 4);
	}

	private String getRemark() {
		// Turns a null remark into an empty string so that field 1041 gets a value.
		return remark == null ? "" : remark;
	}

	private String buildCashConfirmText() {
		// Two lines, currency then amount, each ending in a newline.
		String currencyLine = new StringBuilder("币种：").append(currencySpinner.getSelectedItem().toString()).append("\n")
				.toString();
		String amountLine = new StringBuilder("还款金额：").append(repayAmountInput.getText().toString()).append("\n").toString();
		return new StringBuilder(currencyLine).append(amountLine).toString();
	}

	private String buildStockConfirmText() {
		// The tradeName from the extras prefixes the quantity label, so both modes share one
		// builder.
		return new StringBuffer().append("股东帐号：").append(accountInfo[1]).append("\n").append("股票代码：")
				.append(stockCodeInput.getText().toString()).append("\n").append("股票名称：")
				.append(stockNameView.getText().toString()).append("\n").append(tradeName).append("数量：")
				.append(quantityInput.getText().toString()).toString();
	}

	final void showConfirmDialog() {
		String message = null;
		switch (marginMark) {
		case 303:// 资金还款
			message = buildCashConfirmText();
			break;
		case 306:// 现券还券
			message = buildStockConfirmText();
			break;
		}
		// The title wraps tradeName, and both buttons get listener objects built with this screen.
		new AlertDialog.Builder(this).setTitle(new StringBuilder("您确认").append(tradeName).append("吗？").toString())
				.setMessage(message.toString())
				.setPositiveButton(R.string.confirm, new MarEntrust2ConfirmClick(this))
				.setNegativeButton(R.string.cancel, new MarEntrust2CancelClick(this)).show();
	}


	final void resetFields() {
		// Clears only the inputs of the layout that initViews actually built.
		switch (marginMark) {
		case 303:
			clearAmount();
			break;
		case 306:
			clearStockInputs();
			break;
		}
	}

	private void setupCashLayout(String sTitle) {
		// Leaves accountSpinner null, which makes getSelectedAccount return its placeholder.
		setContentView(R.layout.trade_marentrust2_1);
		CustomTitle title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle(sTitle);
		((TextView) findViewById(R.id.TextView01)).setText("币种");
		currencySpinner = (Spinner) findViewById(R.id.Spinner01);
		// The currency spinner offers a single option.
		String[] platform = new String[] { "人民币" };
		ArrayAdapter<String> spinnerObj = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				platform);
		spinnerObj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(spinnerObj);
		currencySpinner.setOnItemSelectedListener(new MarEntrust2SpinnerSelect(this));
		((TextView) findViewById(R.id.TextView02)).setText("需还款额:\t");
		repayAmountView = (EditText) findViewById(R.id.EditeText02);
		// Both amount views are display-only and are filled from the key 3 response.
		repayAmountView.setEnabled(false);

		((TextView) findViewById(R.id.TextView03)).setText("可用金额:\t");
		availableAmountView = (EditText) findViewById(R.id.EditeText03);
		availableAmountView.setEnabled(false);

		((TextView) findViewById(R.id.TextView04)).setText("还款金额:\t");
		repayAmountInput = (EditText) findViewById(R.id.EditeText04);
		((Button) findViewById(R.id.operate_btn)).setOnClickListener(new MarEntrust2PayClick(this));
		((Button) findViewById(R.id.clear_btn)).setOnClickListener(new MarEntrust2ClearAmountClick(this));
	}

	private void setupStockLayout(String sTitle) {
		setContentView(R.layout.trade_marentrust2_2);
		CustomTitle title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle(sTitle);
		((TextView) findViewById(R.id.TextView01)).setText("股东帐号:\t");
		accountSpinner = (Spinner) findViewById(R.id.Spinner01);

		((TextView) findViewById(R.id.TextView02_1)).setText("证券代码:\t");
		stockCodeInput = (EditText) findViewById(R.id.EditText02);
		stockNameView = (TextView) findViewById(R.id.TextView02_2);

		((TextView) findViewById(R.id.TextView03_1)).setText("可用:\t");
		availableView = (TextView) findViewById(R.id.TextView03_2);

		((TextView) findViewById(R.id.TextView03_3)).setText("需还:\t");
		neededView = (TextView) findViewById(R.id.TextView03_4);

		((TextView) findViewById(R.id.TextView04)).setText("还券数量:\t");
		quantityInput = (EditText) findViewById(R.id.EditText04);

		((Button) findViewById(R.id.operate_btn)).setOnClickListener(new MarEntrust2ReturnStockClick(this));
		((Button) findViewById(R.id.clear_btn)).setOnClickListener(new MarEntrust2ClearStockClick(this));

		// Spinner entries follow array order, so a spinner position equals the shareholder row
		// index that getSelectedAccount and handleResponse rely on.
		String[] _accounts = new String[TradeCodes.shareholders.length];
		for (int i = 0; i < _accounts.length; i++) {
			_accounts[i] = TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> _spinnerObj = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				_accounts);
		_spinnerObj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setVisibility(1);
		accountSpinner.setAdapter(_spinnerObj);
		accountSpinner.setOnItemSelectedListener(new MarEntrust2ItemSelect(this));
		stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
	}

	@Override
	public String getTitleText() {
		// Returns the typed stock code, or an empty string when the cash layout left the field
		// unset.
		return stockCodeInput != null ? stockCodeInput.getText().toString() : "";
	}

	@Override
	public void onOptionItemSelected(int _key) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}


	@Override
	public void handleError(Exception _error) {
	}

	@Override
	public void handleResponse(ResponsePacket _packet) {
		TradePacket[] tempArray = _packet.getRecords();
		if (_packet.getSessionKey() == -1369) {
			return;// 有错直接返回
		}
		if (tempArray == null)
			return;

		// Only the first record of the reply is parsed.
		TradeResponse resp = TradeResponse.parse(tempArray[0].getData());
		if (_packet.getSessionKey() == 2) {// 查Scode是否符合
			// A failed lookup shows the server error, and an empty result is silently ignored.
			if (!resp.isSuccess()) {
				showError(resp.getErrorMessage());
				return;
			} else {
				if (resp.getRowCount() == 0) {
					return;
				}
			}
			// Selects rows whose column 0 matches field 1021. A matching row with column 2 equal
			// to "1" stops the loop; otherwise the last match wins. For example, if rows 1 and 3
			// match and neither is marked, row 3 ends up selected.
			String mainXY = resp.getValue(0, "1021");
			int shLen = TradeCodes.shareholders.length;
			for (int i = 0; i < shLen; i++) {
				String shXY = TradeCodes.shareholders[i][0];
				if (shXY.equals(mainXY)) {
					String imMark = TradeCodes.shareholders[i][2];// 是否为imMark
					if (imMark != null && imMark.equals("1")) {
						accountSpinner.setSelection(i);
						break;
					} else {
						accountSpinner.setSelection(i);
					}
				}
			}

			// 默认选中上一个界面传入的股东账号
			if (stockAccount != null && !stockAccount.equals("")) {
				// An account passed in from the previous screen overrides the above and selects
				// the first row whose column 1 equals it.
				for (int i = 0; i < TradeCodes.shareholders.length; i++) {
					String shxy = TradeCodes.shareholders[i][1];
					if (stockAccount.equals(shxy)) {
						accountSpinner.setSelection(i);
						break;
					}
				}
			}

			String stockName = resp.getValue(0, "1037");
			stockNameView.setText(stockName);

			// Chains the lookup into an availability query (key 3) for stock return only.
			if (marginMark == 306) {// 现券还券
				queryAvailable();
			}
		} else if (_packet.getSessionKey() == 3) {// 查可用数量

			if (!resp.isSuccess()) {
				showError(resp.getErrorMessage());
				return;
			}

			switch (marginMark) {
			case 303:// 资金还款
				// For cash, field 1462 fills the available amount and 1568 the amount needed.
				String availMoney = resp.getValue(0, "1462");
				availableAmountView.setText(availMoney);
				String reqMoney = resp.getValue(0, "1568");
				repayAmountView.setText(reqMoney);
				break;
			case 306:// 现券还券

				String enCode = resp.getValue(0, "1462");
				availableView.setText(enCode);
				// Field 1463 is preferred for the needed quantity; 1568 is used only when 1463 is
				// absent.
				String enAmount = resp.getValue(0, "1463");
				if (enAmount == null) {
					enAmount = resp.getValue(0, "1568");
				}
				neededView.setText(enAmount);
				break;
			}
		} else if (_packet.getSessionKey() == 4) {// 提交委托
			if (resp.isSuccess()) {
				// Field 1042 of the reply is shown as the contract number.
				String wtbh = resp.getValue(0, "1042");
				String msg = new StringBuilder("　　委托请求提交成功。合同号为：").append(wtbh).toString();
				showAlert(msg, true);
			} else {
				showError(resp.getErrorMessage());
			}
		}
	}

	/** 查询此股票可用信息 */
	public void queryAvailable() {
		// Taken from the spinner first; the cash branch then replaces it with the default account.
		accountInfo = getSelectedAccount();
		stockCode = getTitleText();
		remark = getRemark();
		TradeResponse resp = null;
		switch (marginMark) {
		case 303:// 资金还款
			accountInfo = getDefaultAccount();
			resp = TradeCodes.createSession("12124").put("1019", accountInfo[1])
					.put("1021", accountInfo[0]).put("1036", stockCode)
					.put("1041", remark).put("1026", "5");
			break;
		case 306:// 现券还券
			// Reads the code field directly, which gives the same value as getTitleText in the
			// stock layout.
			stockCode = stockCodeInput.getText().toString();
			resp = TradeCodes.createSession("12124").put("1019", accountInfo[1])
					.put("1021", accountInfo[0]).put("1036", stockCode)
					.put("1041", remark).put("1026", "6");
			break;
		}
		TradePacket[] packets = new TradePacket[] { new TradePacket(resp.toBytes()) };
		// Session key 3 routes the reply to the availability branch of handleResponse.
		sendRequest(new RequestPacket(packets, 21000, screenId), 3);
	}
	
	@Override
	public void initViews() {
		Bundle bundle = getIntent().getExtras();
		// The extras bundle must be present. Only 303 and 306 get a layout; the stock code read
		// here is replaced by getTitleText() before any request.
		marginMark = bundle.getInt("margin_trading_mark");
		stockCode = bundle.getString("scode");
		stockAccount = bundle.getString("saccount");
		String sTitle = MarginTradeUtils.getTitle(marginMark);
		// Index 0 is the name used in dialogs and index 1 is stored as tradeType.
		String[] _names = MarginTradeUtils.getLabels(marginMark);
		tradeName = _names[0];
		tradeType = _names[1];
		if (marginMark == 303) {
			setupCashLayout(sTitle);
		} else if (marginMark == 306) {
			setupStockLayout(sTitle);
		}
	}

	/**
	 * The parameter shadows the stockCode field, so the field is not updated here; session key 2
	 * sends the reply to the lookup branch.
	 */
	public void queryStockInfo(String stockCode) {
		TradeResponse resp = TradeCodes.createSession("11102").put("1003", "0")
				.put("1036", stockCode).put("1552", "1");
		TradePacket[] packets = new TradePacket[] { new TradePacket(resp.toBytes()) };
		sendRequest(new RequestPacket(packets, 21000, screenId), 2);
	}

	@Override
	public void buildMenu(Menu menu) {
	}
}
