/*
 * Asks the trade server to send an SMS code to a phone number. initViews must run first: it sets
 * screenId, loads the layout, caps the input at 11 characters and wires the button.
 * validateAndSubmit checks the number before sendSmsRequest sends it. A successful reply stores
 * the number in TradeConfig.accountInfo and closes the screen; a failed one clears the session and
 * shows the server's error.
 */
package com.android.guangda.trade.margin;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;

/**
 * 申请短信验证码
 */
public class MobileVerifed extends WindowsManagerTrade {

	private EditText phoneInput;
	private String phoneNumber;

	/**
	 * Because of the 11-character filter, only lengths 0 to 10 are rejected. An empty field gets
	 * its own message; any other wrong length gets the 11-digit message.
	 */
	public void validateAndSubmit() {
		phoneNumber = phoneInput.getText().toString();
		if (phoneNumber.length() == 0) {
			Toast.makeText(this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
		} else if (phoneNumber.length() != 11) {
			Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
		} else {
			sendSmsRequest();
		}
	}

	/**
	 * 发送申请短信验证码请求
	 */
	private void sendSmsRequest() {
		TradeResponse response = new TradeResponse("13028")
				.put("2002", phoneNumber).put("1205", "13");
		TradePacket requestPacket[] = { new TradePacket(15, response.toBytes()) };
		// Passes the screenId set in initViews, so initViews must run before any request is sent.
		RequestPacket packet = new RequestPacket(requestPacket, 20000, screenId);
		sendRequest(packet, 0);
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		TradePacket[] packets = response.getRecords();
		// Replies with session key -1369, or with no records, are ignored without any message.
		if (response.getSessionKey() != -1369 && packets != null) {

			TradeResponse tradeResponse = TradeResponse
					.parse(packets[0].getData());
			System.out.println(tradeResponse);
			if (tradeResponse.isSuccess()) {
				TradeConfig config = new TradeConfig(this);
				// A missing array, or one shorter than three, is replaced with a new three-slot
				// array. A longer array is kept, and only its first three slots are overwritten.
				if ((TradeConfig.accountInfo == null)
						|| (TradeConfig.accountInfo.length < 3)) {
					TradeConfig.accountInfo = new String[3];
				}
				TradeConfig.accountInfo[0] = phoneNumber;
				TradeConfig.accountInfo[1] = "";
				TradeConfig.accountInfo[2]=  "示例券商";
			
				config.save(43);
				config.close();

				Toast.makeText(this, "注册成功,请查收短信验证码 。",
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				// The session is cleared on any failed reply before its error message is shown.
				TradeCodes.setSession(null);
				Toast.makeText(this, tradeResponse.getErrorMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int menuId) {
	}

	@Override
	public void initViews() {
		getIntent().getExtras();
		screenId = 3000;
		setContentView(R.layout.trade_initverifed);
		phoneInput = (EditText) findViewById(R.id.et_mobileverifed);
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		Button button = (Button) findViewById(R.id.btn_mobileverifed);
		button.setOnClickListener(new MobileVerifedSubmitListener(this));

	}

	/**
	 * 返回键事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Key code 4 is the Back key. It closes the screen, but the method returns false for every
		// key.
		if (keyCode == 4) {
			finish();
		}

		return false;

	}
}
