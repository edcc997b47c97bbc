/*
 * Drives one money-fund order screen, in subscription or redemption mode depending on the screenId
 * passed in the intent. The screen is built by initViews, which picks the title, the business code
 * sent with orders, and the labels. Typing a fund code and then the response to queryFundInfo set
 * pendingLoad. The next loadData call then issues one follow-up query whose reply fills the
 * read-only available field. submitOrder sends the order built from the inputs and the selected
 * shareholder row, then clears the form, and handleResponse dispatches every reply on the function
 * id parsed from its first record.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.KeyEvent;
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

public class MoneyFund extends WindowsManagerTrade {

	String titleText;
	String fundCode = "";
	EditText fundCodeInput;

	TextView accountView;
	private Spinner accountSpinner;
	int selectedIndex;

	TextView fundNameView;
	TextView fundCodeView;
	TextView amountLabel;
	private TextView availableLabel;
	EditText availableInput;
	EditText amountInput;

	private Button submitButton;
	private Button redeemAllButton;

	private String businessCode;

	private boolean pendingLoad;

	private CustomTitle titleBar;

	/**
	 * Shows a confirm/cancel dialog, with each button's handling left to its own listener object.
	 */
	void showDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确认", new MoneyFundConfirmListener(this))
				.setNegativeButton("取消", new MoneyFundCancelListener(this))
				.show();
	}

	/**
	 * Resets fundCode as well as the visible fields, so a later submitSubscription call sends
	 * nothing until a new code is set.
	 */
	final void clearInputs() {
		fundCode = "";
		fundNameView.setText("基金名称");
		fundCodeInput.setText("");
		availableInput.setText("");
		amountInput.setText("");
	}

	/**
	 * Posts through runOnUiThread so the message task runs on the UI thread whichever thread calls
	 * this.
	 */
	private void showMessageOnUiThread(String message) {
		runOnUiThread(new MoneyFundMessageTask(this, message));
	}

	@Override
	public void onOptionItemSelected(int paramInt) {
	}

	@Override
	public void buildMenu(Menu paramMenu) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		TradePacket[] data = response.getRecords();
		// Replies carrying session key -1369 are dropped before any parsing.
		if (response.getSessionKey() == -1369) {
			return;
		}

		if (data == null) {
			showError("　　网络连接异常。");
			return;
		}

		// Only the first record is parsed; the switch below runs on its function id, and ids not
		// listed are ignored.
		TradeResponse tradeResp = TradeResponse.parse(data[0].getData());
		int funcId = Integer.parseInt(tradeResp.getFunctionId());

		switch (funcId) {
		case 11103:
			if (tradeResp.isSuccess() && tradeResp.getRowCount() > 0) {
				String account = tradeResp.getValue(0, "1021");
				// Selects every shareholder row whose column 0 matches, stopping early at the
				// first match whose column 2 is "1"; e.g. matches at rows 0 and 2, neither typed
				// "1", leave row 2 selected.
				for (int i = 0; i < TradeCodes.shareholders.length; i++) {
					if (TradeCodes.shareholders[i][0].equals(account)) {
						String accountType = TradeCodes.shareholders[i][2];
						if (accountType != null && accountType.equals("1")) {
							accountSpinner.setSelection(i);
							break;
						}
						accountSpinner.setSelection(i);
					}
				}

				String fundName = tradeResp.getValue(0, "1037");
				if (fundName == null) {
					// A null name is replaced by blanks so the label does not keep a previous
					// fund's name.
					fundName = "             ";
				}
				fundNameView.setText(fundName);
			}

			// Set even on failure or zero rows, so loadData always runs the next query once.
			pendingLoad = true;
			break;

		case 11105:
			if (tradeResp.isSuccess() && tradeResp.getRowCount() > 0) {
				// Replies 11105 and 11147 both fill the same available field, but from different
				// keys, 1078 and 1061.
				availableInput.setText(tradeResp.getValue(0, "1078"));
			}
			break;

		case 11147:
			if (tradeResp.isSuccess() && tradeResp.getRowCount() > 0) {
				availableInput.setText(tradeResp.getValue(0, "1061"));
			}
			break;

		case 12342:
		// Both order reply ids share this handling: on success the key 1042 value is shown in the
		// confirmation, otherwise the server's error text is shown.
		case 12343:
			if (tradeResp.isSuccess()) {
				String entrustNum = tradeResp.getValue(0, "1042");
				showAlert((new StringBuilder())
						.append("　　委托请求提交成功。委托编号为：").append(entrustNum)
						.toString(), true);
				break;
			}
			showError(tradeResp.getErrorMessage());
			break;
		}
	}

	@Override
	public void handleError(Exception exception) {
		showMessageOnUiThread("网络中断，请设置网络连接");
	}

	public void queryFundInfo() {
		TradeResponse requestPacket = TradeCodes.createSession("11102")
				.put("1003", "0").put("1036", fundCode);
		TradePacket tradePacket = new TradePacket(requestPacket.toBytes());
		TradePacket[] tradePackets = { tradePacket };
		RequestPacket packet = new RequestPacket(tradePackets, 21000, screenId);
		sendRequest(packet, 2);
	}

	public void queryAvailableAmount() {
		TradeResponse requestPacket = TradeCodes.createSession("11104")
				.put("1028", "0").put("1234", "1");
		TradePacket tradePacket = new TradePacket(requestPacket.toBytes());
		TradePacket[] tradePackets = { tradePacket };
		RequestPacket request = new RequestPacket(tradePackets, 21000, screenId);
		sendRequest(request, 3);
	}

	public void submitSubscription() {
		// Sends nothing while no fund code is set.
		if (fundCode != null && fundCode.length() != 0) {
			TradeResponse requestPacket = TradeCodes.createSession("11146")
					.put("1019", TradeCodes.shareholders[selectedIndex][1])
					.put("1036", fundCode).put("1206", "0")
					.put("1277", "1");
			TradePacket tradePacket = new TradePacket(requestPacket.toBytes());
			TradePacket[] tradePackets = { tradePacket };
			RequestPacket request = new RequestPacket(tradePackets, 21000, screenId);
			sendRequest(request, 3);
		}
	}

	/**
	 * selectedIndex must be a valid row of TradeCodes.shareholders; columns 0 and 1 of that row go
	 * into the order.
	 */
	public void submitOrder() {
		TradeResponse requestPacket = TradeCodes.createSession("12342")
				.put("1026", businessCode)
				.put("1021", TradeCodes.shareholders[selectedIndex][0])
				.put("1019", TradeCodes.shareholders[selectedIndex][1])
				.put("1036", fundCodeInput.getText().toString())
				.put("1040", amountInput.getText().toString());
		TradePacket tradePacket = new TradePacket(requestPacket.toBytes());
		TradePacket[] tradePackets = { tradePacket };
		RequestPacket request = new RequestPacket(tradePackets, 21000, screenId);
		sendRequest(request, 4);
		// Runs after the request is built, because the fund code and amount are read from the
		// inputs that this clears.
		clearInputs();
	}

	@Override
	public void initViews() {
		// Throws if the intent carries no extras; 3160 selects subscription, and any other value
		// gets redemption's title and business code "1".
		screenId = getIntent().getExtras().getInt("screenId");
		setContentView(R.layout.trade_moneyfund);

		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);

		if (screenId == 3160) {
			titleText = "货币基金申购";
			titleBar.setTitle(titleText);
			businessCode = "0";
		} else {
			titleText = "货币基金赎回";
			titleBar.setTitle(titleText);
			businessCode = "1";
		}

		// The spinner shows column 1 of each shareholder row, so spinner positions line up with
		// shareholders indexes.
		String[] accountItems = new String[TradeCodes.shareholders.length];
		for (int i = 0; i < accountItems.length; i++) {
			accountItems[i] = TradeCodes.shareholders[i][1];
		}

		accountSpinner = (Spinner) findViewById(R.id.mf_spgdzh);
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, accountItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setVisibility(1);
		accountSpinner.setAdapter(adapter);
		accountSpinner
				.setOnItemSelectedListener(new SpinnerSelectListener(this));

		fundCodeInput = (EditText) findViewById(R.id.mf_etjjdm);
		// Caps typed fund codes at six characters.
		fundCodeInput.setFilters((new InputFilter[] { new InputFilter.LengthFilter(
				6) }));
		fundCodeInput.addTextChangedListener(new FundCodeWatcher(this));

		accountView = (TextView) findViewById(R.id.mf_gdzh);
		fundNameView = (TextView) findViewById(R.id.mf_tvdmmc);
		fundNameView.setText("基金名称");
		fundCodeView = (TextView) findViewById(R.id.mf_jjdm);
		amountLabel = (TextView) findViewById(R.id.mf_sgje);
		availableLabel = (TextView) findViewById(R.id.mf_kyzj);

		// Labels and button text change only for exactly 3161.
		if (screenId == 3161) {
			availableLabel.setText("可用份额");
			amountLabel.setText("赎回份额");
		}

		availableInput = (EditText) findViewById(R.id.mf_etkyzj);
		// Not focusable because its value comes only from the query replies.
		availableInput.setFocusable(false);

		amountInput = (EditText) findViewById(R.id.mf_etsgje);
		submitButton = (Button) findViewById(R.id.mf_btsg);

		if (screenId == 3161) {
			submitButton.setText("赎回");
		}

		submitButton.setOnClickListener(new SubmitClickListener(this));
		redeemAllButton = (Button) findViewById(R.id.mf_btqk);
		redeemAllButton.setOnClickListener(new MoneyFundClearClickListener(this));
	}

	@Override
	public void loadData() {
		// Clears the flag first so each fund-info reply triggers at most one follow-up request.
		if (pendingLoad) {
			pendingLoad = false;
			if (screenId == 3160) {
				queryAvailableAmount();
			} else {
				submitSubscription();
			}
		}
	}

	@Override
	public void release() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
