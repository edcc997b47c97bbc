/*
 * Screen for quote-transfer orders. initViews builds an account spinner from
 * TradeCodes.shareholders and a type spinner from TYPE_NAMES, preselecting the intent's "type",
 * and gives the order button to EntrustValidateListener. sendEntrust builds an 11116 request from
 * the spinners and fields and queues it under session key 4. handleResponse acts only on that key,
 * showing the contract number or the error.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

/**
 * 报价转让委托。委托类别与意向行情查询相同（意向买入 64 至成交确认卖出 69），
 * extra "type" 为类别的下标；以 11116 下单，委托类别放在 1026。
 */
public class ThreeEntrust extends WindowsManagerTrade {

	private static final String[] TYPE_NAMES = { "意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出" };
	/**
	 * Parallel to TYPE_NAMES: the type spinner's position picks the code, so position 2 sends "66"
	 * in field 1026.
	 */
	private static final String[] TYPE_CODES = { "64", "65", "66", "67", "68", "69" };

	private Spinner accountSpinner;
	private Spinner typeSpinner;
	EditText codeEdit;
	EditText priceEdit;
	EditText amountEdit;

	@Override
	public void initViews() {
		// screenId is set here before any request, and sendEntrust passes it into RequestPacket.
		screenId = 3130;
		setContentView(R.layout.trade_three_entrust);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("报价转让");

		// A null shareholder list gives an empty spinner instead of an exception. Each entry shows
		// column 1 of a shareholder row.
		String[] accounts = new String[TradeCodes.shareholders == null ? 0 : TradeCodes.shareholders.length];
		for (int i = 0; i < accounts.length; i++) {
			accounts[i] = TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accounts);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner = (Spinner) findViewById(R.id.three_account_spinner);
		accountSpinner.setAdapter(accountAdapter);

		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, TYPE_NAMES);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner = (Spinner) findViewById(R.id.three_type_spinner);
		typeSpinner.setAdapter(typeAdapter);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int type = bundle.getInt("type", 0);
			// A missing or out-of-range "type" leaves the spinner on its first entry.
			if (type >= 0 && type < TYPE_NAMES.length) {
				typeSpinner.setSelection(type);
			}
		}

		codeEdit = (EditText) findViewById(R.id.three_code_et);
		// Limits input to 6 characters, the full length named in warning 1.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		priceEdit = (EditText) findViewById(R.id.three_price_et);
		amountEdit = (EditText) findViewById(R.id.three_amount_et);
		findViewById(R.id.three_entrust_btn).setOnClickListener(new EntrustValidateListener(this));
	}

	/** 0 为有空项，1 为代码不足6位 */
	final void showWarning(int type) {
		// Any type other than 0 shows the 6-digit message.
		Toast toast = Toast.makeText(this, type == 0 ? "　　证券代码、价格、数量都必须填写。" : "　　证券代码须为完整 6 位。",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 下单 */
	final void sendEntrust() {
		int position = accountSpinner.getSelectedItemPosition();
		// With no shareholders, or a position of -1 when nothing is selected, three empty strings
		// are used. Fields 1021 and 1019 then go out empty rather than throwing.
		String[] account = TradeCodes.shareholders == null || position < 0 || position >= TradeCodes.shareholders.length
				? new String[] { "", "", "" } : TradeCodes.shareholders[position];
		// Each put returns the same TradeResponse, so the chain writes one header in insertion
		// order after 21001=11116.
		TradeResponse request = TradeCodes.createSession("11116")
				.put("1026", TYPE_CODES[typeSpinner.getSelectedItemPosition()])
				.put("1021", account[0])
				.put("1019", account[1])
				.put("1003", "0")
				.put("1036", codeEdit.getText().toString())
				.put("1041", priceEdit.getText().toString())
				.put("1029", "1")
				.put("1040", amountEdit.getText().toString());
		// The body is wrapped as a TYPE_TEXT packet; TradePacket.encode adds the frame header
		// later.
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// handleResponse recognises this request by session key 4.
		enqueueRequestWithMode(new RequestPacket(packets, 21000, screenId), 4, 2);
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		TradePacket[] records = packet.getRecords();
		// Responses for any other session key are ignored.
		if (packet.getSessionKey() != 4) {
			return;
		}
		// null records mean no answer arrived. The order may still have been accepted, so the
		// message tells the user to check today's orders.
		if (records == null) {
			showMessage("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			return;
		}
		// Only the first record is read. A body that will not decode parses as an empty response,
		// and isSuccess reports that as success.
		TradeResponse response = TradeResponse.parse(records[0].getData());
		if (response.isSuccess()) {
			// The contract number is read from row 0, not from the header.
			showAlert("　　委托请求提交成功。合同号为：" + response.getValue(0, "1042"), false);
			// The inputs are cleared only on success, so after a failure the order stays as typed
			// for another try.
			codeEdit.setText("");
			priceEdit.setText("");
			amountEdit.setText("");
		} else {
			showError(response.getErrorMessage());
		}
	}

	@Override
	public void handleError(Exception e) {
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
