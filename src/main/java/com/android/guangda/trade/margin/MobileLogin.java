package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.model.HandshakeCommand;
import com.android.guangda.trade.model.VerifyReply;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;

public class MobileLogin extends WindowsManagerTrade {
	
	private EditText phoneInput;	//手机号码
	EditText passwordInput;	//验证码
	private Button loginButton;	//注册按钮
	Button sendCodeButton;	//发送验证码按钮
	
	Handler handler ;	//发送短信延时
	private Runnable countdownRunnable;	//发送短信延时
	
	CharSequence sendCodeText ;	//发送验证码按钮默认文本
	private Drawable sendCodeBackground;	//发送验证码按钮默认背景
	private int sendCodeTextColor;	//发送验证码按钮文本颜色
	
	private CustomTitle titleBar;
	
	private TradeConfig session;
	
	private boolean relogin = false;
	private boolean retryLoginPending = false;	//重新登陆
	private String autoLogin = "1";
	
	private boolean fromSyncPage = false;
	private boolean fromMineStockPage = false;
	
	long countdownMillis = 30*1000;	//重新获取验证码倒计时，单位毫秒
	long countdownStepMillis = 1000;	//倒计时递减步幅
	private boolean networkTimeout = false;	
	private boolean awaitingResponse = false;	//等待服务器响应
	
	@Override
	public void handleResponse(ResponsePacket responsePacket) {
		AppUtils.logDebug("wtip:  "+ConnectionManager.responseBody);
		TradePacket[] results = responsePacket.getRecords();		
		if (responsePacket.getSessionKey() == -1369) {
			return;
		}
		if (results == null) {
			Toast toastTemp = Toast.makeText(MobileLogin.this, "　　连接失败，请重试。", Toast.LENGTH_SHORT); 
			toastTemp.setGravity(Gravity.CENTER, 0, 0); 
			toastTemp.show();
		} else if (responsePacket.getSessionKey() == 11) {
			TradeResponse mainResp = TradeResponse.parse(results[0].getData()); 
			if (!mainResp.isSuccess()) {
				//清空TradeCodes静态变量                		
				TradeCodes.setSession(null);
				
				new AlertDialog.Builder(this)
					.setMessage(mainResp.getErrorMessage())
					.setPositiveButton("再次尝试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestStockAccounts();
						}
					})
					.setNegativeButton("重新注册", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								Bundle bundle = new Bundle();
								bundle.putBoolean("accobool", false);
								openScreenWithData(RegionTable.class, bundle);
								TradeCodes.checked = false;
								finish();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							requestStockAccounts();
						}
					})
					.show();						
			} else {
				
				String TradeID = mainResp.getValue("2002");
				String password = mainResp.getValue("2007").trim();
				
				password = decodePassword(password);
				
				TradeConfig config = new TradeConfig(MobileLogin.this);
				if(TradeConfig.accountInfo ==null){
					TradeConfig.accountInfo = new String[3];
				}
				TradeConfig.brokerName = "示例机构";
				TradeConfig.accountInfo = new String[] {TradeID,password,"示例机构"};
				config.save(43);	// 43 当前交易资料信息
				config.close();
				
				if(TradeConfig.stockAccounts != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("login_state", 0);
					if(!fromSyncPage){
						if(fromMineStockPage){	//返回到自选界面
							bundle.putBoolean("from_mine_stock_page", true);
						}
						openScreenWithData(TradeLogin.class, bundle);
					}
					TradeCodes.checked = false;
					finish();
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putInt("login_state", 0);
					if(!fromSyncPage){
						if(fromMineStockPage){	//返回到自选界面
							bundle.putBoolean("from_mine_stock_page", true);
						}
						openScreenWithData(TradeLogin.class, bundle);
					}
					TradeCodes.checked = false;
					finish();
				}
			}
		} else if (responsePacket.getSessionKey() == 10) {
			// 获取短信验证码
			TradeResponse mainResp = TradeResponse.parse(results[0].getData()); 
			if (!mainResp.isSuccess()) {
				TradeCodes.setSession(null);
				Toast.makeText(this, mainResp.getErrorMessage(), 1).show();
			} else {
				startCountdown();
				Toast.makeText(this, "已发送，30S后重新获取", 1).show();
			}
		} else {
			if (responsePacket.getSessionKey() == 0) {
				// 登录处理
				TradePacket resultData = results[0];
				onLoginPacket(resultData);
			} else if (responsePacket.getSessionKey() == 1) {
				String data = DataBuffer.decodeUtf8(results[0].getData());
				TradeResponse mainResp = TradeResponse.parse(data);
				if (!mainResp.isSuccess()) {
					Toast toastTemp = Toast.makeText(MobileLogin.this, "　　验证失败。", Toast.LENGTH_SHORT); 
					toastTemp.setGravity(Gravity.CENTER, 0, 0); 
					toastTemp.show();
					awaitingResponse = false;
					return;
				}
				if(AppState.reportNo != null){
					AppState.reportNo = null;
				}
				if(AppState.branchNo != null){
					AppState.branchNo = null;
				}
				int tagIndex = -1;
				int valueEnd = -1;
				tagIndex = data.indexOf("\u000132003=");//报盘编号
				if(tagIndex != -1){
					tagIndex += 7;
					valueEnd = data.indexOf("\u0001", tagIndex);
					if(valueEnd != -1 && valueEnd > tagIndex){
						AppState.reportNo = data.substring(tagIndex, valueEnd).trim();
					}
				}
				tagIndex = data.indexOf("\u000132002=");//营业部编号
				if(tagIndex != -1){
					tagIndex += 7;
					valueEnd = data.indexOf("\u0001", tagIndex);
					if(valueEnd != -1 && valueEnd > tagIndex){
						AppState.branchNo = data.substring(tagIndex, valueEnd).trim();
					}
				}
				
				final String[][] stockAccounts = new String[mainResp.getRowCount()][3];
				for (int i = 0, len = stockAccounts.length; i < len; i++) { 
					stockAccounts[i][0] = mainResp.getValue(i, "1021");    // accNo
					stockAccounts[i][1] = mainResp.getValue(i, "1016");    // accName
					stockAccounts[i][2] = mainResp.getValue(i, "1005");    // flag
					if(stockAccounts[i][1] == null || stockAccounts[i][1].trim().length() == 0){
						stockAccounts[i][1] = mainResp.getValue(i, "1019");    //jmName
					}
				}						
				
				session = new TradeConfig(MobileLogin.this);
				TradeConfig.stockAccounts = stockAccounts;
				session.save(25);	// 25 股东账户列表
				session.close();
				
				saveAccountToList();
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("accobool", false);
				openScreenWithData(RegionTable.class, bundle);
				
				TradeCodes.checked = false;
				finish();
				return;
			}
			awaitingResponse = false;
		}
	}

	private void onLoginPacket(TradePacket resultData) {		
		VerifyReply verifyReply = new VerifyReply(resultData);
		Bundle bundle;
		if (!verifyReply.verified) {
			Toast toastTemp = Toast.makeText(MobileLogin.this, verifyReply.getErrorMessage(), Toast.LENGTH_SHORT); 
			toastTemp.setGravity(Gravity.CENTER, 0, 0); 
			toastTemp.show();
			return;
		}

		String trade_account = phoneInput.getText().toString();
		String trade_pwd = passwordInput.getText().toString();
		
		session = new TradeConfig(MobileLogin.this);
		TradeConfig.accountInfo = new String[]{trade_account, trade_pwd, "示例机构"};
		session.save(43);
		session.close();
		
		finishScreenById(3020);
		
		bundle = new Bundle();
		if(!fromSyncPage){
			if(fromMineStockPage){	//返回到自选界面
				bundle.putBoolean("from_mine_stock_page", true);
			}
			openScreenWithData(TradeLogin.class, bundle);
		}
		TradeCodes.checked = false;
		finish();
	}

	@Override
	public void handleError(Exception exception) {
		if (awaitingResponse) {
			networkTimeout = true;
			awaitingResponse = false;
		}
	}

	@Override
	public void initViews() {
		
		session = new TradeConfig(MobileLogin.this);
		session.close();
		
		AppUtils.logDebug("Globe.setTradeIP:"+ConnectionManager.responseBody);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromSyncPage = bundle.getBoolean("from_sync_page", false);
			fromMineStockPage = bundle.getBoolean("from_mine_stock_page", false);
			if(bundle.getString("auto") != null){
			autoLogin = bundle.getString("auto");
			}
		}
		
		screenId = 3001;
        
        this.setContentView(R.layout.trade_mobilelogin);
        
        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("手机注册");
        
        passwordInput = (EditText)findViewById(R.id.ml_password);
        phoneInput = (EditText)findViewById(R.id.ml_phone);
        InputFilter[] numberfiltter = new InputFilter[1];
        numberfiltter[0] = new InputFilter.LengthFilter(11);
        phoneInput.setFilters(numberfiltter);
        
        if(TradeConfig.accountInfo != null && TradeConfig.accountInfo.length > 0) {
        	if(!TradeConfig.accountInfo[0].equals("")){
				phoneInput.setText(TradeConfig.accountInfo[0]);
			}
        	if (TradeConfig.accountInfo.length > 1) {
				passwordInput.setText(TradeConfig.accountInfo[1]);
			}
        }
        
		loginButton = (Button)findViewById(R.id.ml_btn);
		loginButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onLoginClicked();
			}});
		sendCodeButton = (Button)findViewById(R.id.ml_sendpassword);
		sendCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendCodeClicked();
			}
		});
		
		sendCodeText = ((CharSequence) (sendCodeButton.getText().toString()));
		sendCodeBackground = sendCodeButton.getBackground();
		sendCodeTextColor = sendCodeButton.getCurrentTextColor();
		
		handler = new Handler();
		countdownRunnable = new Runnable() {
			public void run() {
				countdownMillis -= countdownStepMillis;
				if (countdownMillis <= 0){
					resetSendCodeButton();
				} else {
					sendCodeButton.setClickable(false);
					sendCodeButton.setText((countdownMillis / countdownStepMillis) + "S");
					handler.postDelayed(this, countdownStepMillis);
				}
			}
		};

	
	}
	
	@Override
	public void loadData() {
		
		if (networkTimeout) {
			showMessageRes(1);
			networkTimeout = false;
		}
		
		if (retryLoginPending) {
			reloginWithSavedAccount();
			retryLoginPending = false;
		}
		
	}
	
	@Override
	public void release() {
		handler.removeCallbacks(countdownRunnable);
	}
	
	@Override
	public void showMessageRes(int timeouttype) {
		if (timeouttype == 0) {
			Toast toastTemp = Toast.makeText(MobileLogin.this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT); 
			toastTemp.setGravity(Gravity.CENTER, 0, 0); 
			toastTemp.show();
		}
		if (timeouttype == 1) {
			Toast toastTemp = Toast.makeText(MobileLogin.this, "  网络连接超时请重试......", Toast.LENGTH_SHORT); 
			toastTemp.setGravity(Gravity.CENTER, 0, 0); 
			toastTemp.show();
		}
	}
	
	@Override
	public void onOptionItemSelected(int actionCode) {

	}

	@Override
	public void buildMenu(Menu menu) {

	}
	
	final void resetSendCodeButton() {
		handler.removeCallbacks(countdownRunnable);
		countdownMillis = 30*1000;
		sendCodeButton.setText(sendCodeText);
		sendCodeButton.setTextColor(sendCodeTextColor);
		sendCodeButton.setBackgroundDrawable(sendCodeBackground);
		sendCodeButton.setClickable(true);
	}
	
	private void saveAccountToList(){
		
		TradeConfig.brokerName = TradeConfig.accountInfo[2];
		
		if(!TradeConfig.brokerList[0].equals("无"))
		{
			boolean q = true;
			for(int r = 0;r<TradeConfig.brokerList.length;r++){
				if(TradeConfig.brokerList[r].equals(TradeConfig.brokerName)){
					q = false;
					break;
				}
			}
			if(q){
				String[] oldArr = TradeConfig.brokerList;
				TradeConfig.brokerList = null;
				TradeConfig.brokerList = new String[oldArr.length+1];
				System.arraycopy(oldArr,0,TradeConfig.brokerList,0, oldArr.length);
				TradeConfig.brokerList[TradeConfig.brokerList.length-1] = TradeConfig.brokerName;
				session.save(35);
			}
		}
		else
		{
			TradeConfig.brokerList[0]= TradeConfig.brokerName;
			session.save(35);
		}
		
		session.close();
	}
	
	/**
	 * 获取验证码
	 */
	private void requestSmsCode(){
		String mobile = phoneInput.getText().toString();
		
		TradeResponse tradeResponse = new TradeResponse("13028")
		.put("2002", mobile)
		.put("1205", "13");
		
		TradePacket[] tradePackets = {new TradePacket(15, tradeResponse.toBytes())};
		RequestPacket request = new RequestPacket(tradePackets, 20000, this.screenId);
		sendRequest(request, 10);
		
	}
	
	private void startCountdown() {
		handler.postDelayed(countdownRunnable, 0);
	}
	
	/**
	 * 验证登陆
	 */
	private void sendLogin(){
		String mobile = phoneInput.getText().toString();
		String smsCode = passwordInput.getText().toString();
		
		ConnectionManager.tradeAccount = mobile;
		ConnectionManager.tradePassword = smsCode;
		
		HandshakeCommand cmd = new HandshakeCommand(mobile, smsCode, "示例机构");
		sendRequest(cmd.buildRequest(), 0);
	}

	final void requestStockAccounts(){
		TradeResponse tradeResponse = new TradeResponse("13050")
		.put("1208", TradeConfig.credentials[0]);
		TradePacket[] tradePackets = {new TradePacket(15, tradeResponse.toBytes())};
		RequestPacket request = new RequestPacket(tradePackets, 20000, screenId);
		sendRequest(request, 11);
		
		awaitingResponse = true;
	}
	
	private long parseLongOrZero(String value, int radix){
		long longV = 0;
		try {
			if (radix == 0) {
				longV = Long.parseLong(value);
			} else {
				longV = Long.parseLong(value, radix);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return longV;
	}
	
	// 十六进制串逐字节与密钥字符异或还原
	private String decodePassword(String p) {
		String pwd="";
		try {
			
			int[] pA = new int[p.length()/2];
			
			for (int index = 0, i=0; index < (p.length()); index = index+2, i++) {
				String numS = p.substring(index, index+2);
				long longV = parseLongOrZero(numS,16);
				
				pA[i] = (int) (longV);
			}
			
			String aS = TradeConfig.credentials[1];
			while(aS.length()<pA.length){
				aS = aS + TradeConfig.credentials[1];
			}
			aS = aS.substring(0, pA.length);
			
			for (int index = 0; index < pA.length; index++) {
				String aStr = aS.substring(index, index+1);
				long i = parseLongOrZero(aStr, 0)^pA[index];
				pwd = pwd + i;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pwd;
	}

	/**
	 * 登陆跳转
	 */
	public void onLoginClicked() {
		String mobile = phoneInput.getText().toString();
		String smsCode = passwordInput.getText().toString();
		
		if(mobile.length()==0 ||smsCode.length()==0){
			Toast toastTemp = Toast.makeText(this, "　　手机号码、验证码都必须填写。", Toast.LENGTH_SHORT);
			toastTemp.setGravity(Gravity.CENTER, 0, 0);
			toastTemp.show();
			return;
		}
		if(mobile.length()!=11){
			Toast toastTemp = Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_SHORT);
			toastTemp.setGravity(Gravity.CENTER, 0, 0);
			toastTemp.show();
			return;
		}
		
		TradeCodes.logout();
		
		sendLogin();
		
	}
	
	/**
	 * 发送验证码
	 */
	public void onSendCodeClicked() {
		String mobile = phoneInput.getText().toString();
		if(mobile.length()==0){
			Toast.makeText(this, "　　手机号码必须填写。", 1).show();
			return;
		}
		if(mobile.length()!=11){
			Toast.makeText(this, "　　手机号码须为 11 位。", 1).show();
			return;
		}
		
		requestSmsCode();
	}
	
    /**
     * 重登录
     */
    public void reloginWithSavedAccount() {
		String mobile = phoneInput.getText().toString();
		String smsCode = passwordInput.getText().toString();
    	
    	String trade_account = mobile;
		String trade_pwd = smsCode;
		
		if (TradeConfig.credentials.length == 2 && TradeConfig.credentials[0].length() > 0
				&& TradeConfig.credentials[1].length() > 0
				&& autoLogin.equals("1")) {
			trade_account = TradeConfig.accountInfo[0];
			trade_pwd = TradeConfig.accountInfo[1];
		}
    	
		TradeResponse loginRequest = new TradeResponse("13008")
				.put("1205","13").put("2002",trade_account)
				.put("2007",trade_pwd)
				.put("32003","-1");

		TradePacket[] tradePackets = { new TradePacket(
				loginRequest.toBytes()) };
		RequestPacket request = new RequestPacket(tradePackets, 21000, this.screenId);
		sendRequest(request, 1);
		awaitingResponse = true;
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
    		TradeCodes.checked = false;
			finish();
			return false;
		}
		return false;
	}

}
