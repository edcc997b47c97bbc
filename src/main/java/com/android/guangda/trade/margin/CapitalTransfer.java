/*
 * Lets the user move funds between their own capital accounts in one currency. initViews wires the
 * views, builds empty lists and adapters in initSpinners, then sends the 12092 account query.
 * handleResponse sorts the returned accounts into three currency groups, puts the default currency
 * first and fills the visible lists behind both account spinners. The confirm dialog summarises
 * the choice, and submitTransfer sends the 12094 request from the chosen spinner positions.
 * pendingRequest records which of the two requests is in flight, so handleError and the back key
 * can react to it.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.BankAccountInfo;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TransferMenu;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Session key 9 tags the account query and session key 1 tags the transfer. handleResponse
 * dispatches on these keys, not on pendingRequest.
 */
public class CapitalTransfer extends WindowsManagerTrade{
	
	
	private Spinner spinnerAccountIn;
	private Spinner spinnerAccountOut;
	private Spinner spinnerMoneyType;
	private EditText validAmountView;
	private EditText outAmountInput;
	/**
	 * Set from currencyCodeList at the currency spinner position just before the transfer request
	 * is built.
	 */
	String selectedCurrencyCode;
	Button confirmButton;
	Button backButton;
	private CustomTitle titleBar;


	// 表头
	String[] headerNames = TradeLogin.titles12093;
	String[] headerKeys = TradeLogin.ids12093;

	// 请求标识
	private int pendingRequest = -1;   // -1无请求,12092获取账户，12094转账

	// 币种汇总
	private HashSet<String> currencyCodeSet;
	/**
	 * currencyCodeList and currencyNameList are parallel: index i of the names list is the display
	 * name of code i, and every reorder swaps both lists together. currencyNameList backs the
	 * currency spinner adapter.
	 */
	ArrayList<String> currencyCodeList;
	ArrayList<String> currencyNameList;
	private String selectedCurrencyName;
	
	private TextView passLabel;
	private EditText passInput;

	 // 钱类型对应
	 private ArrayList<BankAccountInfo> typeZeroRecords;
	 /**
	  * Accounts grouped by currency code "0", "1" and "2". Each label list holds
	  * "bankName(capitalAccount)" in the same order as its record list.
	  */
	 private ArrayList<String> typeZeroLabels;
	 private ArrayList<BankAccountInfo> typeOneRecords;
	 private ArrayList<String> typeOneLabels;
	 private ArrayList<BankAccountInfo> typeTwoRecords;
	 private ArrayList<String> typeTwoLabels;
	 
	 // 当前显示
	 private ArrayList<BankAccountInfo> visibleRecords;
	 /**
	  * The group now on screen. visibleLabels is the backing list of both account adapters, so
	  * outIndex and inIndex point into both visible lists.
	  */
	 private ArrayList<String> visibleLabels;
	 /**
	  * Every row of the last account answer in server order, including currencies outside the
	  * three groups. It is scanned to find the default account.
	  */
	 private ArrayList<BankAccountInfo> fetchedRecords;
	 
	 // 选中的转出、转入账户位置
	 int outIndex;
	 /**
	  * Each use in this class first checks these positions against the visible list size, because
	  * the shown group can shrink after a currency change.
	  */
	 int inIndex;
	 
	 private ArrayAdapter<String> outAccountAdapter;
	 private ArrayAdapter<String> inAccountAdapter;
	 private ArrayAdapter<String> currencyAdapter;
	 
	 //是否首次加载，首次加载时转入账户默认选第二项
	 private boolean firstSelection=true;
	
	
	
	

	/** 网络请求——获取数据 */
	final void requestAccounts() {
		// Set before queuing so that handleError can pick the message for the request that failed.
		// handleResponse and handleError reset it to -1.
		pendingRequest = 12092;
		// 组织报文
		TradeResponse request = TradeCodes.createSession("12092");
		// The 12092 query carries only the session fields. It goes out under session key 9, which
		// handleResponse uses to route the answer.
		TradePacket[] bodies = { new TradePacket(request.toBytes()) };

		// 请求
		enqueueRequestWithType(new RequestPacket(bodies, 21000, screenId), 9);
	}
	
	
	/** 动作按钮——确定 */
	final void onConfirmClick() {
		// Nothing is sent here. The dialog's positive button gets a CapitalTransferConfirmListener
		// for the next step.
		showConfirmDialog();
	}

	/** 弹出确认框 */
	private void showConfirmDialog() {
		// Does nothing when either index is past the visible labels, for example when the shown
		// group is empty.
		if(outIndex < visibleLabels.size() && inIndex < visibleLabels.size()) {
			String pass=passInput.getText().toString();
			// A fund password is required only when TransferMenu.accountVerified is set. Otherwise
			// initViews makes the field unfocusable and an empty password is sent.
			if(TransferMenu.accountVerified&&pass.length()==0)
			{
				showError("　　请输入资金密码。");
			}
			else if(outAmountInput.getText().toString().length()==0)
	        {
				showError("　　请输入转出金额。");
	        }
			else
			{
				// The name is read by the currency spinner position, which works because the code
				// and name lists are kept parallel.
				selectedCurrencyName=currencyNameList.get(spinnerMoneyType.getSelectedItemPosition());
				String info = "币种:\t"+selectedCurrencyName+"\n"+
						"转出账号:\t" + visibleLabels.get(outIndex) + "\n" +
						"转入账号:\t" + visibleLabels.get(inIndex) + "\n" +
						"转出金额:\t" + outAmountInput.getText().toString();
				// Only a positive button is set, so closing the dialog any other way sends
				// nothing.
				new AlertDialog.Builder(this)
					.setTitle("资金内转")
					.setMessage(info)
					.setPositiveButton("确定", new CapitalTransferConfirmListener(this)).show();
			}
		}
	}

	/** 提交转账 */
	final void submitTransfer() {
		int length = visibleRecords.size();
		// Checked against visibleRecords, which holds the same entries as visibleLabels, so a
		// stale index after a group change sends nothing.
		if(outIndex < length && inIndex < length) {
			selectedCurrencyCode = currencyCodeList.get(spinnerMoneyType.getSelectedItemPosition());
			// 转出账号
			String sourceAcct = visibleRecords.get(outIndex).capitalAccount;

			// 转入账号
			String targetAcct = visibleRecords.get(inIndex).capitalAccount;

			// 12094 marks a transfer in flight. While it is set, the back key shows a warning, and
			// handleError tells the user to check the transfer query because the outcome is unknown.
			pendingRequest = 12094;
			// 组织报文
			TradeResponse request = TradeCodes.createSession("12094")
					.put("1405", sourceAcct)          // 转出账号
					.put("1406", targetAcct)          // 转入账号
					.put("1028", selectedCurrencyCode)        // 货币代码
					.put("1192", outAmountInput.getText().toString())       // 转账金额
					.put("1031", passInput.getText().toString());   // 资金密码
			TradePacket[] bodies = { new TradePacket(request.toBytes()) };

			// 请求
			enqueueRequestWithType(new RequestPacket(bodies, 21000, screenId), 1);
			// Inputs are cleared right after queuing, before any answer arrives, so after a failed
			// transfer the amount and password must be typed again.
			clearInputs();
		}
	}
	
	final void refreshAdapters() {
		// The adapters must be told after their backing lists change in place, or the spinners
		// keep drawing the old rows.
		inAccountAdapter.notifyDataSetChanged();
		outAccountAdapter.notifyDataSetChanged();
		currencyAdapter.notifyDataSetChanged();
	}
	
	private void clearVisibleLists() {
		// The lists are emptied in place rather than replaced, because the adapters hold these
		// same list objects.
		visibleRecords.removeAll(visibleRecords);
		visibleLabels.removeAll(visibleLabels);
	}
	
	private void clearAllLists() {
		// Runs before refilling from a fresh 12092 answer, so a repeated query does not duplicate
		// accounts or currencies.
		fetchedRecords.removeAll(fetchedRecords);
		typeZeroRecords.removeAll(typeZeroRecords);
		typeZeroLabels.removeAll(typeZeroLabels);
		typeOneRecords.removeAll(typeOneRecords);
		typeOneLabels.removeAll(typeOneLabels);
		typeTwoRecords.removeAll(typeTwoRecords);
		typeTwoLabels.removeAll(typeTwoLabels);
		currencyCodeSet.removeAll(currencyCodeSet);
		currencyCodeList.removeAll(currencyCodeList);
		currencyNameList.removeAll(currencyNameList);
		visibleRecords.removeAll(visibleRecords);
		visibleLabels.removeAll(visibleLabels);
	}
	
	final void showTypeZero() {
		clearVisibleLists();
		// This copies a group into the shared visible lists. refreshAdapters must still be called
		// before both account spinners redraw.
		visibleRecords.addAll(typeZeroRecords);
		visibleLabels.addAll(typeZeroLabels);
	}
	
	final void showTypeOne() {
		clearVisibleLists();
		visibleRecords.addAll(typeOneRecords);
		visibleLabels.addAll(typeOneLabels);
	}
	
	final void showTypeTwo() {
		clearVisibleLists();
		visibleRecords.addAll(typeTwoRecords);
		visibleLabels.addAll(typeTwoLabels);
	}

	final void clearInputs() {
		outAmountInput.setText("");
		passInput.setText("");
	}
	
	final void updateValidAmount() {
		int length = visibleRecords.size();
		// Does nothing when outIndex is past the shown group, leaving the previous amount
		// displayed. transferType values other than 0 and 1 also leave the text as it was.
		if(outIndex < length) {
			BankAccountInfo item = visibleRecords.get(outIndex);
			// 有效金额
			// 资金可取-0;资金可用-1
			if (TransferMenu.transferType.intValue() == 0) {
				validAmountView.setText(item.withdrawableFunds);
			} else if (TransferMenu.transferType.intValue() == 1) {
				validAmountView.setText(item.availableFunds);
			}
		}
	}
	
	private void initSpinners() {
		// All lists must exist before the adapters are built on them. They are created once here
		// and afterwards only cleared and refilled.
		visibleRecords = new ArrayList<BankAccountInfo>();
		visibleLabels = new ArrayList<String>();
		fetchedRecords = new ArrayList<BankAccountInfo>();
		currencyCodeSet = new HashSet<String>();
		currencyCodeList = new ArrayList<String>();
		currencyNameList = new ArrayList<String>();
		typeZeroRecords = new ArrayList<BankAccountInfo>();
		typeZeroLabels = new ArrayList<String>();
		typeOneRecords = new ArrayList<BankAccountInfo>();
		typeOneLabels = new ArrayList<String>();
		typeTwoRecords = new ArrayList<BankAccountInfo>();
		typeTwoLabels = new ArrayList<String>();
	
		
		currencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currencyNameList);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMoneyType.setAdapter(currencyAdapter);
		spinnerMoneyType.setOnItemSelectedListener(new CapitalTransferCurrencyListener(this));
		
		// Both account spinners share visibleLabels, so they always list the same accounts and
		// differ only in their selection.
		outAccountAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,visibleLabels);
		outAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAccountOut.setAdapter(outAccountAdapter);
		spinnerAccountOut.setOnItemSelectedListener(new OutAccountSelectListener(this));
		
		inAccountAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, visibleLabels);
		inAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAccountIn.setAdapter(inAccountAdapter);
		spinnerAccountIn.setOnItemSelectedListener(new InAccountSelectListener(this));
	}
	/** 出错处理 */
	private void showErrorMessage(String msg) {
		// Runs the message task on the UI thread, so this method can be called from other threads.
		runOnUiThread(new CapitalTransferMessageTask(this, msg));
	}

	@Override
	public void onOptionItemSelected(int itemId) {}

	@Override
	public void buildMenu(Menu menu) {}

	@Override
	public void handleResponse(ResponsePacket response) {
		// 清除等待状态
		pendingRequest = -1;
		
		// 分析响应包
		TradePacket[] packets = response.getRecords();
		// An empty record array returns before any list is touched, so the spinners keep their
		// earlier contents.
		if(packets == null || packets.length == 0) {
			return;
		}
		// Session key 9 is the account list requested by requestAccounts.
		if(response.getSessionKey() == 9) {
			TradeResponse tr = TradeResponse.parse(packets[0].getData());
			if(tr.isSuccess()) {
				// Lists are cleared only on success, so a failed query keeps the accounts already
				// shown.
				clearAllLists();
				// 填充数据
				int length = tr.getRowCount();
				for(int i=0; i<length; i++) {
					BankAccountInfo item = new BankAccountInfo();
					item.capitalAccount = tr.getValue(i, "1017");
					item.capitalBalance = tr.getValue(i, "1077");
					item.bankCode = tr.getValue(i, "1186");
					item.bankName = tr.getValue(i, "1187");
					item.bankTransferPassword = tr.getValue(i, "1303");
					item.withdrawableFunds = tr.getValue(i, "1079");
					item.availableFunds = tr.getValue(i, "1078");
					item.currency = tr.getValue(i, "1028");
					item.level = tr.getValue(i, "1413");
					item.enabledFlag = tr.getValue(i, "1415");
					item.bankQueryPassword = tr.getValue(i, "1340");
					item.securitiesToBankPassword = tr.getValue(i, "1339");
					
					fetchedRecords.add(item);
					// 按货币分类
					if(item.currency.equals("0")) {
						typeZeroRecords.add(item);
						typeZeroLabels.add(item.bankName + "(" + item.capitalAccount + ")");
						currencyCodeSet.add(item.currency);
					}
					else if(item.currency.equals("1")) {
						typeOneRecords.add(item);
						typeOneLabels.add(item.bankName + "(" + item.capitalAccount + ")");
						currencyCodeSet.add(item.currency);
					}
					else if(item.currency.equals("2")) {
						typeTwoRecords.add(item);
						typeTwoLabels.add(item.bankName + "(" + item.capitalAccount + ")");
						currencyCodeSet.add(item.currency);
					}
				}
				
				// 获取默认账户币种，获取到的账户中，最后一个状态为启用的它就是默认的
				String leastCurr = "0";
				// The loop below keeps the currency of the last enabled account. Example: enabled
				// accounts in currency 0 and then currency 1 give leastCurr "1". With none
				// enabled, leastCurr stays "0" and the else branch runs.
				boolean flagDefAcct = false;  // 是否有默认账户
				int l = fetchedRecords.size();
				for(int i=0; i<l; i++) {
					BankAccountInfo t = fetchedRecords.get(i);
					if(t.isEnabled()) {
						leastCurr = t.currency;
						flagDefAcct = true;
					}
				}
				
				// 初始化数据
				currencyCodeList.addAll(currencyCodeSet);
				int n = currencyCodeList.size();
				for(int i=0; i<n; i++) {
					String name = TradeCodes.currencyName(currencyCodeList.get(i));
					currencyNameList.add(name);
				}
				
				// 有默认账户显示默认账户，无则默认出现人民币
				if(flagDefAcct) {
					// 将默认币种放置于首位
					int m = currencyCodeList.size();
					// Swaps the default code into index 0. Codes are unique, so at most one swap
					// happens. Example: [1, 0, 2] with default "2" becomes [2, 0, 1], and the
					// names are swapped the same way.
					for(int i=0; i<m; i++) {
						String item = currencyCodeList.get(i);
						if(item.equals(leastCurr)) {
							// 放入第一项
							String t = currencyCodeList.get(0);
							currencyCodeList.set(0, item);
							currencyCodeList.set(i, t);
							// 名称对应
							String nt = TradeCodes.currencyName(item);
							String nft = currencyNameList.get(0);
							currencyNameList.set(0, nt);
							currencyNameList.set(i, nft);
						}
					}
				
					// 将默认币种的账户放置于首位
					if(leastCurr.equals("0")) {
						visibleRecords.addAll(typeZeroRecords);
						visibleLabels.addAll(typeZeroLabels);
					}
					else if(leastCurr.equals("1")) {
						visibleRecords.addAll(typeOneRecords);
						visibleLabels.addAll(typeOneLabels);
					}
					else if(leastCurr.equals("2")) {
						visibleRecords.addAll(typeTwoRecords);
						visibleLabels.addAll(typeTwoLabels);
					}
				}else {
					// 获取人民币位置
					int m = currencyCodeList.size();
					// rmbIndex ends on the position of "0", or stays 0 when "0" is absent, which
					// makes the swap change nothing.
					int rmbIndex = 0;
					for(int i=0; i<m; i++) {
						rmbIndex = currencyCodeList.get(i).equals("0") ? i : rmbIndex;
					}
					
					// 将人民币放置于首位
					if(m > 0) {
						String token = currencyCodeList.get(rmbIndex);
						String head = currencyCodeList.get(0);
						currencyCodeList.set(0, token);
						currencyCodeList.set(rmbIndex, head);
						// 将人名币名称放置于首位
						String tname = currencyNameList.get(rmbIndex);
						String hname = currencyNameList.get(0);
						currencyNameList.set(0, tname);
						currencyNameList.set(rmbIndex, hname);
					}
					
					// 加入对应的账户
					visibleRecords.addAll(typeZeroRecords);
					visibleLabels.addAll(typeZeroLabels);
				}
				
				// 初始化Spinner
				refreshAdapters();
				
				// 有效金额
				updateValidAmount();
				
				//首次加载时转入账户默认选第二项（仅初次）
				if(firstSelection&&visibleLabels.size()>=2)
				{
					firstSelection=false;//以后不再有默认变化
					// Choosing the second entry makes the default transfer-in account differ from
					// the first entry.
					spinnerAccountIn.setSelection(1, true);
				}
			}
			else {
				showError(tr.getErrorMessage());
			}
		}
		else if(response.getSessionKey() == 1) {
			// Session key 1 is the transfer answer sent by submitTransfer.
			TradeResponse tr = TradeResponse.parse(packets[0].getData());
			if(tr.isSuccess()) {
				// Field 1208 of the first row is shown as the result text.
				String payTip = tr.getValue(0, "1208");
				showAlert(payTip, true);
				
				//通知转账成功，刷新资金
				Intent refreshIntent=new Intent();
				refreshIntent.setAction("buyOrSellOrTransfer");
				// Sent only after a successful transfer, so screens listening for this action can
				// reload funds.
				sendBroadcast(refreshIntent);//发送广播
			}
			else {
				showError(tr.getErrorMessage());
			}
		}
	}
	@Override
	public void handleError(Exception e) {
		// 请求出错处理
		switch(pendingRequest) {
			// Any other pendingRequest value, including -1, shows no message.
			case 12092:
				showErrorMessage("网络中断，请设置网络连接");
				break;
			case 12094:
				showErrorMessage("请求超时，请查看转账查询，确认是否成功提交 ");
				break;
		}
		
		// Reset after the message, so the back key stops warning once a transfer has failed.
		pendingRequest = -1;
	}
	@Override
	public void initViews() {
		// screenId is set before any request, because each RequestPacket built in this class
		// carries it.
		screenId = 3125;
		setContentView(R.layout.trade_capital_transfer);
		
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("资金内转");
			
		spinnerAccountIn = (Spinner) findViewById(R.id.spinner_account_in);
		spinnerAccountOut = (Spinner) findViewById(R.id.spinner_account_out);
		spinnerMoneyType = (Spinner) findViewById(R.id.spinner_money_type);
		validAmountView = (EditText) findViewById(R.id.et_valid_amount);
		validAmountView.setTextColor(Color.GRAY);
		outAmountInput = (EditText) findViewById(R.id.et_out_amount);
		outAmountInput.setFilters(new InputFilter[] {TransferMenu.inputFilter, TransferMenu.amountLengthFilter});
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		backButton = (Button) findViewById(R.id.btn_back);
		
		// 按钮事件监听
		CapitalTransferClickListener listener = new CapitalTransferClickListener(this);
		confirmButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		
		passLabel=(TextView)findViewById(R.id.tv_pass);
		passInput=(EditText)findViewById(R.id.et_pass);
		passLabel.setVisibility(View.VISIBLE);
		passInput.setVisibility(View.VISIBLE);
		//如果无需验证资金密码，框不回响应，且显示无需填写
		if(!TransferMenu.accountVerified)
		{
			passInput.setFocusable(false);
			passInput.setHint("无需填写");
		}
		
		// initSpinners must run before requestAccounts, since handleResponse fills and refreshes
		// the lists and adapters it creates.
		initSpinners();
		
		// 请求获取数据
		requestAccounts();
	}
	@Override
	public void loadData() {}
	@Override
	public void release() {}
	
	/**
	 * 监听发送委托之后，如果不等待完成，直接返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the base class from handling back while a
		// transfer is pending. Once a response or error clears pendingRequest, back works
		// normally.
		if(keyCode == KeyEvent.KEYCODE_BACK && pendingRequest == 12094 ) {	 //直接返回，未等待返回结果
			showAlert("委托请求已发送，请查看转账查询，确认是否成功提交", true);
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
