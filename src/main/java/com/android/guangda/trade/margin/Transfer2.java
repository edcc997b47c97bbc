/*
 * Runs a bank–securities transfer screen, built in two phases. First, initViews derives screenId,
 * binds the views, and only then requests the bank list. Next, handleResponse fills accounts and
 * accountNames from that reply, so that the bank spinner position selects an account whose
 * password modes set which password fields are usable. The transfer and balance methods then read
 * the selected bank, currency and typed fields into a request. handleResponse dispatches replies
 * by session key 2, 3 or 4, the same numbers those requests are enqueued with. loginType 2 swaps
 * in other request codes, a different amount view and fully disabled password fields.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.BankAccountInfo;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TransferMenu;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

import java.util.ArrayList;

/**
 * One screen serves three modes, chosen by the "screenId" extra: 0 bank to securities (3074), 1
 * securities to bank (3075), 2 bank balance query (3100). When TradeLogin.loginType is 2, it
 * uses other request codes, reply fields and layout rows.
 */
public class Transfer2 extends WindowsManagerTrade {

	/**
	 * 货币类型
	 */
	public static final String[] currencyNames = { "人民币", "美元", "港币" };

	/**
	 * 当前选中银行索引
	 */
	private int bankIndex;

	private CustomTitle titleBar;
	/**
	 * Raw value of the "screenId" extra. screenId is derived from it in initViews, and the
	 * transfer requests send it unchanged as field 1193.
	 */
	private int screenType;

	/**
	 * 银行账户信息列表
	 */
	private ArrayList<BankAccountInfo> accounts;

	/**
	 * 账户显示名称
	 */
	private ArrayList<String> accountNames;

	/**
	 * 银行账户显示选择组件
	 */
	private ArrayAdapter<String> bankAdapter;

	private Spinner currencySpinner, bankSpinner;
	private EditText amountEdit;
	EditText passwordEdit, tradePasswordEdit;
	private Button actionButton, queryButton;

	// 币种选择索引
	int currencyIndex;
	private TableRow foreignCurrencyRow, foreignTransferRow, bankPasswordRow, normalTransferRow;

	// 银行余额查询
	private EditText bankCurrencyEdit;
	private TextView bankCurrencyLabel, balanceLabel;
	private TableLayout queryTable;

	private TableRow fundPasswordRow;
	private EditText foreignTransferEdit;

	public final String tag = "Transfer2";

	/**
	 * Holds the code of the last request sent (11130, 11122 or 11126). handleResponse resets it to
	 * -1 as soon as any reply arrives.
	 */
	private int pendingRequest = -1;

	@Override
	public void buildMenu(Menu menu) {
	}

	/**
	 * Must run before the bank spinner receives bankAdapter in initViews. The adapter wraps
	 * accountNames itself, so names appended later appear once notifyDataSetChanged is called.
	 */
	private void initAdapters() {

		accounts = new ArrayList<BankAccountInfo>();
		accountNames = new ArrayList<String>();
		bankAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accountNames);
	}

	/**
	 * 弹出转账确认对话框，对话框提供“确定”按钮
	 */
	final void showConfirmDialog() {

		// With no accounts loaded, the position is -1 and the method shows nothing at all, not
		// even an error.
		int selectedIndex = bankSpinner.getSelectedItemPosition();

		int count = accounts.size();
		if (selectedIndex >= 0 && selectedIndex < count) {
			String amount = amountEdit.getText().toString();
			// Only emptiness is checked here; the amount's format is left to the input filters set
			// in initViews.
			if (amount.length() == 0) {

				showError("　　请输入转帐金额。");

			} else {
				BankAccountInfo info = accounts.get(selectedIndex);
				String title;
				// Every screenType other than 0 gets the securities-to-bank title.
				if (screenType == 0) {
					title = "银行转证券\n";
				} else {
					title = "证券转银行\n";
				}
				String bankNameStr = "银行名称：" + info.bankName + '\n';
				// The currency comes from the currency spinner's position, not from the account.
				// Example: bank "X", position 1 and amount "100" give the lines 银行名称：X, 币种：美元 and
				// 转帐金额：100.
				String currencyTypeStr = "币种：" + currencyNames[currencySpinner.getSelectedItemPosition()] + '\n';
				String amountStr = "转帐金额：" + amountEdit.getText().toString()
				+ '\n';
				StringBuffer message = new StringBuffer()
				.append(bankNameStr).append(currencyTypeStr)
				.append(amountStr);
				new AlertDialog.Builder(this)
				.setTitle(title).setMessage(message)
				.setPositiveButton(
						"确定",
						new BankTransferConfirmListener(this))
						.show();
			}
		}
	}

	/**
	 * Converts the selected account's currencyType to a name with TradeCodes.currencyName and
	 * selects the entry with that name; for example, a name equal to "美元" selects index 1. With no
	 * match the selection is left alone. It expects a valid bank position, since accounts.get
	 * would throw on -1.
	 */
	final void selectCurrencyForAccount() {
		bankIndex = bankSpinner.getSelectedItemPosition();

		BankAccountInfo info = accounts.get(bankIndex);

		String currencyName = TradeCodes.currencyName(info.currencyType);

		int count = currencyNames.length;
		for (int i = 0; i < count; i++) {
			if (currencyName.equals(currencyNames[i])) {
				currencySpinner.setSelection(i);
			}
		}
	}

	/**
	 * Sets which password fields the selected account needs, reading the mode field that matches
	 * screenId (3074, 3075 or 3100). Mode "3" needs both fields, "1" only passwordEdit, "2" only
	 * tradePasswordEdit, and "0" neither, with focus moving to the amount. Any other value changes
	 * nothing.
	 */
	final void updateFieldStates() {

		bankIndex = bankSpinner.getSelectedItemPosition();
		// The spinner reports -1 while the bank list is empty, so the method returns before
		// accounts.get could throw.
		if (bankIndex < 0) {
			return;
		}
		BankAccountInfo info = accounts.get(bankIndex);
		// Only focusability and hints change in these branches. A field turned off stays
		// unfocusable until a later call picks a mode that sets it focusable again.
		if (this.screenId == 3074) {
			if (info.bankToStockPasswordMode.equals("3")) {
				passwordEdit.setHint("");
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.setHint("");
				tradePasswordEdit.setFocusable(true);
				tradePasswordEdit.setFocusableInTouchMode(true);
				passwordEdit.requestFocus();
			} else if (info.bankToStockPasswordMode.equals("1")) {
				passwordEdit.setHint("");
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.setFocusable(false);
				tradePasswordEdit.setHint("无需填写");
				passwordEdit.requestFocus();
			} else if (info.bankToStockPasswordMode.equals("2")) {
				passwordEdit.setFocusable(false);
				passwordEdit.setHint("无需填写");
				tradePasswordEdit.setHint("");
				tradePasswordEdit.setFocusable(true);
				tradePasswordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.requestFocus();
			} else if (info.bankToStockPasswordMode.equals("0")) {
				passwordEdit.setFocusable(false);
				passwordEdit.setHint("无需填写");
				tradePasswordEdit.setFocusable(false);
				tradePasswordEdit.setHint("无需填写");
				amountEdit.requestFocus();
			}
		} else if (this.screenId == 3075) {
			if (info.stockToBankPasswordMode.equals("3")) {
				passwordEdit.setHint("");
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.setHint("");
				tradePasswordEdit.setFocusable(true);
				tradePasswordEdit.setFocusableInTouchMode(true);
				passwordEdit.requestFocus();
			} else if (info.stockToBankPasswordMode.equals("1")) {
				passwordEdit.setHint("");
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.setFocusable(false);
				tradePasswordEdit.setHint("无需填写");
				passwordEdit.requestFocus();
			} else if (info.stockToBankPasswordMode.equals("2")) {
				passwordEdit.setFocusable(false);
				passwordEdit.setHint("无需填写");
				tradePasswordEdit.setHint("");
				tradePasswordEdit.setFocusable(true);
				tradePasswordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.requestFocus();
			} else if (info.stockToBankPasswordMode.equals("0")) {
				passwordEdit.setFocusable(false);
				passwordEdit.setHint("无需填写");
				tradePasswordEdit.setFocusable(false);
				tradePasswordEdit.setHint("无需填写");
				amountEdit.requestFocus();
			}
		} else if (this.screenId == 3100) {
			if (info.balanceQueryPasswordMode.equals("3")) {
				passwordEdit.setHint("");
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.setHint("");
				tradePasswordEdit.setFocusable(true);
				tradePasswordEdit.setFocusableInTouchMode(true);
				passwordEdit.requestFocus();
			} else if (info.balanceQueryPasswordMode.equals("1")) {
				passwordEdit.setHint("");
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.setFocusable(false);
				tradePasswordEdit.setHint("无需填写");
				passwordEdit.requestFocus();
			} else if (info.balanceQueryPasswordMode.equals("2")) {
				passwordEdit.setFocusable(false);
				passwordEdit.setHint("无需填写");
				tradePasswordEdit.setHint("");
				tradePasswordEdit.setFocusable(true);
				tradePasswordEdit.setFocusableInTouchMode(true);
				tradePasswordEdit.requestFocus();
			} else if (info.balanceQueryPasswordMode.equals("0")) {
				passwordEdit.setFocusable(false);
				passwordEdit.setHint("无需填写");
				tradePasswordEdit.setFocusable(false);
				tradePasswordEdit.setHint("无需填写");
				amountEdit.requestFocus();
			}
		}

		// In loginType 2, both password fields are turned off whatever mode the account has.
		if (TradeLogin.loginType == 2)
		{
			// Runs after the mode branches, so it overrides whatever they set.
			passwordEdit.setFocusable(false);
			passwordEdit.setHint("无需填写");
			passwordEdit.setEnabled(false);
			tradePasswordEdit.setFocusable(false);
			tradePasswordEdit.setHint("无需填写");
			tradePasswordEdit.setEnabled(false);
			amountEdit.requestFocus();
		}
	}

	/**
	 * 清空用户输入
	 */
	final void clearInputs() {
		amountEdit.setText("");
		// Password fields made unfocusable by updateFieldStates are not cleared.
		if (tradePasswordEdit.isFocusable()) {
			tradePasswordEdit.setText("");
		}
		if (passwordEdit.isFocusable()) {
			passwordEdit.setText("");
		}
	}

	@Override
	public void onOptionItemSelected(int id) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		// Reset before any other check, so every reply, even one that is dropped, leaves no
		// request marked pending.
		pendingRequest = -1;

		TradePacket[] records = response.getRecords();
		// A reply with session key -1369 is dropped without any message.
		if (response.getSessionKey() != -1369) {
			// With no records, the message only tells a failed bank-list reply (key 2) apart from
			// every other key.
			if (records == null) {
				if (response.getSessionKey() == 2) {
					showError("　　获取可转帐银行列表失败，请返回重试。");
				} else {
					showError("　　网络连接异常，未收到转账请求的返回信息。");
				}
			} else {
				// Only the first record is parsed; all rows are read from it.
				TradeResponse tradeResponse = TradeResponse.parse(records[0].getData());
				if (response.getSessionKey() == 2) {
					if (tradeResponse.isSuccess()) {// 获取银行列表成功

						// One BankAccountInfo is built per row. Empty or missing password-mode
						// fields default to "1" for bank-to-securities and balance query and to
						// "2" for securities-to-bank, so that an empty value still reaches a
						// branch in updateFieldStates.
						int count = tradeResponse.getRowCount();
						for (int i = 0; i < count; i++) {
							BankAccountInfo info = new BankAccountInfo();

							info.bankAccount = tradeResponse.getValue(i, "1017");
							info.fundAccount = tradeResponse.getValue(i, "1077");
							info.bankCode = tradeResponse.getValue(i, "1186");
							info.bankName = tradeResponse.getValue(i, "1187");
							info.bankToStockPasswordMode = tradeResponse.getValue(i, "1303");
							if (info.bankToStockPasswordMode == null || info.bankToStockPasswordMode.equals("")) {
								info.bankToStockPasswordMode = "1";
							}
							info.oversea = tradeResponse.getValue(i, "1079");
							info.supportCurrency = tradeResponse.getValue(i, "1078");
							info.currencyType = tradeResponse.getValue(i, "1028");
							info.field1413 = tradeResponse.getValue(i, "1413");
							info.field1415 = tradeResponse.getValue(i, "1415");
							info.balanceQueryPasswordMode = tradeResponse.getValue(i, "1340");
							if (info.balanceQueryPasswordMode == null || info.balanceQueryPasswordMode.equals("")) {
								info.balanceQueryPasswordMode = "1";
							}
							info.stockToBankPasswordMode = tradeResponse.getValue(i, "1339");
							if (info.stockToBankPasswordMode == null || info.stockToBankPasswordMode.equals("")) {
								info.stockToBankPasswordMode = "2";
							}

							String bankAccount = info.bankCode;
							info.bankObject = tradeResponse.getValue(i, "1188");

							info.param9031 = tradeResponse.getValue(i, "9031");
							info.param9032 = tradeResponse.getValue(i, "9032");
							info.param9033 = tradeResponse.getValue(i, "9033");
							info.param9034 = tradeResponse.getValue(i, "9034");
							info.param9035 = tradeResponse.getValue(i, "9035");

							String token = info.param9031;
							// The account and its display name are appended in the same loop pass,
							// keeping both lists at the same index. Rows are appended without
							// clearing earlier ones.
							accounts.add(info);
							String currency = TradeCodes
									.currencyName(info.currencyType);
							if (TradeLogin.loginType == 2)
							{
								// In loginType 2 the bank entry shows only the bank code.
								accountNames.add(info.bankCode);// 香港
								// Moves the currency spinner to index 0 or 1 only when the
								// converted value equals "1" or "2".
								if (currency.equals("1"))
								{
									currencySpinner.setSelection(0);
								}else if(currency.equals("2"))
								{
									currencySpinner.setSelection(1);
								}
							}else
							{
								// Example: bankName "X" with currency name "人民币" shows as
								// "X(人民币)".
								accountNames.add(info.bankName + "("
										+ currency + ")");
							}
						}
						// Refreshes the bank spinner. The password rules are then applied for the
						// spinner's current position, which updateFieldStates skips when that
						// position is -1.
						bankAdapter.notifyDataSetChanged();
						if (TradeLogin.loginType == 2)
						{
							passwordEdit.setFocusable(false);
							passwordEdit.setHint("无需填写");
							passwordEdit.setEnabled(false);
							tradePasswordEdit.setFocusable(false);
							tradePasswordEdit.setHint("无需填写");
							tradePasswordEdit.setEnabled(false);
						}else
						{
							updateFieldStates();
						}

					} else {// 获取银行列表失败
						showError(tradeResponse.getErrorMessage());
					}

				} else if (response.getSessionKey() == 3) {// 转账请求
					// Inputs are cleared before the success check, so a failed transfer also
					// empties the amount and the usable password fields.
					clearInputs();
					if (tradeResponse.isSuccess()) {// 转账成功
						int index = 0;
						// The serial number is read from row 0: field 1221 in loginType 2,
						// otherwise 1208.
						String contractId = tradeResponse.getValue(index, TradeLogin.loginType == 2 ? "1221" : "1208");
						showAlert("转账成功。流水号：" + contractId, true);

						Intent intent = new Intent();
						// Announces a finished transfer with the "buyOrSellOrTransfer" action for
						// any receiver registered for it.
						intent.setAction("buyOrSellOrTransfer");
						sendBroadcast(intent);
					} else {
						showError(tradeResponse.getErrorMessage());
					}

				} else if (response.getSessionKey() == 4) {// 查询余额
					if (tradeResponse.isSuccess()) {
						int index = 0;
						// Field 1080 is used in loginType 2, otherwise 1194. An empty or missing
						// balance leaves the display unchanged. On 3100 the value goes into
						// amountEdit, which that mode uses as a read-only display.
						String balance = tradeResponse.getValue(index, TradeLogin.loginType == 2 ? "1080" : "1194");// 查询余额
						if (balance != null && !balance.equals("")) {
							if (this.screenId == 3100) {
								amountEdit.setText(balance);
							} else {
								bankCurrencyEdit.setText(balance);
							}
						}
					} else {
						showError(tradeResponse.getErrorMessage());
					}
				}
			}
		}
	}

	@Override
	public void handleError(Exception ex) {
	}

	/**
	 * 查询可转帐的银行列表
	 */
	public void queryTransferBanks() {
		// Bank list request for the normal login. It is enqueued with type 2, which is the session
		// key handleResponse reads as a bank-list reply.
		pendingRequest = 11130;

		TradeResponse response = TradeCodes.createSession("11130");// 获取银行列表

		TradePacket[] requestPackets = { new TradePacket(response.toBytes()) };

		RequestPacket request = new RequestPacket(requestPackets,
				21000, screenId);

		enqueueRequestWithType(request, 2);
	}

	public void queryForeignBanks() {
		pendingRequest = 11130;

		// Bank list request used when loginType is 2, with fields 1186, 1188 and 1028 sent empty.
		// The reply goes through the same key-2 branch.
		TradeResponse response = TradeCodes.createSession("15028")// 获取银行列表
				.put("1186", "")
				.put("1188", "").put("1028", "");

		TradePacket[] requestPackets = { new TradePacket(response.toBytes()) };

		RequestPacket request = new RequestPacket(requestPackets,
				21000, screenId);

		enqueueRequestWithType(request, 2);
	}

	/**
	 * 提交转账请求。
	 */
	public void submitTransfer() {

		// Any exception is logged under "Transfer2" and no request is sent. For example, an
		// unselected bank makes accounts.get(-1) throw.
		try {

			pendingRequest = 11122;

			// The currency code comes from the spinner's name through TradeCodes.currencyCode, so
			// the spinner order must match currencyNames.
			int currencyPosition = currencySpinner.getSelectedItemPosition();
			String currencyName = currencyNames[currencyPosition];
			int currencyCode = TradeCodes.currencyCode(currencyName);

			int index = bankSpinner.getSelectedItemPosition();
			BankAccountInfo info = accounts.get(index);

			String tradePassword = tradePasswordEdit.getText().toString();
			String fundPassword = passwordEdit.getText().toString();
			String amount = amountEdit.getText().toString();

			// Field 1193 carries screenType (0 or 1) as the direction. Type 3 routes the reply to
			// the transfer branch of handleResponse.
			TradeResponse response = TradeCodes
					.createSession("11122")
					// 转账方向
					.put("1193", "" + screenType)
					.put("1186", info.bankCode)
					.put("1031", tradePassword)
					.put("1189", fundPassword)
					// 转账金额
					.put("1192", amount)
					// 币种
					.put("1028", "" + currencyCode);
			TradePacket[] requestPackets = { new TradePacket(
					response.toBytes()) };

			RequestPacket request = new RequestPacket(requestPackets,
					21000, screenId);

			enqueueRequestWithType(request, 3);
		} catch (Exception e) {
			Log.e("Transfer2", e.toString());
		}
	}

	/**
	 * 提交转账请求（香港版）。
	 */
	public void submitBankTransfer() {
		// Sends neither password field. Instead, the bank object and the five values 9031 to 9035
		// saved from this account's list row go with the request.
		try {
			pendingRequest = 11122;

			int currencyPosition = currencySpinner.getSelectedItemPosition();
			String currencyName = currencyNames[currencyPosition];
			int currencyCode = TradeCodes.currencyCode(currencyName);

			int index = bankSpinner.getSelectedItemPosition();
			BankAccountInfo info = accounts.get(index);

			String tradePassword = tradePasswordEdit.getText().toString();
			String fundPassword = passwordEdit.getText().toString();
			String amount = amountEdit.getText().toString();

			TradeResponse response = TradeCodes
					.createSession("15030")
					// 转账方向
					.put("1193", "" + screenType)
					.put("1186", info.bankCode)
					.put("1188", info.bankObject)
					// 转账金额
					.put("1192", amount)
					// 币种
					.put("1028", "" + currencyCode)
					.put("9031", info.param9031)
					.put("9032", info.param9032)
					.put("9033", info.param9033)
					.put("9034", info.param9034)
					.put("9035", info.param9035);

			TradePacket[] requestPackets = { new TradePacket(
					response.toBytes()) };

			RequestPacket request = new RequestPacket(requestPackets,
					21000, screenId);

			enqueueRequestWithType(request, 3);
		} catch (Exception e) {
			Log.e("Transfer2", e.toString());
		}
	}

	/**
	 * 查询银行余额
	 */
	public void submitForeignTransfer() {

		// Sends request 11126 with the bank code, both passwords and the currency code. It is
		// enqueued with type 4, so the reply lands in the balance branch of handleResponse.
		try {

			pendingRequest = 11126;

			currencyIndex = currencySpinner.getSelectedItemPosition();
			String currencyName = currencyNames[currencyIndex];
			int currencyCode = TradeCodes.currencyCode(currencyName);

			int index = bankSpinner.getSelectedItemPosition();
			BankAccountInfo info = accounts.get(index);

			String tradePassword = tradePasswordEdit.getText().toString();
			String fundPassword = passwordEdit.getText().toString();
			String amount = amountEdit.getText().toString();

			TradeResponse response = TradeCodes
					.createSession("11126")
					.put("1186", info.bankCode)
					.put("1031", tradePassword)
					.put("1189", fundPassword)
					// 币种
					.put("1028", "" + currencyCode);
			TradePacket[] requestPackets = { new TradePacket(
					response.toBytes()) };

			RequestPacket request = new RequestPacket(requestPackets,
					21000, screenId);

			enqueueRequestWithType(request, 4);
		} catch (Exception e) {
			Log.e("Transfer2", e.toString());
		}
	}

	/**
	 * 查询银行余额（香港版）
	 */
	public void queryForeignTransfer() {

		// Sends request 15032 with only its session fields. It still reads the bank and currency
		// selections, so with no accounts the resulting throw is only logged.
		try {
			pendingRequest = 11126;

			currencyIndex = currencySpinner.getSelectedItemPosition();
			String currencyName = currencyNames[currencyIndex];
			int currencyCode = TradeCodes.currencyCode(currencyName);

			int index = bankSpinner.getSelectedItemPosition();
			BankAccountInfo info = accounts.get(index);

			String tradePassword = tradePasswordEdit.getText().toString();
			String fundPassword = passwordEdit.getText().toString();
			String amount = amountEdit.getText().toString();

			TradeResponse response = TradeCodes
					.createSession("15032");
			TradePacket[] requestPackets = { new TradePacket(
					response.toBytes()) };

			RequestPacket request = new RequestPacket(requestPackets,
					21000, screenId);

			enqueueRequestWithType(request, 4);
		} catch (Exception e) {
			Log.e("Transfer2", e.toString());
		}
	}

	@Override
	public void initViews() {

		// Example: an extra of 1 gives screenId 3074 + 1 = 3075, while an extra of 2 maps to 3100
		// rather than 3076.
		screenType = getIntent().getExtras().getInt("screenId");
		if (screenType == 2) {
			screenId = 3100;
		} else {
			screenId = screenType + 3074;
		}

		setContentView(R.layout.trade_transfer);

		// Must come before bankSpinner.setAdapter further down, which needs bankAdapter to exist.
		initAdapters();

		if (screenId == 3100) {
			titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
			titleBar.setTitle("银行余额查询");
		}
		queryTable = (TableLayout) findViewById(R.id.query_table);
		bankCurrencyEdit = (EditText) findViewById(R.id.tf_tx_bank_currency);
		bankCurrencyLabel = (TextView) findViewById(R.id.tf_bank_currency);
		queryButton = (Button) findViewById(R.id.tf_btn_query);

		// Only mode 0 shows the query table. bankCurrencyEdit is a gray read-only field that
		// balance replies fill in.
		if (screenType == 0) {
			titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
			titleBar.setTitle("银行转证券");
			queryTable.setVisibility(View.VISIBLE);
			bankCurrencyEdit.setEnabled(false);
			bankCurrencyEdit.setTextColor(Color.GRAY);
			queryButton.setVisibility(View.VISIBLE);
			queryButton.setOnClickListener(new QueryClickListener(this));
		} else if (screenType == 1) {
			titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
			titleBar.setTitle("证券转银行");
		}

		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);

		// loginType 2 shows the foreign currency and transfer rows and hides the bank password
		// row, the normal transfer row and the query controls.
		if (TradeLogin.loginType == 2)
		{
			foreignCurrencyRow = (TableRow) findViewById(R.id.foreign_currencyType_row);
			foreignCurrencyRow.setVisibility(View.VISIBLE);
			foreignTransferRow = (TableRow) findViewById(R.id.foreign_tranfer_row);
			foreignTransferRow.setVisibility(View.VISIBLE);
			foreignTransferEdit = (EditText) findViewById(R.id.foreign_tranfer_tv);
			bankPasswordRow = (TableRow) findViewById(R.id.bank_passWord_row);
			bankPasswordRow.setVisibility(View.GONE);
			normalTransferRow = (TableRow) findViewById(R.id.normal_transfer_row);
			normalTransferRow.setVisibility(View.GONE);
			queryTable.setVisibility(View.GONE);
			queryButton.setVisibility(View.GONE);
		}

		// The currency adapter is built straight from currencyNames, so a spinner position is also
		// an index into that array, which the dialog and submit methods rely on.
		currencySpinner = (Spinner) findViewById(R.id.foreign_tf_spinner1);
		currencySpinner.setPrompt("请选择币种类别");
		ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, currencyNames);
		currencyAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(currencyAdapter);
		currencySpinner.setOnItemSelectedListener(new CurrencySelectListener(this));

		bankSpinner = (Spinner) findViewById(R.id.tf_spinner2);
		bankAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankSpinner.setAdapter(bankAdapter);

		BankSelectListener bankSelectListener = new BankSelectListener(this);
		bankSpinner.setOnItemSelectedListener(bankSelectListener);

		if (TradeLogin.loginType == 2)
		{
			// In loginType 2, amountEdit is the same view as foreignTransferEdit.
			amountEdit = (EditText) findViewById(R.id.foreign_tranfer_tv);
		}else
		{
			amountEdit = (EditText) findViewById(R.id.tf_tx3);
		}
		amountEdit.setFilters(new InputFilter[] { TransferMenu.inputFilter,
				TransferMenu.amountLengthFilter });

		// In balance mode the amount field only displays the queried balance, so typing into it is
		// blocked.
		if (screenId == 3100) {
			amountEdit.setFocusable(false);
		}

		passwordEdit = (EditText) findViewById(R.id.tf_tx4);
		tradePasswordEdit = (EditText) findViewById(R.id.tf_tx5);

		fundPasswordRow = (TableRow) findViewById(R.id.fundPwdLayout);
		if (TradeLogin.loginType == 2)
		{
			fundPasswordRow.setVisibility(View.GONE);
		}

		balanceLabel = (TextView) findViewById(R.id.tf_name3);
		actionButton = (Button) findViewById(R.id.tf_btn);
		// In balance mode the same action button is relabeled 查询 instead of starting a transfer.
		if (screenId == 3100) {
			actionButton.setText("查询");
			actionButton.setFocusable(false);
			balanceLabel.setText("银行余额");
			amountEdit.setTextColor(Color.GRAY);
		}
		actionButton.setOnClickListener(new SubmitClickListener(this));

		// The bank list is requested last, after every view and adapter that handleResponse
		// touches has been bound.
		if (TradeLogin.loginType == 2)
		{
			queryForeignBanks();// 香港转账查询 银行账户
		}else
		{
			queryTransferBanks();
		}
		}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {

	}
}
