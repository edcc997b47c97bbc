/*
 * Puts one 12350 check in front of the collateral transfer screen. initViews goes straight to
 * MarColTransfer when needVerify is false; otherwise it shows the account form, submitVerify sends
 * the check, and a successful reply opens the transfer. Both static flags outlive this screen and
 * are reset by MarginSettings.clear.
 */
package com.android.guangda.trade.margin;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

/**
 * 担保品划转前验证普通账户：输入普通资金账号和交易密码，以 12350 校验，通过后进入担保品划转。
 * 登录应答已带普通账户资料时不需要验证。
 */
public class MarColVerify extends WindowsManagerTrade {

	/** 本次登录已通过验证 */
	public static boolean verified = false;
	/** 登录应答没有带普通账户资料，须先验证 */
	public static boolean needVerify = true;

	private EditText accountEdit;
	private EditText passwordEdit;

	/**
	 * 提交验证
	 */
	final void submitVerify() {
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// Only emptiness is checked; the account is trimmed, but the password is sent exactly as
		// typed.
		if (account.length() == 0 || password.length() == 0) {
			showMessage("　　普通资金账号和交易密码都必须填写。");
			return;
		}
		TradeResponse request = TradeCodes.createSession("12350");
		request.put("1036", "");
		request.put("1016", account);
		request.put("1030", password);
		TradePacket[] packets = { new TradePacket(request.toString()) };
		// handleResponse does not look at this key of 0 because this is the only request on the
		// screen.
		sendRequest(new RequestPacket(packets, 21000, screenId), 0);
	}

	private void openTransfer() {
		// verified is set before the transfer opens, and finish removes this form so that going
		// back skips it.
		verified = true;
		openScreen(MarColTransfer.class);
		finish();
	}

	@Override
	public void initViews() {
		screenId = 3126;
		// When no check is needed the layout is never set; the screen opens the transfer and
		// closes itself.
		if (!needVerify) {
			openTransfer();
			return;
		}
		setContentView(R.layout.trade_account_verify);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("普通账户验证");
		accountEdit = (EditText) findViewById(R.id.client_name);
		accountEdit.setFocusable(true);
		accountEdit.setFocusableInTouchMode(true);
		passwordEdit = (EditText) findViewById(R.id.client_pass);
		Button confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new MarColVerifyClickListener(this));
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		// Replies with this session key are ignored before their records are read.
		if (response.getSessionKey() == -1369) {
			return;
		}
		TradePacket[] packets = response.getRecords();
		if (packets == null) {
			showMessage("　　网络连接异常，请重试。");
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		// Any success opens the transfer; nothing else in the reply is read.
		if (reply.isSuccess()) {
			openTransfer();
		} else {
			showMessage(reply.getErrorMessage());
		}
	}

	@Override
	public void handleError(Exception exception) {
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
