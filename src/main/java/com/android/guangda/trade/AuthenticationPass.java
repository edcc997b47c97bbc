/*
 * Screen for changing the communication password. initViews shows the read-only account and three
 * password boxes and wires the submit button. submitChangePassword sends the old and new values
 * through a TradeCodes session under request type 2. handleResponse clears the boxes and shows the
 * server's reply in an alert or a message. showMessageRes gives the input-check toasts, and
 * logoutToLogin ends the trade session and reopens TradeLogin.
 */
package com.android.guangda.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.margin.MarginSettings;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeConnection;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

public class AuthenticationPass extends WindowsManagerTrade {

	/**输入客户号的输入框*/
	private EditText accountEdit;
	/**输入原来的密码*/
	EditText oldPasswordEdit;
	/**输入新的密码*/
	EditText newPasswordEdit;
	/**确认新的密码*/
	EditText confirmPasswordEdit;
	
	@Override
	public void initViews() {
		// Set before any request, so the RequestPacket built in submitChangePassword carries this
		// screen's id.
		screenId = 3152;
		setContentView(R.layout.trade_authenticationpass);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("修改通讯密码");
		accountEdit = (EditText) findViewById(R.id.et_account);
		accountEdit.setText(TradeCodes.coverAccount(TradeLogin.account));
		// Not focusable, so the shown account cannot be edited.
		accountEdit.setFocusable(false);

		oldPasswordEdit = (EditText) findViewById(R.id.et_old_authentication);
		newPasswordEdit = (EditText) findViewById(R.id.et_new_authentication);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm);
		
		Button confirmButton = (Button) findViewById(R.id.btn);
		confirmButton.setOnClickListener(new PasswordSubmitClick(this));
	}
	
	final void logoutToLogin() {
		MarginSettings.clear();
		TradeCodes.manualLogout = false;
		TradeConnection.getInstance().reset();
		TradeCodes.logout();
		finishScreenById(3121);
		Bundle b = new Bundle();
		b.putBoolean("from_sync_page", false);
		openScreenWithData(TradeLogin.class, b);
		finish();
	}
	
	/**清空输入的记录*/
	private void clearInputs(){
		oldPasswordEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
	}
	
	/**
	 * Returns true as soon as an ASCII letter is found: "12a4" stops at index 2 with true. Digits
	 * only, non-Latin text or an empty string give false.
	 */
	boolean containsLetter(String s) {
		boolean hasLetter = false;
		for (int i = 0, len = s.length(); i < len; i ++) {
			char ch = s.charAt(i);
			if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
				hasLetter = true;
				break;
			}
		}
		return hasLetter;
	}
	
	/**
	 * 提交修改密码请求
	 */
	public void submitChangePassword() {
		String newPassword = newPasswordEdit.getText().toString();
		String oldPassword = oldPasswordEdit.getText().toString();
		// Only the old and new boxes are sent, exactly as typed; the confirm box is not read here.
		TradeResponse moudule = TradeCodes.createSession("11108")
				.put("1033", newPassword)
				.put("1349", "2")
				.put("1031", oldPassword);
		
		TradePacket zh = new TradePacket(moudule.toString());
		TradePacket[] zhs = new TradePacket[1];
		zhs[0] = zh;
		RequestPacket requestPacket = new RequestPacket(zhs, 21000, screenId);
		// 2 is the same value handleResponse tests as the session key.
		enqueueRequestWithType(requestPacket, 2);
	}
	
	@Override
	public void handleResponse(ResponsePacket data) {
		TradePacket[] zhs = data.getRecords();
		int sessionKey = data.getSessionKey();
		// Key -1369 is dropped before any other check.
		if (sessionKey==-1369) {
			return;
		}
		
		// No records means no reply. Only key 2 shows the connection-failure toast, and every key
		// returns here.
		if (zhs == null) {
			switch(sessionKey){
			case 2:
				Toast toast = Toast.makeText(this, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			return;
		}
		// Only the first record is parsed.
		TradeResponse response = TradeResponse.parse(zhs[0].getData());
		switch (sessionKey) {
		case 2:
			// The boxes are cleared on success and on failure alike, so a rejected attempt must be
			// typed again in full.
			clearInputs();
			if(response.isSuccess()){
				// On success, the alert shows field 1208 of row 0 from the reply.
				showAlert(response.getValue(0, "1208"));
			}else{
				showMessage(response.getErrorMessage());
			}
			break;
		}
		
	}

	@Override
	public void handleError(Exception e) {
		
	}

	@Override
	public void onOptionItemSelected(int exceptioncode) {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}
	
	public void showAlert(String msg) {
		// Both the OK button and cancelling the dialog go to listeners that hold this screen.
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage(msg)
		.setPositiveButton("确定", new AuthenticationDialogClick(this))
		.setOnCancelListener(new AuthenticationCancelListener(this)).show();
	}
	
	/**
	 *  输入错误提醒
	 *  @param type	提示的类型
	 */
	@Override
	public void showMessageRes(int type){
		if(type == 0){
			Toast toast = Toast.makeText(this, "  没有填写“旧的密码”！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(type == 1){
			Toast toast = Toast.makeText(this, "  没有填写“新的密码”！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(type == 2){
			Toast toast = Toast.makeText(this, "  没有填写“确认密码”！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(type == 3){
			Toast toast = Toast.makeText(this, "  “旧的密码”填写错误！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(type == 4){
			Toast toast = Toast.makeText(this, "  “确认密码”与“新的密码”填写不一致！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if (type == 5){
			Toast toast = Toast.makeText(this, "  “旧的密码”与“新的密码”一致！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// Any type outside 0 to 5, including negatives, shows the submitting-please-wait
			// toast. Within the range, for example, 4 reports that the confirm and new passwords
			// differ and 5 that the password is unchanged.
			Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}


}
