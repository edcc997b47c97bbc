/*
 * Screen for changing the trade password: the button's listener checks the input and then calls
 * submitNewPassword or requestNewPasswordBySms, which build the same 11108 request and queue it
 * with session key 2. handleResponse takes only that key's replies and clears the password fields.
 * On success it shows the server's 1208 text in a dialog with its own confirm and cancel
 * listeners. confirmPassword adopts the password remembered at submit time, and a failed reply
 * forgets that password first.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

/**
 * 修改交易密码（11108，1349=0，1031 原密码，1033 新密码）。成功后新密码用于此后的请求，
 * 并以结果 4097 返回 SetupMenu。
 */
public class AccountPass extends WindowsManagerTrade {

	private CustomTitle titleBar;
	private EditText accountField;
	EditText newPassword;
	EditText oldPassword;
	EditText confirmPassword;
	private String submittedPassword;

	@Override
	public void initViews() {
		screenId = 3086;
		setContentView(R.layout.trade_accountpass);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("修改交易密码");
		accountField = (EditText) findViewById(R.id.et1);
		newPassword = (EditText) findViewById(R.id.et2);
		oldPassword = (EditText) findViewById(R.id.et3);
		confirmPassword = (EditText) findViewById(R.id.et4);
		accountField.setText(TradeCodes.coverAccount(TradeLogin.account));
		accountField.setFocusable(false);
		findViewById(R.id.btn).setOnClickListener(new AccountPassConfirmListener(this));
	}

	/**
	 * Returns true at the first ASCII letter a–z or A–Z; an empty string, or one with only digits,
	 * symbols or other scripts, gives false, so "123456" is false and "12a456" true.
	 */
	final boolean containsLetter(String s) {
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
				return true;
			}
		}
		return false;
	}

	private TradeResponse buildRequest() {
		// Remembered so confirmPassword adopts exactly the value that was sent, even after
		// handleResponse has cleared the fields.
		submittedPassword = newPassword.getText().toString();
		return TradeCodes.createSession("11108")
				.put("1033", submittedPassword)
				.put("1349", "0")
				.put("1031", oldPassword.getText().toString());
	}

	private void send(TradeResponse request) {
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Session key 2 is the only key handleResponse accepts, so replies to this request reach
		// it.
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), 2);
	}

	/** 直接提交新密码 */
	final void submitNewPassword() {
		// Type 6 is not among the input-problem codes, so showError falls to its submitting
		// notice.
		showError(6);
		send(buildRequest());
	}

	/** 提交新密码，结果另以短信发到注册手机（2002） */
	final void requestNewPasswordBySms() {
		showError(6);
		// The first entry of TradeConfig.accountInfo goes into 2002; a null or empty array, or a
		// null entry, sends an empty string.
		String phone = TradeConfig.accountInfo != null && TradeConfig.accountInfo.length > 0
				? TradeConfig.accountInfo[0] : "";
		send(buildRequest().put("2002", phone == null ? "" : phone));
	}

	/** 修改成功并确认后：新密码用于此后的请求，返回上一层 */
	final void confirmPassword() {
		// Null when nothing was submitted or the last reply failed; then the login password and
		// the 1030 parameter stay as they were.
		if (submittedPassword != null) {
			TradeLogin.password = submittedPassword;
			TradeCodes.putParam("1030", submittedPassword);
		}
		setResult(4097);
		finish();
	}

	/**
	 * Codes 0 to 5 name one input problem each; any other value shows the submitting text.
	 */
	final void showError(int type) {
		String text;
		switch (type) {
		case 0:
			text = "  没有填写“旧的密码”！";
			break;
		case 1:
			text = "  没有填写“新的密码”！";
			break;
		case 2:
			text = "  没有填写“确认密码”！";
			break;
		case 3:
			text = "  “旧的密码”填写错误！";
			break;
		case 4:
			text = "  “确认密码”与“新的密码”填写不一致！";
			break;
		case 5:
			text = "  “旧的密码”与“新的密码”一致！";
			break;
		default:
			text = "　　委托请求提交中，请稍候……";
			break;
		}
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		// Only replies to the 11108 request queued under key 2 are handled here.
		if (packet.getSessionKey() != 2) {
			return;
		}
		TradePacket[] records = packet.getRecords();
		// Without records there is nothing to parse; the fields stay filled so the user can retry.
		if (records == null) {
			showMessage("　　连接失败，请重试。");
			return;
		}
		TradeResponse response = TradeResponse.parse(records[0].getData());
		// All three password fields are cleared on every parsed reply, success or not; the masked
		// account field is kept.
		oldPassword.setText("");
		newPassword.setText("");
		confirmPassword.setText("");
		if (response.isSuccess()) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(response.getValue(0, "1208"))
					.setPositiveButton(R.string.confirm, new AccountPassOkListener(this))
					.setOnCancelListener(new AccountPassCancelListener(this)).show();
		} else {
			// Forgotten so that a later confirmPassword call cannot adopt a password the server
			// rejected.
			submittedPassword = null;
			showMessage(response.getErrorMessage());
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
