/*
 * Re-checks the logged-in trading password before opening EarmarkedEitor. initViews shows the
 * account from TradeLogin, focuses the password box and wires the confirm button. verifyPassword
 * compares the typed text with the stored password. The editor is started for a result so
 * onActivityResult can close this screen afterwards.
 */
package com.android.guangda.trade;

import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.widget.CustomTitle;

public class AccountVerify extends WindowsManagerTrade{
	
	/**标题*/
	private CustomTitle titleBar;
	/**输入客户号的输入框*/
	private EditText accountEdit;
	/**输入客户密码的输入框*/
	private EditText passwordEdit;
	/**确认*/
	private Button confirmButton;
	
	@Override
	public void initViews() {
		setContentView(R.layout.trade_account_verify);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("账号密码验证");
		accountEdit = (EditText) findViewById(R.id.client_name);
		passwordEdit = (EditText) findViewById(R.id.client_pass);
		passwordEdit.requestFocus();
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new AccountVerifyClickListener(this));
		accountEdit.setText(TradeCodes.coverAccount(TradeLogin.account));
	}
	
	/**验证密码*/
	final void verifyPassword(){
		String typedPassword = passwordEdit.getText().toString();
		// Only the password is compared, case-sensitively with equals. The account box is not
		// read, and a null stored password never matches.
		if(typedPassword.equals(TradeLogin.password)){
			openEarmarkedEditor();
		}else{
			showMessage("客户号或者密码错误！");
		}
	}
	
	/**打开EarmarkedEitor界面*/
	private void openEarmarkedEditor() {
		Intent intent = new Intent(this, EarmarkedEitor.class);
		// 4096 is the request code onActivityResult checks.
		startActivityForResult(intent, 4096);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
		
	}
	
	@Override
	public void handleResponse(ResponsePacket data) {
		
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4096) {
			// Result 256 or 257 closes this screen as well; any other result returns the user
			// here.
			if (resultCode == 257)
				finish();
			if (resultCode == 256)
				finish();
		}
	}
	
}
