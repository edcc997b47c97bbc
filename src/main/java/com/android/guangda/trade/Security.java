/*
 * Shows the previous login's account name, time, location, IP and MAC address, plus an editable
 * note, all read from public static fields that other code must fill before this screen opens.
 * initViews inflates the layout, finds the fields, copies each static value into its EditText and
 * hands the edit button to EditEarmarkedClickListener. When the user comes back to this screen,
 * onRestart copies only earmarkedContent again, so a note changed elsewhere appears without
 * rebuilding the screen. startAccountVerify opens AccountVerify for a result. The network, menu
 * and release callbacks do nothing here.
 */
package com.android.guangda.trade;

import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

public class Security extends WindowsManagerTrade {

	private CustomTitle titleBar;

	private EditText earmarkedEdit;
	private EditText nameEdit;
	private EditText timeEdit;
	private EditText localEdit;
	private EditText ipEdit;
	private EditText macEdit;
	
	private Button editEarmarkedButton;
	
	public static boolean active;
	public static int lastStatus;
	/**
	 * Process-wide values copied into the fields by initViews; they are read once per creation, so
	 * later changes show only after the screen is rebuilt (except earmarkedContent, see
	 * onRestart).
	 */
	public static String accountName;
	public static String loginTime;
	public static String localAddress;
	public static String ipAddress;
	public static String macAddress;
	public static String earmarkedContent;
		
	public static void showSecurityDialog(WindowsManager parent) {

	}
	
	final void startAccountVerify() {
		
		Intent intent = new Intent(Security.this, AccountVerify.class);
		// 4096 is the request code that any result handler for AccountVerify has to match.
		startActivityForResult(intent, 4096);
	}
	

	//初始化界面
	@Override
	public void initViews() {

		setContentView(R.layout.trade_security);
		
		titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("安全信息及设置");
		
		earmarkedEdit = (EditText) this.findViewById(R.id.earmarked_content);
		nameEdit = (EditText) this.findViewById(R.id.before_name);
		timeEdit = (EditText) this.findViewById(R.id.before_time);
		localEdit = (EditText) this.findViewById(R.id.before_local);
		ipEdit = (EditText) this.findViewById(R.id.before_ip);
		macEdit = (EditText) this.findViewById(R.id.before_mac);
		// Views must be bound before the setText calls below, which run against these references.
		editEarmarkedButton = (Button)this.findViewById(R.id.edit_earmarked);

		//显示当前状态
		earmarkedEdit.setText(earmarkedContent);
		nameEdit.setText(accountName);
		timeEdit.setText(loginTime);
		localEdit.setText(localAddress);
		ipEdit.setText(ipAddress);
		macEdit.setText(macAddress);
		
		editEarmarkedButton.setOnClickListener(
				new EditEarmarkedClickListener(this));
	} 
	@Override
	protected void onRestart() {

		// Android requires the super call; only the note is refreshed here, the other login fields
		// keep what initViews set.
		super.onRestart();
		//回到本界面时刷新显示
		earmarkedEdit.setText(earmarkedContent);
	}
	
	//交易监听
	@Override
	public void handleResponse(ResponsePacket packet) {

	}

	//交易监听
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
	public void onOptionItemSelected(int itemId) {

	}

	@Override
	public void release() {
		
		
	}

}
