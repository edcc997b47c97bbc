/*
 * Collects an authentication code and its confirmation, wiring the submit button to
 * AuthenticationSubmitListener in initViews. handleResponse acts only on session key 2 replies. A
 * success there, or the Back key, logs out, reopens the region screen through
 * TradeCodes.openByRegion and closes this screen. showMessageRes turns codes into validation or
 * progress toasts.
 */
package com.android.guangda.trade.margin;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;

public class RegisteredAuthentication extends WindowsManagerTrade {
	
	EditText authCodeInput;
	EditText confirmCodeInput;
	private Button confirmButton;
	
	@Override
	public void onOptionItemSelected(int paramInt1) {
		
	}

	@Override
	public void buildMenu(Menu paramMenu) {
		
	}

	
	@Override
	public void handleResponse(ResponsePacket result) {
		TradePacket[] response =result.getRecords();
		if (response==null){
			
		}
		else{
			// A null record array is ignored; otherwise the first record is parsed before the
			// session key is checked.
			TradeResponse dh =TradeResponse.parse(response[0].getData());
			if(result.getSessionKey()==2){
				if(dh.isSuccess()==false){
					Toast toast=Toast.makeText(this, dh.getErrorMessage(),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					// On success the toast shows field 1208, then the session is logged out,
					// openByRegion is called from this screen and this screen finishes.
					Toast toast=Toast.makeText(this, dh.getValue("1208"),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					TradeCodes.logout();
					TradeCodes.openByRegion(this);
					finish();
				}
			}
		}
		
	}

	@Override
	public void handleError(Exception ex) {
		
	}

	public static String accountInfo;
	int lastKeyCode;
	@Override
	public void initViews() {
		screenId=3049;
		getIntent().getExtras();

		setContentView(R.layout.trade_registeredauthentication);
		
		authCodeInput=(EditText)findViewById(R.id.tl_et_authentication);
		confirmCodeInput=(EditText)findViewById(R.id.tl_et_confirm);
		confirmButton  =(Button)findViewById(R.id.btn);
		confirmButton.setOnClickListener(new AuthenticationSubmitListener(this));
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}
	@Override
	public void showMessageRes(int what){
		// Codes 0, 1 and 2 are validation failures (empty field, mismatch, length outside 6–10);
		// every other code shows the in-progress message.
		if(what==0){
			Toast toast=Toast.makeText(this,"　　认证口令、确定口令都必须填写。",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(what==1){
			Toast toast=Toast.makeText(this,"　　认证口令与确认口令不一致。",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(what==2){
			Toast toast=Toast.makeText(this,"　　认证口令长度必须在6-10位之间。",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else{
			Toast toast=Toast.makeText(this,"　　正在注册，请稍候……",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.logDebug("keyCode=" + keyCode);
		lastKeyCode = keyCode;
		switch (lastKeyCode) {
		// Back logs out and reopens by region just like a successful reply, and super.onKeyDown
		// still runs afterwards.
		case KeyEvent.KEYCODE_BACK:
			TradeCodes.logout();
			TradeCodes.openByRegion(this);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
