/*
 * Lets the user edit the reserved message and submit it, then leaves the screen in a way set by
 * Security.lastStatus. submitEarmark saves the text and enqueues it with type 0. handleResponse
 * copies the text into Security.earmarkedContent only when the reply succeeds, then shows a
 * success or failure dialog. When lastStatus is 1, the exit paths also log out and close the
 * connection; when it is 0, they return a result code to the caller instead.
 */
package com.android.guangda.trade;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeConnection;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

/*************************************************************************************************************
	预留信息编辑
*************************************************************************************************************/
public class EarmarkedEitor extends WindowsManagerTrade{

	private CustomTitle titleBar;		//标题栏
	private Button backButton;		//返回键
	private Button confirmButton;		//确定键
	private EditText earmarkEt;		//编辑框	
	/**
	 * Holds the text as it was submitted, so the success handler stores what was sent even if the
	 * edit box has changed since.
	 */
	private String earmarkValue;		//编辑值
		
	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void onOptionItemSelected(int itemId) {
		
	}

	@Override
	public void handleResponse(ResponsePacket pack) {
		TradePacket[] records = pack.getRecords();
		
		// Replies with key -1369, and replies without records, are ignored.
		if (pack.getSessionKey() == -1369)
		{
			
		}
		else if (records != null && records.length > 0)
		{
			TradeResponse myAlterResponse = TradeResponse.parse(records[0].getData());				
				
			if (pack.getSessionKey() == 0 )	//设置自定义预留信息
			{

				if (!myAlterResponse.isSuccess()){
					this.showFailureDialog(myAlterResponse.getErrorMessage());
				}
				else {
					// The shared value is updated only after the server confirms, and before the
					// dialog appears.
					Security.earmarkedContent = earmarkValue;
					this.showSuccessDialog(myAlterResponse.getValue("1208"));
				}
			}
		}

	}

	@Override
	public void handleError(Exception ex) {
		
	}

	@Override
	public void initViews() {
		
		setContentView(R.layout.trade_earmarked_eitor);		
		titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("预留信息编辑");
		
		backButton = (Button)findViewById(R.id.back);
		confirmButton = (Button)findViewById(R.id.certian);
		earmarkEt = (EditText)findViewById(R.id.earma_et);
		
		backButton.setOnClickListener(new EarmarkedBackClick(this));
		confirmButton.setOnClickListener(new EarmarkedSubmitClick(this));
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}
	
	final void exitEditor() {
		
		// Status 1 ends the trade session before closing; any other status returns result 257.
		if (Security.lastStatus == 1){
			releaseSession();
			finish();
		}
		else{
			setResult(257);
			finish();
		}
	}


	final void submitEarmark() {	
		earmarkValue = earmarkEt.getText().toString();
		TradeResponse response = TradeCodes.createSession("13036")
			.put("9007", earmarkValue);

		TradePacket[] packets = { new TradePacket(response.toBytes()) };
		RequestPacket pack = new RequestPacket(packets, 21000, screenId);

		enqueueRequestWithType(pack, 0);
	}
	
	/**
	 * Clears the login flag, closes the shared connection, then logs out, in that order.
	 */
	private void releaseSession() {
		
		/*清除客户登录登录标志*/
		TradeCodes.checked = false;

		/*断开与服务器的连接*/
		TradeConnection.getInstance().close();

		/*退出登录*/
		TradeCodes.logout(); 
	}
	
	final void returnToMenu() {
		
		// finish does not end this method, so the Security flags below are reset on every path.
		// This includes statuses other than 0 and 1, which neither open a screen nor finish.
		if (Security.lastStatus == 1)
		{
			openScreen(TradeMenu.class);
			finish();
		}
		else if (Security.lastStatus == 0)
		{
			setResult(256);
			finish();
		}
		
		Security.active = true;
		Security.lastStatus = 0;		
	}
	
	/**
	 * Behaves like exitEditor for statuses 1 and 0, but any other status leaves the screen open.
	 */
	final void exitWithResult() {
		
		if (Security.lastStatus == 1)
		{
			/*清除客户登录登录标志*/
			TradeCodes.checked = false;

			/*断开与服务器的连接*/
			TradeConnection.getInstance().close();

			/*退出登录*/
			TradeCodes.logout();	

			finish();
		}
		else if (Security.lastStatus == 0)
		{
			setResult(257);
			finish();
		}			
	}

	/**
	 * The success and failure dialogs use different listener objects for OK and cancel, each bound
	 * to this screen.
	 */
	private void showSuccessDialog(String message) {

		new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(message)
			.setPositiveButton("确定", new EarmarkedDialogOkListener(this))
			.setOnCancelListener(new EarmarkedDialogCancelListener(this))
			.show();
	}
	
	private void showFailureDialog(String message) {

		new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(message)
			.setPositiveButton("确定", new EarmarkedDialogDismissListener(this))
			.setOnCancelListener(new EarmarkedDialogDismissCancel(this))
			.show();
	}	
}
