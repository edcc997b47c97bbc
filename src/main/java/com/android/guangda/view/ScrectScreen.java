/*
 * Fills a diagnostics screen from static values in ConnectionManager and AppState, and wires three
 * buttons to listeners that are given this screen. All of the work happens in initViews, and the
 * response, error, menu, load and release callbacks do nothing. isIpAddress checks a host string
 * character by character: only digits, dots and colons are allowed, and a colon must come after
 * the last dot.
 */
package com.android.guangda.view;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.ResponsePacket;

public class ScrectScreen extends com.android.guangda.WindowsManager {

	@Override
	public void onOptionItemSelected(int menuId) {

		
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket rsp) {
		
		
	}

	@Override
	public void handleError(Exception ex) {

		
	}

	/**
	 * Kept as a field and filled with the same ConnectionManager.responseBody text as tradeEdit.
	 */
	EditText tradeIpEdit;

	@Override
	public void initViews() {
		this.screenId = 500;
		setContentView(com.android.guangda.R.layout.secret);
		
		
		
		
		((EditText)this.findViewById(com.android.guangda.R.id.sce_diaodu_et)).setText(ConnectionManager.sessionToken);
		
		
		
		
		
		EditText moverEdit = (EditText)this.findViewById(com.android.guangda.R.id.sce_et);
		
		EditText moverIpEdit = (EditText)this.findViewById(com.android.guangda.R.id.et_setIp);

		
		
		// Both edits start with the same userName value; of the two, only moverIpEdit is handed to
		// the save listener.
		moverEdit.setText(ConnectionManager.userName);
		moverIpEdit.setText(ConnectionManager.userName);
		
		tradeIpEdit = (EditText)this.findViewById(com.android.guangda.R.id.et_setIp_trade);
		tradeIpEdit.setText(ConnectionManager.responseBody);
		
		EditText tradeEdit = (EditText)this.findViewById(com.android.guangda.R.id.sce_et_trade);
		tradeEdit.setText(ConnectionManager.responseBody);
		// The trade edit accepts focus, and so typing, only while AppState.running is true.
		if(!AppState.running){
			tradeEdit.setFocusable(false);
		}else{
			tradeEdit.setFocusable(true);
		}
			
		((TextView)this.findViewById(com.android.guangda.R.id.sce_tx1)).setText(AppState.clientVersionCode+"");
		
		((TextView)this.findViewById(com.android.guangda.R.id.tv_device_id)).setText(AppState.deviceId);
		((TextView)this.findViewById(com.android.guangda.R.id.sce_tx2)).setText(AppState.refreshIntervalSeconds+"");
		((TextView)this.findViewById(com.android.guangda.R.id.sce_tx3)).setText(AppState.retryCount+"");
		((TextView)this.findViewById(com.android.guangda.R.id.sce_tx4)).setText(AppState.running?"是":"否");
		// An unset address is replaced with the text "null" in the shared AppState itself, not
		// just on screen, so later readers of AppState.serverAddress see that text.
		if(AppState.serverAddress == null)
			AppState.serverAddress = "null";
		((TextView)this.findViewById(com.android.guangda.R.id.sce_tx5)).setText(AppState.serverAddress);
		
		((TextView)this.findViewById(com.android.guangda.R.id.sce_tx6)).setText(AppState.density+"");
		((Button)this.findViewById(com.android.guangda.R.id.btn_kill)).setOnClickListener(new ScrectCrashListener(this));	
		((Button)this.findViewById(com.android.guangda.R.id.sce_btn)).setOnClickListener(new ScrectSaveServerListener(this,tradeEdit,moverIpEdit));	
		((Button)this.findViewById(com.android.guangda.R.id.re_btn)).setOnClickListener(new ScrectResetServerListener(this));	
		((TextView)this.findViewById(com.android.guangda.R.id.address_json)).setText("行情配置文件：\nhttp://news.example/wap/data/bkinfo.json\n\n开机画面配置:\nhttp://203.0.113.10:8080/configback/wml/json/config/openimg.json\n\n内部广告配置地址:\nhttp://203.0.113.10:8080/configback/wml/json/config/advimg.json");
	}
	
	boolean isIpAddress(String str) {
		boolean bl = true;
		for (int i = 0; i < str.length(); i++) {
			char cr = str.charAt(i);

			if (!(cr == '.' || cr == ':')) {
				if (cr <= '9' && cr >= '0') {

				} else {
					bl = false;
				}
			}
		}

		if (bl) {
			int colonIndex = str.lastIndexOf(":");
			int pointIndex = str.lastIndexOf(".");

			if (pointIndex > colonIndex) {
				bl = false;
			}
		}

		return bl;
	}
	

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}

}
