/*
 * Drives one fund order screen through three keyed requests that share handleResponse. A sixth
 * code character posts a query task, queryFund (key 1) fills the name, price, account and exchange
 * type, queryAvailable (key 2) fills the available field, and after confirmation submitOrder (key
 * 3) sends the order. Subclasses change behaviour only through setupBusiness and the three create
 * methods. initViews calls setupBusiness first because the business code, title and labels come
 * from it. selectedIndex and exchangeType carry data from the fund reply into the order.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 场内基金认购（screenId 2）、申购（其余）。输入 6 位代码后查 11102 取名称、价格和股东账号，再查可用资金，
 * 确认后以 11116 委托，买卖类别 5 认购、10 申购（IFundAtone 为 11 赎回）。
 */
public class IFundEntrust extends WindowsManagerTrade implements TextWatcher {

	EditText fundCode;
	EditText price;
	EditText amount;
	/**
	 * Row index into TradeCodes.shareholders, set when case 1 matches a market; getSelectedAccount
	 * resets it to 0 when it is out of range.
	 */
	int selectedIndex;

	private Spinner accountSpinner;
	private TextView fundNameText;
	private EditText availableEdit;

	/** 买卖类别（1026） */
	String businessCode;
	/**
	 * Filled by setupBusiness and used for the title, labels, the button text and the error
	 * messages.
	 */
	String titleText;
	String actionName;
	/** 11102 应答的交易类别（1003） */
	private String exchangeType = "0";

	/**
	 * 按 screenId 定认购或申购；IFundAtone 改为赎回。
	 */
	void setupBusiness() {
		// getExtras can be null, so a missing bundle leads to purchase (10), the same as any
		// screenId other than 2.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getInt("screenId") == 2) {
			businessCode = "5";
			titleText = "场内基金认购";
			actionName = "认购";
		} else {
			businessCode = "10";
			titleText = "场内基金申购";
			actionName = "申购";
		}
	}

	/**
	 * Overridden by IFundAtone; initViews puts the result on the confirm button.
	 */
	View.OnClickListener createSubmitListener() {
		return new IFundEntrustSubmitListener(this);
	}

	/**
	 * Overridden by IFundAtone; initViews installs the result on the account spinner.
	 */
	AdapterView.OnItemSelectedListener createAccountListener() {
		return new IFundEntrustSpinnerListener(this);
	}

	/**
	 * Overridden by IFundAtone; afterTextChanged posts the returned task once the code reaches six
	 * characters.
	 */
	Runnable createQueryTask(String code) {
		return new IFundEntrustQueryTask(this, code);
	}

	/**
	 * 查基金名称、价格和所属股东账号
	 */
	void queryFund(String code) {
		// The request always sends 1003 as 0; the exchange type actually used comes back in the
		// reply and is kept in exchangeType.
		TradeResponse request = TradeCodes.createSession("11102").put("1003", "0").put("1036", code);
		TradePacket[] packets = { new TradePacket(request.toString()) };
		// Session key 1 sends the reply to case 1 of handleResponse.
		sendRequest(new RequestPacket(packets, 21000, screenId), 1);
	}

	/**
	 * 赎回查可用份额，认购、申购查可用资金
	 */
	private void queryAvailable() {
		TradeResponse request;
		// Redemption (11) sends 11146 with the selected account and the current code, so it
		// depends on case 1 having set selectedIndex. Subscription and purchase send 11104, which
		// carries neither code nor account.
		if ("11".equals(businessCode)) {
			request = TradeCodes.createSession("11146").put("1019", getSelectedAccount()[1])
					.put("1036", fundCode.getText().toString()).put("1206", "0").put("1277", "1");
		} else {
			request = TradeCodes.createSession("11104").put("1028", "0").put("1234", "1");
		}
		TradePacket[] packets = { new TradePacket(request.toString()) };
		// Session key 2 sends the reply to case 2 of handleResponse.
		sendRequest(new RequestPacket(packets, 21000, screenId), 2);
	}

	private void submitOrder() {
		String[] account = getSelectedAccount();
		// Column 0 of the account row goes to 1021 and column 1 to 1019. The exchange type comes
		// from the last fund reply, and the price and amount are sent as raw text with no parsing.
		TradeResponse request = TradeCodes.createSession("11116").put("1026", businessCode)
				.put("1021", account[0]).put("1019", account[1]).put("1003", exchangeType)
				.put("1036", fundCode.getText().toString()).put("1041", price.getText().toString())
				.put("1029", "1").put("1040", amount.getText().toString());
		TradePacket[] packets = { new TradePacket(request.toString()) };
		// Session key 3 sends the reply to case 3 of handleResponse.
		sendRequest(new RequestPacket(packets, 21000, screenId), 3);
	}

	private String[] getSelectedAccount() {
		// With no shareholder rows the order still goes out, with empty account fields.
		if (TradeCodes.shareholders == null || TradeCodes.shareholders.length == 0) {
			return new String[] { "", "", "" };
		}
		// An index from an earlier, longer list goes back to row 0; for example, index 3 with two
		// rows returns row 0.
		if (selectedIndex < 0 || selectedIndex >= TradeCodes.shareholders.length) {
			selectedIndex = 0;
		}
		return TradeCodes.shareholders[selectedIndex];
	}

	/**
	 * Called on every code edit, so the name, price and available value never show data for a code
	 * that has since changed.
	 */
	private void clearFundInfo() {
		fundNameText.setText("");
		price.setText("");
		availableEdit.setText("");
	}

	/**
	 * 0：代码或数量为空；1：代码不足 6 位
	 */
	void showError(int type) {
		// Any type other than 0 or 1 shows nothing.
		if (type == 0) {
			showMessage("　　基金代码、" + actionName + "数量都必须填写。");
		} else if (type == 1) {
			showMessage("　　基金代码须为完整 6 位。");
		}
	}

	/** 确认对话框点了确认 */
	@Override
	public void onResumeFinished() {
		// This confirmation callback is the only path to submitOrder in this class.
		submitOrder();
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		// Replies with this session key are dropped before their records are read.
		if (response.getSessionKey() == -1369) {
			return;
		}
		TradePacket[] packets = response.getRecords();
		if (packets == null) {
			// The message asks the user to check today's orders because an order may have gone
			// through even though no records came back.
			showMessage("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			return;
		}
		// Only the first record is parsed, and every case reads row 0 of it.
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		switch (response.getSessionKey()) {
		case 1:
			if (!reply.isSuccess()) {
				showMessage(reply.getErrorMessage());
			} else if (reply.getRowCount() > 0) {
				String market = reply.getValue(0, "1021");
				// 选中与代码同市场的股东账号，有默认标志"1"的优先
				if (TradeCodes.shareholders != null) {
					// The loop keeps going after a match, so the last account on the same market
					// wins unless a row flagged "1" stops it first. For example, with rows A, B
					// (flag 1) and C all on the same market, the loop stops at B.
					for (int i = 0; i < TradeCodes.shareholders.length; i++) {
						if (TradeCodes.shareholders[i][0].equals(market)) {
							accountSpinner.setSelection(i);
							selectedIndex = i;
							if ("1".equals(TradeCodes.shareholders[i][2])) {
								break;
							}
						}
					}
				}
				String type = reply.getValue(0, "1003");
				// A missing value falls back to "0", the same as the starting value.
				exchangeType = type == null ? "0" : type;
				String name = reply.getValue(0, "1037");
				fundNameText.setText(name == null ? "" : name);
				String last = reply.getValue(0, "1181");
				price.setText(last == null ? "" : TradeCodes.removeSpaces(last));
				// The available query goes out only after a successful reply with rows; a failed
				// or empty lookup leaves the field blank from clearFundInfo.
				queryAvailable();
			}
			break;
		case 2:
			if (reply.isSuccess() && reply.getRowCount() > 0) {
				// Column 1061 holds the share count for redemption and 1078 the funds otherwise. A
				// missing value, a failed reply or an empty reply all show 0.
				String value = reply.getValue(0, "11".equals(businessCode) ? "1061" : "1078");
				availableEdit.setText(value == null ? "0" : value);
			} else {
				availableEdit.setText("0");
			}
			break;
		case 3:
			if (reply.isSuccess()) {
				showMessage("　　委托请求提交成功。合同号为：" + reply.getValue(0, "1042"));
				// Clearing the code also fires afterTextChanged, which blanks the name, price and
				// available value.
				fundCode.setText("");
				amount.setText("");
			} else {
				showMessage(reply.getErrorMessage());
			}
			break;
		}
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void initViews() {
		// Must run before any view setup that reads businessCode, titleText or actionName.
		setupBusiness();
		setContentView(R.layout.trade_etffund_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(titleText);
		accountSpinner = (Spinner) findViewById(R.id.accountSpinner);
		// The spinner lists column 1 of each shareholder row; a null list gives an empty spinner.
		int count = TradeCodes.shareholders == null ? 0 : TradeCodes.shareholders.length;
		String[] accounts = new String[count];
		for (int i = 0; i < count; i++) {
			accounts[i] = TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		accountSpinner.setOnItemSelectedListener(createAccountListener());

		((TextView) findViewById(R.id.codeText)).setText("基金代码");
		fundCode = (EditText) findViewById(R.id.codeEdit);
		// The six-character cap means length 6 in afterTextChanged always means a complete code.
		fundCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		fundCode.addTextChangedListener(this);
		fundNameText = (TextView) findViewById(R.id.codeNameText);
		availableEdit = (EditText) findViewById(R.id.canEdit);
		// Not editable by the user; only the replies to key 2 fill it.
		availableEdit.setFocusable(false);
		if ("11".equals(businessCode)) {
			// 标签是输入框所在行的第一个子视图
			((TextView) ((ViewGroup) availableEdit.getParent()).getChildAt(0)).setText("可用份额");
		}
		((TextView) findViewById(R.id.limitText)).setText(actionName + "价格");
		price = (EditText) findViewById(R.id.limitEidt);
		((TextView) findViewById(R.id.operateText)).setText(actionName + "数量");
		amount = (EditText) findViewById(R.id.operateEidt);
		Button confirmButton = (Button) findViewById(R.id.confrimBtn);
		confirmButton.setText(actionName);
		confirmButton.setOnClickListener(createSubmitListener());
		// The clear button of the shared layout is hidden on this screen.
		findViewById(R.id.clearBtn).setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearFundInfo();
		if (s.length() == 6) {
			// post defers the query until the current text change has finished, and it runs on the
			// UI thread.
			fundCode.post(createQueryTask(s.toString()));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int itemId) {
	}

	@Override
	public void release() {
	}
}
