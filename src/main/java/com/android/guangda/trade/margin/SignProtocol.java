/*
 * Screen that signs a market-opening protocol whose type comes from the launching intent.
 * queryAccounts sends request 12332 under session key 1. handleResponse parses the reply and
 * passes its message, flag and comma-split account list to handleAccounts. For flag "0" the sign
 * dialog opens at once; otherwise the accounts are matched against TradeCodes.shareholders and a
 * multi-choice account dialog comes first. Signing calls submitSign, which sends request 12334
 * under session key 2, and the server's message from that reply is shown. accountMarkets and
 * selectedAccounts carry data between these steps, and queryAccounts resets both.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * title: 签署退市整理板/风险警示板开通协议<br>
 */

public class SignProtocol extends WindowsManagerTrade {
	
		private CustomTitle titleBar;

		private  String title;			// 标题
		private  String protocolType;	// 协议类型

		/**
		 * Maps market code strings to short labels for the account dialog; initData fills it.
		 */
		private HashMap<String, String> marketPrefixes = new HashMap<String, String>();
		/**
		 * Filled in handleAccounts: the key is column 1 of a matching shareholder row and the
		 * value is column 0. Both queryAccounts and each query cycle clear it first.
		 */
		private HashMap<String, String> accountMarkets;   // <账号, 市场>

		private String[] exchangeNames = { "上海证券交易所", "深圳证券交易所" };

		/**
		 * Accounts sent by submitSign when the flag is "1"; handleAccounts starts it with every
		 * key of accountMarkets.
		 */
		HashSet<String> selectedAccounts;
		
	/**
	 * Signing passes the flag on to submitSign; cancelling closes the whole activity, not just the
	 * dialog.
	 */
	void showSignDialog(String message, String flag) {
		new AlertDialog.Builder(SignProtocol.this)
		.setMessage(message)
		.setTitle(title)
		.setPositiveButton("签署", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 调用交易接口，签署协议
				submitSign(flag);
			}
		})
		.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SignProtocol.this.finish();
			}
		}).show();
	}	
		
	/**
	 * Flag "0" skips account selection. Any other flag compares each received account with column
	 * 0 of every TradeCodes.shareholders row, and each match adds that row to accountMarkets. For
	 * example, received "A1" matching row {"A1","B1"} adds key "B1" with value "A1".
	 */
	private void handleAccounts(String message, String flag, String[] accounts) {
		if (flag.equals("0")) {
			// 不需要有效股东账号
			showSignDialog(message, flag);
			
		} else {
			if (TradeCodes.shareholders == null) {
				showMessage("无股东账号");
				return;
			}
			
			if (accounts == null)
				showMessage("下发帐号类型出错");
			
			int accountCount = accounts.length;
			int shareholderCount = TradeCodes.shareholders.length;
			
			for (int i = 0; i < accountCount; i++) {
				
				for (int j = 0; j < shareholderCount; j++) {
					if (accounts[i].equals(TradeCodes.shareholders[j][0])){
						accountMarkets.put(TradeCodes.shareholders[j][1], TradeCodes.shareholders[j][0]);
						}
				}
			}
			
			if (accountMarkets.isEmpty()) {
				showMessage("没有匹配的股东账号");
				return;
			}
			
			// The map keys replace the received list, so duplicate matches collapse to one entry,
			// and every entry starts selected.
			Set<String> keys = accountMarkets.keySet();
			accounts = keys.toArray(new String[0]);
			selectedAccounts.addAll(keys);
			
			boolean[] checks = new boolean[accounts.length];
			for (int i = 0; i < checks.length; i++)
				checks[i] = true;
			
			showAccountDialog(message, flag, accounts, checks);	
		}
		
	}
	
	/**
	 * Each label is looked up in two steps, through accountMarkets and then marketPrefixes, then
	 * joined with the entry. A code with no prefix shows as "null" because of string
	 * concatenation. Confirming hands the message and flag to ConfirmOrderListener; cancel only
	 * closes the dialog.
	 */
	private void showAccountDialog(final String message, final String flag, final String[] accounts, final boolean[] checks) {
		
		String[] accountLabels = new String[accounts.length];
		for (int i = 0; i < accountLabels.length; i++) {
			
			// 市场是交易所代码(string型)
			String market = accountMarkets.get(accounts[i]);
			// 转换成市场描述，如 沪A
			market = marketPrefixes.get(market);
			accountLabels[i] = market + ": " +  accounts[i];
		}
		
		AlertDialog.Builder adb = new AlertDialog.Builder(SignProtocol.this);
		adb.setTitle("请选择股东帐号");
		adb.setMultiChoiceItems(
				accountLabels, 
				checks, 
				new AccountChoiceListener(SignProtocol.this, accounts));
		adb.setPositiveButton("确定", new ConfirmOrderListener(SignProtocol.this, message, flag));
		adb.setNegativeButton("取消", null);
		adb.show();
	}	
	
	@Override
	public void initViews() {

		// initData must run first because it sets the title shown in the title bar.
		initData();
		
		setContentView(R.layout.trade_menu);

		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(title);

		ListView lv = (ListView) findViewById(R.id.TradeMenu_ListView);
		lv.setAdapter(new ExpandableChildAdapter(SignProtocol.this,
				exchangeNames));
		lv.setOnItemClickListener(new ExchangeItemClickListener(this));
	}

	/**
	 * Protocol extra 1 selects the risk-warning board title with type "1". A value of 0, a missing
	 * key (read as -1) or any other value selects the delisting board title with type "0". Without
	 * extras, title and protocolType stay null.
	 */
	private void initData() {
		marketPrefixes.put(String.valueOf(3), "沪A");
		marketPrefixes.put(String.valueOf(2), "深A");
		marketPrefixes.put(String.valueOf(5), "沪B");
		marketPrefixes.put(String.valueOf(4), "深B");
		
		selectedAccounts = new HashSet<String>();
		accountMarkets = new HashMap<String, String>();		
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			switch (bundle.getInt("Protocol", -1)) {
			case 0:
				title = "退市整理板开通";
				protocolType = String.valueOf(0);
				break;
			case 1:
				title = "风险警示板开通";
				protocolType = String.valueOf(1);
				break;
			default:
				title = "退市整理板开通";
				protocolType = String.valueOf(0);		
				break;
			}

		} 
	}

	/**
	 * Both collections are emptied first so the next reply rebuilds the list from scratch; a null
	 * flag only clears them. The reply returns to handleResponse under session key 1.
	 */
	void queryAccounts(String flag) {
		
		selectedAccounts.removeAll(selectedAccounts);
		accountMarkets.clear();			// 先清空数据才能更新列表
		
		if (flag != null) {
			TradeResponse req = TradeCodes.createSession("12332")
			.put("1820", this.protocolType)
			.put("1021", flag);
			
			TradePacket[] records = { new TradePacket(req.toBytes())};
			RequestPacket request = new RequestPacket(records, 21000, this.screenId);
			sendRequest(request, 1);
		}
	}
	
	/**
	 * 提交开通请求
	 */
	void submitSign(String flag) {
		// Both strings stay empty unless the flag is "1". In that case each selected account
		// appends its accountMarkets value to markets and itself to codes, each followed by a
		// comma, in HashSet iteration order.
		StringBuilder markets = new StringBuilder("");
		StringBuilder codes = new StringBuilder("");
		if (flag.equals("1")) {
			Iterator<?> iter = selectedAccounts.iterator();
			while (iter.hasNext()) {
				String account = (String) iter.next();
				markets.append(accountMarkets.get(account)).append(",");	
				codes.append(account).append(",");
			}			
		}
		
		TradeResponse req = TradeCodes.createSession("12334")
		.put("1026", "0")
		.put("1021", markets.toString())
		.put("1019", codes.toString())
		.put("1820", this.protocolType);
		
		TradePacket[] records = { new TradePacket(req.toBytes())};
		RequestPacket request = new RequestPacket(records, 21000, this.screenId);
		// Session key 2 sends the reply to the second branch of handleResponse.
		sendRequest(request, 2);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket o) {
		// Only the first record of a reply is read.
		TradePacket[] packets = o.getRecords();
		if (packets == null)
			return;
		
		TradePacket record = packets[0];
		int sessionId = o.getSessionKey();
		
		// 查询可开通帐号
		if (sessionId == 1) {
			TradeResponse resp = TradeResponse.parse(record.getData());
			DataBuffer.decodeUtf8(record.getData());
			if (!resp.isSuccess()) {
				showMessage(resp.getErrorMessage());
			}
			else {
				// 处理帐号
				String message = resp.getValue(0, "1208");
				// A missing flag counts as "0", so the sign dialog opens without account
				// selection; a missing account field gives an empty array.
				String flag = resp.getValue(0, "1819");
				if (flag == null)
					flag = "0";
				
				String accountStr = resp.getValue(0, "1021");
				String[] accounts = {};
				if (accountStr != null) {
					accounts = accountStr.split(",");					
				}
				
				handleAccounts(message, flag, accounts);
		
			}
			
		} 
		else if (sessionId == 2) {
			// 提交开通申请的结果
			TradeResponse resp = TradeResponse.parse(record.getData());
			if (!resp.isSuccess()) {
				showMessage(resp.getErrorMessage());
			}
			else {
				// On success the reply's message field is shown as the result.
				String errorMessage = resp.getValue(0, "1208");
				showMessage(errorMessage);
			}
				
		}
	}



	@Override
	public void handleError(Exception e) {

	}

	@Override
	public void onOptionItemSelected(int taskNo) {

	}
	
	@Override
	public void release() {

	}

}
