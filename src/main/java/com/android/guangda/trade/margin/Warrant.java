/*
 * Warrant-exercise screen that works in three steps: it queries a code, then sends a confirm
 * request that returns the balance and account, then submits code, price and volume. Each send
 * tags its request with type 2, 3 or 4, and handleResponse branches on the same number as the
 * session key. requestCode holds the operation code of the pending request so that handleError and
 * the back key can react to it; it is reset to -1 on every reply or error. A query reply with rows
 * sets needRefresh, and loadData then sends the confirm request once.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;

public class Warrant extends WindowsManagerTrade{
	EditText nameEdit,codeEdit,priceEdit,volumeEdit,balanceEdit;
	/**
	 * Code sent as "1036" in the query and confirm requests. It is set from initialCode when the
	 * screen opens with one.
	 */
	String serialNo="";
	/**
	 * Taken from the query reply's "1003" value. Requests send "0" while it is still null.
	 */
	String contractNo;
	/**
	 * Set by sendConfirmRequest and reused by sendSubmitRequest, so a submit depends on a confirm
	 * request having run first.
	 */
	private String[] accountInfo;
	private Spinner accountSpinner;
	/**
	 * Computed from the query reply; it stays -1 until then.
	 */
	private int maxQuantity = -1;
	/**
	 * Formatted value from the query reply, sent as "1041" in the confirm request.
	 */
	private String pairCode = "";
	private String initialCode = null;
	boolean autoFilled = false;
	private boolean needRefresh = false;
	/**
	 * Operation code of the request in flight, or -1 when none is pending.
	 */
	private int requestCode = -1;
	int status;
	private CustomTitle titleBar;
	
	/**
	 * 显示确认对话框
	 */
	final void showConfirmDialog(){
		String msg = "账号：" + accountSpinner.getSelectedItem() + "\n" +
				"代码：" + codeEdit.getText().toString() + "\n" +
				"名称：" + nameEdit.getText().toString() + "\n" +
				"价格：" + priceEdit.getText().toString() + "\n" +
				"数量：" + volumeEdit.getText().toString();
		new AlertDialog.Builder(this)
		.setTitle("是否行权?")
		.setMessage(msg)
		.setPositiveButton(R.string.confirm, new WarrantConfirmListener(this))
		.setNegativeButton(R.string.cancel, new WarrantCancelListener(this))
		.show();
	}

	final void clearVolume(){
		volumeEdit.setText("");
	}

	private void clearInputs(){
		codeEdit.setText("");
		priceEdit.setText("");
		volumeEdit.setText("");
		nameEdit.setText("");
		balanceEdit.setText("");
	}

	/**
	 * 取得当前选择的账号，账号有可能为空
	 */
	private String[] getSelectedAccount(){
		// The spinner's item id is used directly as a row index into shareholders, which works
		// because the spinner labels are built in the same order. With no shareholders, it returns
		// two empty strings so callers can still read [0] and [1].
		int id = (int) accountSpinner.getSelectedItemId();
		if (TradeCodes.shareholders.length == 0){
			return new String[]{"", ""};
		}
		return TradeCodes.shareholders[id];
	}
	
	public void showMessage(String message) {
		// Posting to the UI thread lets this be called from a thread that cannot touch views.
		runOnUiThread(new WarrantMessageTask(this, message));
	}
	
	@Override
	public void onOptionItemSelected(int id) {
	  
	}

	@Override
	public void buildMenu(Menu menu) {

	}
	
	@Override
	public void handleResponse(ResponsePacket response) {
		// Clearing requestCode first means a back press after any reply gets the normal handling.
		requestCode = -1;
		TradePacket[] records = response.getRecords();
		if (response.getSessionKey() == -1369) {
		  return;
		}
		// A reply without records produces a notice only for a submit (key 4). The toast tells the
		// user to check today's orders, because the outcome is unknown.
		if(records==null){
			if(response.getSessionKey()== 4){
				Toast toast = Toast.makeText(Warrant.this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else{
			// Only the first record is parsed; its rows supply every value read below by field
			// code.
			TradeResponse tradeDetailResponse = TradeResponse.parse(records[0].getData());
			// Key 2 answers sendQueryRequest.
			if(response.getSessionKey()==2){
				if(!tradeDetailResponse.isSuccess()){
					//失败！
					showError(tradeDetailResponse.getErrorMessage());
					// For this one error text, the code field is cleared and processing stops.
					// Other failures fall through and still read any rows.
					if("无此行情数据".equals(tradeDetailResponse.getErrorMessage())){
						codeEdit.setText("");
						return;
					}
				}
				if(tradeDetailResponse.getRowCount() != 0) 
				{
					// Every shareholder row whose [0] equals "1021" gets selected in turn. A match
					// whose [2] is "1" ends the loop and wins; otherwise the last match stays
					// selected.
					String accountId = tradeDetailResponse.getValue(0, "1021");
					for (int i = 0, len = TradeCodes.shareholders.length; i < len; i++){
						if (TradeCodes.shareholders[i][0].equals(accountId)){
							String currentAccount = TradeCodes.shareholders[i][2];
							
							if(currentAccount==null || !currentAccount.equals("1") )
							{
								accountSpinner.setSelection(i);
		      			  }else
		      			  {
		      				  accountSpinner.setSelection(i);
		      				  break;
		      			  }
							
							
						}
					}
					contractNo = tradeDetailResponse.getValue(0, "1003");
					String fundsCanBuy = tradeDetailResponse.getValue(0, "1181");
					String amount = tradeDetailResponse.getValue(0, "1178");					
					// fundsCanBuy is formatted with amount and stripped of spaces, then formatted
					// with amount again to give pair. pair and amount together give maxQuantity.
					fundsCanBuy= TradeCodes.removeSpaces(TradeCodes.formatAmount(fundsCanBuy, amount));
					amount = TradeCodes.removeSpaces(amount);
					String pair = TradeCodes.formatAmount(fundsCanBuy, amount);
					// 计算最大
					maxQuantity = NumberFormatter.calcMaxQuantity(pair, amount);
					pairCode = pair;
					nameEdit.setText(tradeDetailResponse.getValue(0, "1037"));
					// Makes the next loadData send the confirm request.
					needRefresh = true;
					if(!autoFilled) {
						String vol = tradeDetailResponse.getValue(0, "1167");
						if((vol!=null && !vol.equals("")) || (pair!=null && !pair.equals(""))
								|| amount==null || amount.equals("")){
							return;
						}
					}
				}
				
			}else if(response.getSessionKey()==3){
				// Key 3 answers sendConfirmRequest; a reply with no rows shows a balance of 0.
				if(tradeDetailResponse.getRowCount() == 0) {
					balanceEdit.setText("0");
				} else {
					balanceEdit.setText(tradeDetailResponse.getValue(0, "1061"));
					String account = tradeDetailResponse.getValue(0, "1019");
					if(account != null) {
						int selectedId = (int) accountSpinner.getSelectedItemId();
						// If the reply's "1019" account differs from the selected row's [1], the
						// spinner moves to the first row with that account. With no match, the
						// selection stays. The length check guards the index when there are no
						// shareholders.
						if(TradeCodes.shareholders.length > 0 && !account.equals(TradeCodes.shareholders[selectedId][1])) {
							for(int i = 0; i < TradeCodes.shareholders.length; i++) {
								if(account.equals(TradeCodes.shareholders[i][1])) {
									accountSpinner.setSelection(i);
									break;
								}
							}
						}
					}
				}
			}else if(response.getSessionKey() == 4){
				// Key 4 answers sendSubmitRequest. Inputs are cleared whether or not the submit
				// succeeded, and a success shows the "1042" value.
				clearInputs();
				if(tradeDetailResponse.isSuccess()){
					showAlert("　　委托请求提交成功。合同号为："
							+ tradeDetailResponse.getValue(0, "1042"), true);
				}else{
					showError(tradeDetailResponse.getErrorMessage());
				}
			}

		}

	}

	@Override
	public void handleError(Exception exception) {
		// requestCode picks the message: query or confirm failures get a network notice, and a
		// submit failure gets a timeout notice. Any other code, including -1, shows nothing.
		switch(requestCode) {
		case 11102:
		case 11110:
			showMessage("网络中断，请设置网络连接");
			break;
		case 12020:
			showMessage("请求超时，请查看转账查询，确认是否成功提交 ");
			break;
		}	
		requestCode = -1;
	}

	public void sendQueryRequest(){
		// Each send sets requestCode before queueing, so handleError and onKeyDown see which
		// request is pending.
		requestCode = 11102;
        TradeResponse tradeDetail =TradeCodes.createSession("11102")
        .put("1003", "0")
        .put("1036", serialNo);
        TradePacket[] record=new TradePacket[1];
        record[0]=new TradePacket(tradeDetail.toString());
        RequestPacket rp=new RequestPacket(record, 21000, screenId);

        // Type 2 comes back as the session key that handleResponse matches.
        enqueueRequestWithType(rp,2);
	}

	public void sendConfirmRequest(){
		requestCode = 11110;
		// Reading the account here also fixes it for the later submit.
		accountInfo = getSelectedAccount();
		TradeResponse tradeDetail =TradeCodes.createSession("11110")
        .put("1021", accountInfo[0])
        .put("1019", accountInfo[1])
        .put("1003", contractNo==null?"0":contractNo)
        .put("1036", serialNo)
        .put("1041", pairCode)
        .put("1026", "12")
        .put("1078", "0")
        .put("1247", "0");
        TradePacket[] record=new TradePacket[1];
        record[0]=new TradePacket(tradeDetail.toString());
        RequestPacket rp=new RequestPacket(record, 21000, screenId);
        // Type 3 routes the reply to the balance branch of handleResponse.
        enqueueRequestFlagged(rp,3,false);
	}

	public void sendSubmitRequest(){
		requestCode = 12020;
		String code = codeEdit.getText().toString(),
			price = priceEdit.getText().toString(),
			volume = volumeEdit.getText().toString();
		TradeResponse tradeDetail =TradeCodes.createSession("12020")
        .put("1021", accountInfo[0])
        .put("1019", accountInfo[1])
        .put("1003", contractNo==null?"0":contractNo)
        .put("1036", code)
        .put("1041", price)
        .put("1040", volume);
        TradePacket[] record=new TradePacket[1];
        record[0]=new TradePacket(tradeDetail.toString());
        RequestPacket rp=new RequestPacket(record, 21000, screenId);
        enqueueRequestWithType(rp, 4);
        // Inputs are cleared as soon as the submit is queued, before any reply arrives.
        clearInputs();
	}

	@Override
	public void initViews() {
		// Set before anything else because every RequestPacket carries screenId.
		screenId = 3089;
		setContentView(R.layout.trade_warrant);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("权证行权");
		// Labels are the market name plus shareholders[i][1], kept at the same positions as the
		// shareholders rows.
		String[] accounts=new String[TradeCodes.shareholders.length];
		for(int i=0;i<accounts.length;i++){
			accounts[i]=TradeCodes.stockMarketName(TradeCodes.shareholders[i][0])+" "+TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> accountAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,accounts);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner=(Spinner)findViewById(R.id.warrant_spinner1);
		accountSpinner.setVisibility(1);
		accountSpinner.setAdapter(accountAdapter);
		accountSpinner.setOnItemSelectedListener(new WarrantSpinnerListener(this));
		Button btn=(Button)findViewById(R.id.warrant_btn);
		btn.setOnClickListener(new WarrantButtonListener(this));

		codeEdit=(EditText)findViewById(R.id.warrant_et1);
		priceEdit=(EditText)findViewById(R.id.warrant_et2);
		volumeEdit=(EditText)findViewById(R.id.warrant_et3);
		nameEdit=(EditText)findViewById(R.id.warrant_et4);
		balanceEdit=(EditText)findViewById(R.id.warrant_et5);

		// The code field accepts at most six characters.
		codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		nameEdit.setFocusable(false);
		balanceEdit.setFocusable(false);
		nameEdit.setTextColor(Color.GRAY);
		balanceEdit.setTextColor(Color.GRAY);
		// The watcher is added only after this setText, so filling in the initial code does not
		// fire it. The query is sent directly instead.
		if(initialCode != null) {
			codeEdit.setText(initialCode);
			serialNo = initialCode;
			sendQueryRequest();
		}
		codeEdit.addTextChangedListener(new WarrantCodeWatcher(this));
		
	}

	@Override
	public void loadData() {
		// Sends at most one confirm request per reply that set needRefresh.
		if(needRefresh) {
			sendConfirmRequest();
			needRefresh = false;
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void showMessageRes(int id) {
		// Id 0 means code or volume is missing, 1 means the code is not six characters, 2 means
		// the price is missing, and any other id shows the submitting notice.
		if(id==0){
			Toast toast = Toast.makeText(this, "　　行权代码、数量都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(id==1){
			Toast toast = Toast.makeText(this, "　　行权代码须为完整 6 位。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(id==2){
			Toast toast = Toast.makeText(this, "　　请输入行权价格。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen and still falls through to the handling
		// below.
		if (keyCode == KeyEvent.KEYCODE_SEARCH){
			openScreen(SearchStockScreen.class);
		}
		boolean handled;
		// While a submit is pending, back shows a reminder to check today's orders and returns
		// false instead of taking the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && requestCode == 12020){
			showAlert("委托请求已发送，请查询当日委托，确认是否成功提交", true);
			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


	
	
}
