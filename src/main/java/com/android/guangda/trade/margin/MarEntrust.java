/*
 * Runs a margin-trading order screen. The trading mark read from the launching intent picks the
 * labels, the visible fields and the request codes that are sent. A six-digit stock code comes
 * from the intent, the chart page or typing, and requestStockName looks it up; the reply fills the
 * name, a default price and the matching shareholder account. submitOrder asks for the available
 * quantity, confirmOrder shows a summary dialog, and submitEntrust sends the order. handleResponse
 * routes every reply by function id and session key, and loadData polls timer-thread flags to
 * repeat the name and quantity requests.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.trade.model.ListReply;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberParser;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.widget.CentreTabPageIndicator;
import com.android.guangda.widget.CustomTitle;

/**
 * Each request carries a session key so that replies can be told apart: 2 for name lookups, 3 for
 * quantity queries, 4 for orders and 100 for entrust-list pages. Replies with key 5 are read as
 * funds replies.
 */
public class MarEntrust extends WindowsManagerTrade {
	
	/**
	 * Selects the mode for the whole screen. Every switch below keys on it (101, 102, 201, 202 and
	 * 301 to 306), and marks that no case lists fall through to defaults.
	 */
	private int tradingMark;
	/**
	 * Session key for entrust-list pages. handleResponse sends replies carrying this key to the
	 * list adapter instead of the quantity fields.
	 */
	private final int queryRequestCode = 100;
	private CustomTitle titleBar;
	
	private Spinner accountSpinner;
    private LinearLayout stockCodeLayout;
    private TextView alsoText;
    private ViewPager viewPager;
    private CentreTabPageIndicator tabIndicator;
    private MarEntrustPagerAdapter pagerAdapter;
    
    private LinearLayout  numLayout;
    private TextView alsoValue;
    private TextView canMoneyValue;
    private ImageView numPlusButton;
    private ImageView numAddButton;
    private ImageView pricePlusButton;
    private ImageView priceAddButton;
    
    String stockCode = "";
    private String lastPrice ="";
    /**
     * Stock code to prefill. It comes from the "scode" extra, and a code from an already loaded
     * chart page replaces it with the market prefix stripped.
     */
    private String intentStockCode = null;
    private String accountNumber = null;
    EditText stockCodeEdit;
    TextView stockNameText;
    EditText priceEdit;
    EditText quantityEdit;
    TextView canNumValue;
    String orderType;
    private String priceText;
    private String quantityText;
    /**
     * The default price is written into priceEdit only while this is false and priceFillCount is
     * still zero, so a price the user set is not overwritten by later quote replies.
     */
    boolean priceFilled = false;
    boolean needRefresh = false;
    private boolean hasCanMoney = false;
    boolean autoSelectAccount = true;  
    MarEntrustTimerThread refreshThread;  
    double canMoney = 0;
    
    /**
     * Action word taken from MarginTradeUtils.getLabels. It is shown in titles, the button and the
     * dialog, and is compared with MarginTradeUtils.actionLabels to choose which quote field
     * becomes the default price.
     */
    String actionLabel = "";
    private String unitLabel = "";
   
	int pendingCount;
	
    /**
     * Function id of the request in flight, or -1 once a reply or error arrives. handleError uses
     * it to pick a message, and the back key is held back while it is 11116 (an order).
     */
    private int requestFunctionId = -1;  
 
    /**
     * Starts at 2 and is replaced by the value under key 3801 of each name reply, or by -1 when
     * that value does not parse.
     */
    int marketCode = 2;
 
    private float priceStep = 0;
    
    Handler uiHandler = null;
	Runnable refreshTask = null;    

	CheckBox[] numCheckBoxes;   
	private boolean needsAccountLookup = true;   
	/**
	 * Shareholder row captured by submitOrder. submitEntrust reads index 0 and index 1 from it
	 * without refreshing it, so it holds whatever account was selected at the last quantity query.
	 */
	String[] accountArgs;
	boolean firstLoad = true; 
	/**
	 * Set by queryEntrustList so that the first list page that comes back clears the old rows
	 * before its items are appended; later pages only append.
	 */
	private boolean waitingOrderResult = false; 
	boolean destroyed = false; 
	int priceFillCount = 0;	
    SellBuyMarketFragment quoteHelper;	
	/**
	 * Created only for mark 102, together with the tab indicator. List replies with session key
	 * 100 are written into it.
	 */
	HoldingFragment entrustAdapter;
	
	/**
	 * Text appended to the confirmation dialog for mark 304 only. It states the exchange rule that
	 * a short-sale price may not be below the latest trade price (or the previous close if nothing
	 * has traded yet).
	 */
	public final String warningText ="\n\n\t\t交易所规定融券卖出价格不能低于最新成交价，当天未成交的，不能低于前收盘价，低于上述价格的申报为无效申报。因此可能造成废单，请及时查看委托状态，关注下单结果。";
     
	/**
	 * Returns the word for quantity for marks 101, 102, 301 and 304 and an empty string for all
	 * other marks. initViews appends it to unitLabel to build the available-amount caption.
	 */
	private String buildQuantityLabel() {
		StringBuilder b = new StringBuilder();
		switch(tradingMark){
		case 101:
		case 102:
		case 301:
		case 304:
			b.append("数量");
			break;
			
		}
		return b.toString();
	}
	 
	/**
	 * For marks 302, 305 and 306 this shows the extra value row and hides the quick-quantity
	 * checkbox row. Because that row is hidden, uncheckNumBoxes does nothing for these marks.
	 */
	private void updateFieldVisibility() {
		switch (tradingMark) {
		case 302: 
		case 305:
		case 306: 
			alsoText.setVisibility(View.VISIBLE);
			alsoValue.setVisibility(View.VISIBLE);  
			numLayout.setVisibility(View.GONE); 
			break;
		
		default:
			break;
		}
		return;
	}
	
	
	@Override
	public void onOptionItemSelected(int index) {
	}
	 
	@Override
	public void buildMenu(Menu menu) {
	}

   
	/**
	 * Reads the three inputs back into the fields and builds a dialog message from code, name,
	 * price, quantity and the range warnings. The positive and negative buttons are handled by
	 * MarEntrustConfirmClick and MarEntrustCancelClick.
	 */
	final void confirmOrder() {
       
		stockCode = stockCodeEdit.getText().toString();
		priceText = priceEdit.getText().toString();
		quantityText = quantityEdit.getText().toString();
		String msg = "";

		msg += "证券代码:" + stockCode + "\n";
		msg += "证券名称:" + stockNameText.getText().toString() + "\n";
		msg += actionLabel + "价格:" + priceText + "\n";
		msg += actionLabel + "数量:" + quantityText + "\n\n";

		msg += this.buildWarningMessage();
		
       	switch(tradingMark){
       	case 304:
       		msg +=warningText;
       		break;
       	}
		 
		new AlertDialog.Builder(this).setTitle("您确认" + actionLabel + "吗？").setMessage(msg).
		setPositiveButton(R.string.confirm, new MarEntrustConfirmClick(this)).setNegativeButton(R.string.cancel, new MarEntrustCancelClick(this)).show();
 
	}
	 
	/**
	 * Compares the entered price with the quote's upper limit (text 2) and lower limit (text 3),
	 * and the quantity with the available amount. Any empty text counts as 0. Example: price 10.50
	 * against an upper limit of 10.00 appends the above-limit line and the closing "may not
	 * succeed" sentence.
	 */
	private String buildWarningMessage() {
		StringBuffer b = new StringBuffer("\t\t"); 
		boolean outOfRange = false;
		String priceStr = priceEdit.getText().toString();
		String quantityStr = quantityEdit.getText().toString();
		String canStr = canNumValue.getText().toString();
		String highStr = quoteHelper.getQuoteText(2);
		String lowStr = quoteHelper.getQuoteText(3);

		double price = 0;  
		double quantity = 0; 
		double canNum = 0;  
		double highMost = 0;  
		double lowMost = 0;

		if (priceStr.equals("") == false) {
			price = GraphicsUtil.parseDouble(priceStr);
		}
		if (quantityStr.equals("") == false) {
			quantity = GraphicsUtil.parseDouble(quantityStr);
		}
		if (canStr.equals("") == false) {
			canNum = GraphicsUtil.parseDouble(canStr);
		}
		// With no quote loaded, highMost stays 0, so any positive price triggers the above-limit
		// line. An empty available amount likewise makes any positive quantity exceed it.
		if (highStr.equals("") == false) {
			highMost = GraphicsUtil.parseDouble(highStr);
		}
		if (lowStr.equals("") == false) {
			lowMost = GraphicsUtil.parseDouble(lowStr);
		}

		if (price > highMost) {
			b.append(actionLabel + "的价格高于涨停价，\n");
			outOfRange = true;
		}
		if (price < lowMost) {
			b.append(actionLabel + "的价格低于跌停价，\n");
			outOfRange = true;
		}
		if (quantity > canNum) {
			b.append(actionLabel + "的数量大于最大" + unitLabel + "，\n");
			outOfRange = true;
		}
		if (outOfRange) {
			b.append("交易可能不会成功。");
		}

		return b.toString();
	}
 
	/**
	 * Clears every input, the quote prices and the quantity checkboxes. It runs after an order is
	 * sent and again when the order reply arrives.
	 */
	final void resetForm() {
		stockCodeEdit.setText("");
		stockNameText.setText("");
		canNumValue.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");  
		alsoValue.setText(""); 
		quoteHelper.clearPrices();  
		uncheckNumBoxes();
	}
	 
	/**
	 * Same as resetForm except that the stock code stays, so the user can requery the same
	 * security.
	 */
	final void resetFormKeepCode() {
		stockNameText.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		canNumValue.setText(""); 
		alsoValue.setText(""); 
		quoteHelper.clearPrices();  
		uncheckNumBoxes();
	}
	 
	/**
	 * Maps the spinner position straight onto TradeCodes.shareholders, whose index 1 is what the
	 * spinner displays. With no shareholders it returns three empty strings, so callers can still
	 * read indices 0 and 1.
	 */
	final String[] currentAccountArgs() {
		int position = (int)accountSpinner.getSelectedItemId(); 
		String[] shareholder;
		if (TradeCodes.shareholders.length == 0){
			shareholder = new String[3];
			shareholder[0] = "";
			shareholder[1] = "";
			shareholder[2] = "";
		}else{
			shareholder = TradeCodes.shareholders[position];  
		} 
		return shareholder;
	}
	 
	/**
	 * Requests the first page of today's entrusts with session key 100. The flag makes the reply
	 * replace the list instead of adding to it.
	 */
	final void queryEntrustList() {
		waitingOrderResult = true; 
		sendBatchRequest(true, 0, AppState.defaultPageSize);
		return;
	}

	/**
	 * Only shows a toast. When code, price and quantity are all empty it says all three are
	 * required; otherwise, if the code is not six characters long, it says the code must be six
	 * digits. Marks not listed here produce no toast.
	 */
	private void validateInput() {  
		switch(this.tradingMark){
		case 101:
		case 102:
		case 201:
		case 202:
		case 301:
		case 302: 
		case 304:
		case 305: 
			 if ("".equals(stockCode) && "".equals(quantityText)  && "".equals(priceText)) {
					Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", 0).show();
			 }else{
					if (6 != stockCode.length()) {
						Toast.makeText(this, "　　股票代码须为完整 6 位。", 0).show();
					}	
			 }	 
			break;
		}
	}
	  
	/**
	 * Four quick-quantity checkboxes share one MarEntrustQuantityCheck listener. The array order
	 * (all, then 2, 3 and 4) is the order that isAnyNumChecked and uncheckNumBoxes iterate.
	 */
	private void initCheckBoxes() {
		numCheckBoxes = new CheckBox[4];
		numCheckBoxes[0] = (CheckBox) findViewById(R.id.num_all_cb);
		numCheckBoxes[1] = (CheckBox) findViewById(R.id.num_2_cb);
		numCheckBoxes[2] = (CheckBox) findViewById(R.id.num_3_cb);
		numCheckBoxes[3] = (CheckBox) findViewById(R.id.num_4_cb);

		MarEntrustQuantityCheck listener = new MarEntrustQuantityCheck(this); 
		for (int i = 0; i < numCheckBoxes.length; i++) {
			numCheckBoxes[i].setOnCheckedChangeListener(listener);
		}
	}
 
	final boolean isAnyNumChecked() {
		boolean any = false;

		for (int i = 0; i < numCheckBoxes.length; i++) {
			if (numCheckBoxes[i].isChecked()) {
				any = true;
				break;
			}
		}

		return any;
	}

	/**
	 * Skipped when the checkbox row is hidden, that is for marks 302, 305 and 306.
	 */
	final void uncheckNumBoxes() {
		if (numLayout.getVisibility() != View.VISIBLE) {
			return;
		}

		for (int i = 0; i < numCheckBoxes.length; i++) {
			numCheckBoxes[i].setChecked(false);
		}
	}
	 
	/**
	 * Returns false when the reply has no records. For order replies (session key 4) it parses the
	 * first record and shows the server error when it failed; any other session key counts as
	 * success.
	 */
	private boolean checkResponseOk(ResponsePacket packet) {

		boolean success = false;
		TradePacket[] singlePackets = packet.getRecords();

		if (singlePackets == null)
			return success;

		if (packet.getSessionKey() == 4){
			TradeResponse response = TradeResponse.parse(singlePackets[0].getData());
			if (!response.isSuccess()){
				showAlert(response.getErrorMessage());
			}else{
				success = true;
			}
		}else{
			success = true;
		}
 
		return success;
	}
	  
	/**
	 * Turns a numeric request id into the id expected on its reply, for example "11102" becomes
	 * "11103". A non-numeric input is logged and returned unchanged.
	 */
	private String incrementNumeric(String code) {
		try {
			int num = Integer.parseInt(code);
			code = String.valueOf(num + 1);
		} catch (Exception e) {
			Log.e("MarEntrust", e.toString());
		}

		return code;
	}

	/**
	 * Posts the message through MarEntrustMessageTask on the UI thread, because handleError can be
	 * called off the UI thread.
	 */
	private void showMessageOnUi(String message) {
		this.runOnUiThread(new MarEntrustMessageTask(this,message));
	}

    @Override
	public void handleResponse(ResponsePacket packet) {
    	// Clearing the pending id first lets a new request start and releases the back key before
    	// any branch below returns.
    	this.requestFunctionId = -1;
		TradePacket[] singlePackets = packet.getRecords();

		if (singlePackets == null) {
			// A reply without records for an order (session key 4) leaves the outcome unknown, so
			// the user is told to check today's entrusts.
			if (packet.getSessionKey() == 4) {
				showAlert("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
		} else {
			String data = DataBuffer.decodeUtf8(singlePackets[0].getData());
			int keyBase = 0;

			TradeResponse response = TradeResponse.parse(singlePackets[0].getData());
			String requestCode = response.getFunctionId();
			 
			if (requestCode != null) { 	 
				// Name and quote reply. A failure still falls through to the row-count check, so
				// the name field shows "no such stock" and the method returns when there are no
				// rows.
				if (requestCode.equals(incrementNumeric("11102"))) {
					 
					if (!response.isSuccess()) {
						showAlert(response.getErrorMessage());
						stockNameText.setText("无此股票");
					}

					if (response.getRowCount() == 0) {
						return;
					}
					String handle = response.getValue(keyBase, "1021");
					// select shareholder
					if(autoSelectAccount){
						accountNumber = TradeCodes.findShareholderName(handle);
						if (accountNumber != null && !accountNumber.equals("")){
							for(int i = 0; i < TradeCodes.shareholders.length; ++i){
								if(accountNumber.equals(TradeCodes.shareholders[i][1])){
									accountSpinner.setSelection(i);
									break;
								}
							}
						}  
					}
					
					orderType = response.getValue(keyBase, "1003");
					quoteHelper.updatePrices(response);

					// Market code from the raw UTF-8 text. It sets how many decimals
					// truncateDecimals keeps for every price read below, and it is stored in
					// marketCode.
					int code = NumberParser.parseIntOrDefault(response.getField(data, "3801"), -1);
					marketCode = code;  

					String ask = TradeCodes.truncateDecimals(response.getValue(keyBase,  "1181"), code);  
					String bid =  TradeCodes.truncateDecimals(response.getValue(keyBase,  "1178"), code);

					ask = TradeCodes.removeSpaces(ask);  
 	 
					bid = TradeCodes.removeSpaces(bid);
 
					lastPrice =  ask;
 
					stockNameText.setText(response.getValue(keyBase, "1037"));   //get the name of Stock		            

					if (!priceFilled && priceFillCount == 0) {				
						//AskPrice
						String askPice =TradeCodes.truncateDecimals(response.getValue(keyBase, "1156"), code);
						String bidPrice =TradeCodes.truncateDecimals(response.getValue(keyBase, "1167"), code);

						// Chooses the default price by action. Label 2 keeps the value under key
						// 1156, label 1 takes the value under key 1167, and any other label starts
						// from "0.00". A zero or empty choice falls back to the value under key
						// 1181, then to the value under key 1178, then to "0.00". Example: with
						// label 1, "0" under key 1167 and "10.20" under key 1181, the field gets
						// 10.20.
						if (!this.actionLabel.equals(MarginTradeUtils.actionLabels[2])){
							if (this.actionLabel.equals(MarginTradeUtils.actionLabels[1])){
								askPice=bidPrice;
							}else{
								askPice="0.00";	
							}
						}
 
						if (askPice == null || askPice.equals("") || Double.parseDouble(askPice) == 0) {
							if (ask == null || ask.equals("") || Double.parseDouble(ask) == 0) {
								if (bid == null || bid.equals("") || Double.parseDouble(bid) == 0){
									ask = "0.00"; 
								}
								else{
									ask = bid;
								}

							}
						}else{
							ask = askPice;
						}

						priceEdit.setText(ask);
						priceFillCount++;  
					}
				    
				} else if (requestCode.equals(incrementNumeric("11110"))  
						|| requestCode.equals(incrementNumeric("12130"))
						|| requestCode.equals(incrementNumeric("12124"))	) {
 
					// List page: the first page after queryEntrustList clears the adapter, and
					// every page is appended.
					if (packet.getSessionKey() == 100) { 
						ListReply replyObj = new ListReply(singlePackets[0]);
						if (waitingOrderResult) {
							waitingOrderResult = false;
							entrustAdapter.clearItems(); 
						}
						entrustAdapter.appendItems(replyObj); 
						return;
					} 
					
					if (!response.isSuccess()){
						return;
					}
					
					String canNumStr;  
					// No rows means nothing is available, so the field shows 0 rather than staying
					// stale.
					if (response.getRowCount() == 0) { 
						canNumStr = "0";
						canNumValue.setText(canNumStr);
						return;
					}
					
					// The available amount is read from key 1061 for marks 101 and 102 and from
					// key 1462 for the 30x marks. Only marks 101 and 102 replace a missing value
					// with "0". Marks 302, 305 and 306 also show a second value, taken from key
					// 1463 or, when that is missing, from key 1568.
					switch(tradingMark){
					case 101:
					case 102:
						canNumStr = response.getValue(keyBase, "1061");
						if(canNumStr == null){
							canNumStr = "0";
						}
						canNumValue.setText(canNumStr);
						break;
					case 301:
					case 304:
						canNumStr = response.getValue(keyBase, "1462");
						canNumValue.setText(canNumStr);
						break;
					case 303: 
						canNumStr = response.getValue(keyBase, "1462");
						canNumValue.setText(canNumStr); 
						break;
					case 302:
					case 305:
					case 306:
						canNumStr = response.getValue(keyBase, "1462");
						canNumValue.setText(canNumStr);  
						String valStr=response.getValue(keyBase, "1463");
						if(valStr==null){							
						   valStr =response.getValue(keyBase, "1568");
						}
						alsoValue.setText(valStr); 
						break;	
				    }				  
                    								
					// New availability makes earlier checkbox picks out of date, so they are
					// cleared.
					uncheckNumBoxes();  
					
				} else if (requestCode.equals(incrementNumeric("12134"))
				        || requestCode.equals(incrementNumeric("12026"))
				        || requestCode.equals(incrementNumeric("12150"))	) {
					
					// Order reply. The form is cleared whatever the outcome; on success the
					// contract number under key 1042 is shown and a "buyOrSellOrTransfer"
					// broadcast lets other screens react to the new order.
					resetForm();
					if (response.isSuccess()) {
						showAlert("　　委托请求提交成功。合同号为：" + response.getValue(keyBase, "1042"));
						Intent filter = new Intent();
						filter.setAction("buyOrSellOrTransfer");
						sendBroadcast(filter);
					} else {
						showAlert(response.getErrorMessage());
					}
					return;

				} else {

					// Funds reply: the amount under key 1078 is shown with a currency suffix and
					// parsed into canMoney, and hasCanMoney records that it has arrived.
					if (packet.getSessionKey() == 5) {

						if (singlePackets == null) {
							showAlert("　　连接失败，请重试!");
							return;
						}

						TradeResponse fundsResponse = TradeResponse.parse(singlePackets[0]
								.getData());

						if (!fundsResponse.isSuccess()) {
							showAlert(fundsResponse.getErrorMessage());
							return;
						}

					     canMoneyValue.setText(fundsResponse.getValue(keyBase, "1078") + "元");
						 canMoney = GraphicsUtil.parseDouble(
								fundsResponse.getValue(keyBase, "1078").trim());
						hasCanMoney = true;
					}

				}

				// Runs for every reply except those that returned early, such as list pages and
				// order replies. Its only visible effect is an alert for a failed reply with
				// session key 4.
				checkResponseOk(packet);
			}
		}
		return;
	}

    @Override
	public void handleError(Exception e) {
		// Only name or quantity failures (11102, 11110) and order timeouts (11116) produce a
		// message; other ids just clear the pending id.
		switch (requestFunctionId) {
		case 11102:
		case 11110:
			this.showMessageOnUi("网络中断，请设置网络连接");
			break;

		case 11116:
			this.showMessageOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
			break;
		}

		requestFunctionId = -1;
	}
    
	/**
	 * Builds a 12130 list query with empty account and code. The two ints are sent under keys 1206
	 * and 1277; queryEntrustList passes 0 and AppState.defaultPageSize. Session key 100 routes the
	 * reply to the entrust list.
	 */
	public void sendBatchRequest(boolean useUiLock, int dialogId, int apiId) {
		TradeResponse response = TradeCodes.createSession("12130");
		response.put("1019", "");
		response.put("1036", "");
		response.put("1206", dialogId);
		response.put("1277", apiId);
		TradePacket[] packets = new TradePacket[] { new TradePacket(response.toString()) };  
		enqueueRequestFlagged(new RequestPacket(packets, 21000,
				screenId), queryRequestCode, useUiLock);
		return;
	} 
    
    /**
     * Looks up the code already in stockCode with session key 2 and no UI lock. Replies arrive in
     * the 11103 branch of handleResponse.
     */
    public void requestStockName() {
		this.requestFunctionId = 11102; 
		TradeResponse request = TradeCodes.createSession("11102");
		request.put("1003", "0");
		request.put("1036", stockCode); 
		TradePacket[] packets = new TradePacket[] { new TradePacket(request.toString()) };
		enqueueRequestFlagged(new RequestPacket(packets, 21000,
				screenId), 2, false);
		return;
	}
    
    /**
     * Same lookup but reads the edit box and sends only when exactly six characters are present,
     * so partial input never produces a request.
     */
    public void requestStockNameFromInput() { 
		String code = stockCodeEdit.getText().toString();

		if (code.length() == 6) {
			this.requestFunctionId = 11102; 
			TradeResponse response = TradeCodes.createSession("11102");
			response.put("1003", "0");
			response.put("1036", code); 
			TradePacket[] packets = new TradePacket[] { new TradePacket(response.toString()) };
			enqueueRequestFlagged(new RequestPacket(packets, 21000,
					this.screenId), 2, false);
		}

		return;
	}
     
	
	/**
	 * Queries the quantity available for the current trading mark.
	 */
    public void submitOrder() {
		// The pending id is set before the 201/202 early return, so those marks leave 11110
		// pending without sending anything. Every other mark captures the account row into
		// accountArgs, which submitEntrust later relies on. Marks 301 to 306 send the same 12124
		// request and differ only in the digit under key 1026, and mark 102 sends a 12130 request
		// that is told apart from list pages by session key 3.
		this.requestFunctionId = 11110;
		TradeResponse request = null;
		
		if(201 == tradingMark || 202 == tradingMark){
			return;
		} 
		   
		accountArgs = currentAccountArgs(); 
		stockCode = stockCodeEdit.getText().toString();
		priceText = priceEdit.getText().toString();
		
		switch(tradingMark){
		case 101:  
			request = TradeCodes.createSession("11110");
			request.put("1019", accountArgs[1]);
			request.put("1021", accountArgs[0]); 
			request.put("1003", orderType == null ? "0" : orderType);
			request.put("1036", stockCode);
			request.put("1041", priceText); 
			request.put("1078", "0");
			request.put("1247", "0"); 
			request.put("1552", "1");
			break;
		case 102:			 				  
			request = TradeCodes.createSession("12130");
			request.put("1019", accountArgs[1]);
			request.put("1036", stockCode); 
			request.put("1206", "0");  
			request.put("1277", "1");  
			request.put("1552", "1"); 
			request.put("1026", "2");   
			break;
		case 301:   
			stockCode= stockCodeEdit.getText().toString();
			priceText= priceEdit.getText().toString();
			request = TradeCodes.createSession("12124");
			request.put("1019", accountArgs[1]);
			request.put("1021", accountArgs[0]); 
			request.put("1036", stockCode);
			request.put("1041", priceText); 
			request.put("1026", "1");
			request.put("1552", "1");
			break;
		case 302: 
			stockCode= stockCodeEdit.getText().toString();
			priceText= priceEdit.getText().toString();
			request = TradeCodes.createSession("12124");
			request.put("1019", accountArgs[1]);
			request.put("1021", accountArgs[0]); 
			request.put("1036", stockCode);
			request.put("1041", priceText); 
			request.put("1026", "3"); 
			request.put("1552", "1");
			break;			
		case 303:
			stockCode= stockCodeEdit.getText().toString();
			priceText= priceEdit.getText().toString();
			request = TradeCodes.createSession("12124");
			request.put("1019", accountArgs[1]);
			request.put("1021", accountArgs[0]); 
			request.put("1036", stockCode);
			request.put("1041", priceText); 
			request.put("1026", "5"); 
			request.put("1552", "1");			
			break; 
		case 304: 
			stockCode= stockCodeEdit.getText().toString();
			priceText= priceEdit.getText().toString();
			request = TradeCodes.createSession("12124");
			request.put("1019", accountArgs[1]);
			request.put("1021", accountArgs[0]); 
			request.put("1036", stockCode);
			request.put("1041", priceText); 
			request.put("1026", "2"); 
			request.put("1552", "1");
			break; 
		case 305:   
			stockCode= stockCodeEdit.getText().toString();
			priceText= priceEdit.getText().toString();
			request = TradeCodes.createSession("12124");
			request.put("1019", accountArgs[1]);
			request.put("1021", accountArgs[0]); 
			request.put("1036", stockCode);
			request.put("1041", priceText); 
			request.put("1026", "4"); 
			request.put("1552", "1"); 			
			break;
		case 306:     			
			stockCode= stockCodeEdit.getText().toString();
			priceText= priceEdit.getText().toString();
			request = TradeCodes.createSession("12124");
			request.put("1019", accountArgs[1]);
			request.put("1021", accountArgs[0]); 
			request.put("1036", stockCode);
			request.put("1041", priceText);  
			request.put("1026", "6"); 
			request.put("1552", "1");
			break; 
		}
		 
		TradePacket[] packets = new TradePacket[] { new TradePacket(request.toString()) };
		enqueueRequestFlagged(new RequestPacket(packets, 21000,
				screenId), 3, false);
		return;
	}
	 
    public void submitEntrust() {
		
		// Setting 11116 makes the back key warn until the reply or an error clears it.
		this.requestFunctionId = 11116;
		stockCode = stockCodeEdit.getText().toString();
		priceText = priceEdit.getText().toString();
		quantityText = quantityEdit.getText().toString();
		TradeResponse response = null;

		switch(tradingMark){
		case 101:
			// Each case writes the digit under key 1026 plus the account, code and quantity. Marks
			// 201 and 202 send no price, mark 306 sends price "0", and marks 303 and 306 skip
			// validateInput.
			this.validateInput();
			response = TradeCodes.createSession("12134");
			response.put("1026", "0");
			response.put("1019", accountArgs[1]);
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1041", priceText);
			response.put("1040", quantityText);
			response.put("1021", accountArgs[0]);
			break;
		case 102:
			this.validateInput();
			response = TradeCodes.createSession("12134");
			response.put("1026", "1");
			response.put("1019", accountArgs[1]);
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1041", priceText);
			response.put("1040", quantityText);
			response.put("1021", accountArgs[0]); 
			break;
		case 201:
			validateInput();
			response = TradeCodes.createSession("12150");
			response.put("1026", "1");
			response.put("1019", accountArgs[1]);
			response.put("1021", accountArgs[0]);	
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1040", quantityText);  
			break; 
		case 202:
			validateInput();
			response = TradeCodes.createSession("12150");
			response.put("1026", "2");
			response.put("1019", accountArgs[1]);
			response.put("1021", accountArgs[0]);	
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1040", quantityText);  
			break; 
		case 301: 
			this.validateInput();
			response = TradeCodes.createSession("12026");
			response.put("1026", "1");
			response.put("1019", accountArgs[1]);
			response.put("1021", accountArgs[0]);	
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1041", priceText);
			response.put("1040", quantityText); 
			break; 
		case 302:
			this.validateInput();
			response = TradeCodes.createSession("12026");
			response.put("1026", "3");
			response.put("1019", accountArgs[1]);
			response.put("1021", accountArgs[0]);	
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1041", priceText);
			response.put("1040", quantityText); 
			break;
		case 303: 
			String price = priceEdit.getText().toString();
			response = TradeCodes.createSession("12026");
			response.put("1026", "5");
			response.put("1019", accountArgs[1]);
			response.put("1021", accountArgs[0]);	
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1041", price);
			response.put("1040", quantityText); 
			response.put("1028", 0);
			response.put("1558", 0);
			break;
		case 304:
			this.validateInput();
			response = TradeCodes.createSession("12026");
			response.put("1026", "2");
			response.put("1019", accountArgs[1]);
			response.put("1021", accountArgs[0]);	
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1041", priceText);
			response.put("1040", quantityText); 
			break; 
		case 305:
			this.validateInput();
			response = TradeCodes.createSession("12026");
			response.put("1026", "4");
			response.put("1019", accountArgs[1]);
			response.put("1021", accountArgs[0]);	
			response.put("1003", "");
			response.put("1036", stockCode);
			response.put("1041", priceText);  
			response.put("1040", quantityText);  
			break; 
		case 306: 
			response = TradeCodes.createSession("12026");
			response.put("1026", "6");
			response.put("1019", accountArgs[1]);
			response.put("1021", accountArgs[0]);	
			response.put("1003", "");
			response.put("1036", stockCode); 
			response.put("1041", "0");
			response.put("1040", quantityText);  
			response.put("1558", 0);
			break; 
		}
		 

		TradePacket[] singlePackets = new TradePacket[] { new TradePacket(response.toString()) };
		// Sent with session key 4 through the mode-2 enqueue, so the reply is handled in the order
		// branch and checkResponseOk treats it as an order.
		enqueueRequestWithMode(new RequestPacket(singlePackets, 21000,
				this.screenId), 4, 2);

		// The form is cleared as soon as the order is queued, and the entrust list is refreshed
		// when its page (index 1, which exists for mark 102) is showing.
		resetForm();
		
		if (viewPager.getCurrentItem() == 1) {
			queryEntrustList();
		}

		return;
	}
     
    @Override
    public void initViews() {
  
		// The timer thread only raises flags, and loadData reacts to them. It is started here
		// unless already marked running.
		refreshThread = new MarEntrustTimerThread(this);
		if (!refreshThread.running) {
			refreshThread.start();
		}	
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		intentStockCode = bundle.getString("scode");
		accountNumber = bundle.getString("saccount");
		// When both a code and an account arrive in the intent, no account lookup is needed.
		if (intentStockCode != null && accountNumber != null) {
			needsAccountLookup = false;
		}
		 
		setContentView(R.layout.margin_entrust);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);

		tradingMark = bundle.getInt("margin_trading_mark");
		String title = MarginTradeUtils.getTitle(tradingMark);
		titleBar.setTitle(title);
	    // getLabels returns the action word at index 0 and the unit word at index 1. Both are
	    // needed before the captions and button text below.
	    String[] dg = MarginTradeUtils.getLabels(tradingMark);
		actionLabel = dg[0];	
		unitLabel = dg[1];	 
		
		//绑定名称
		TextView priceTitle = (TextView) findViewById(R.id.stock_price_text);
		TextView quantityTitle = (TextView) findViewById(R.id.operate_num_text);
		TextView canNumTitle = (TextView) findViewById(R.id.can_num_text);
		alsoText = (TextView) findViewById(R.id.also_text);
		stockNameText = (TextView) findViewById(R.id.stock_name_text);
		
		priceTitle.setText(actionLabel + "价格");
		quantityTitle.setText(actionLabel + "数量");
        String quantityStr= buildQuantityLabel(); 	
		canNumTitle.setText(unitLabel + quantityStr +":");
		
		//帐户选择
		String[] accountEntries = new String[TradeCodes.shareholders.length];
		for (int i = 0; i < accountEntries.length; ++i) {
			accountEntries[i] = TradeCodes.shareholders[i][1];
		}
		
	    ArrayAdapter<String> adapter  =new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accountEntries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner = (Spinner) this.findViewById(R.id.account_spinner1);
        accountSpinner.setVisibility(1);
        accountSpinner.setAdapter(adapter);
		accountSpinner.setOnItemSelectedListener(new MarEntrustSpinnerSelect(this));
 		
		//Operate button
        Button operateButton = (Button) findViewById(R.id.operate_btn);
		if (actionLabel != null) {
			operateButton.setText(actionLabel);
		}
 		operateButton.setOnClickListener(new MarEntrustSubmitClick(this));
  
 		 
		stockCodeLayout = (LinearLayout) findViewById(R.id.normalMargin_stockCode_layout);
 		stockCodeEdit = (EditText) findViewById(R.id.stock_code_et);
		priceEdit = (EditText) findViewById(R.id.stock_price_et);		
 			
		stockCodeLayout.setOnClickListener(new MarEntrustCodeFocusClick(this));   
   		quantityEdit = (EditText) findViewById(R.id.stock_operate_et);
   	    
  		numLayout = (LinearLayout) findViewById(R.id.wt_num_ll); 
   		canNumValue = (TextView) findViewById(R.id.can_num_value_text); 
  	    alsoValue = (TextView) findViewById(R.id.also_value_text);  
  	    canMoneyValue = (TextView) findViewById(R.id.can_money_value_text);		
 		numPlusButton = (ImageView) findViewById(R.id.num_plus_btn);
 		numAddButton = (ImageView) findViewById(R.id.num_add_btn);
 		pricePlusButton = (ImageView) findViewById(R.id.price_plus_btn);
 		priceAddButton = (ImageView) findViewById(R.id.price_add_btn);

 		Button refreshButton = (Button) findViewById(R.id.clear_btn);
 		refreshButton.setOnClickListener(new MarEntrustRefreshClick(this));
 		uiHandler = new Handler();
 		refreshTask = new MarEntrustPriceResetTask(this);
 		
 		TextView keTv = (TextView) findViewById(R.id.tradebuy_tv4); 
 		canMoneyValue.setVisibility(View.GONE);
 		keTv.setVisibility(View.GONE);
 		    
  		quantityEdit.setOnClickListener(new MarEntrustToggleClick(this));
  	    
 		numPlusButton.setOnClickListener(new MarEntrustVolumeDownClick(this));
 		numAddButton.setOnClickListener(new MarEntrustVolumeUpClick(this));
 		pricePlusButton.setOnClickListener(new MarEntrustPriceDownClick(this));
 		priceAddButton.setOnClickListener(new MarEntrustPriceUpClick(this));

 		priceEdit.setOnEditorActionListener(new MarEntrustEditorAction(this));
 		stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
 		
 		// A stock already shown on the chart page takes priority over the intent code. onDestroy
 		// clears hasLoaded so that a later visit does not reuse it.
 		if(StockChartPage.hasLoaded){
 			String code = StockChartPage.currentStockCode;	
 		    
 			if(code != null){
 				intentStockCode = code;	
 				intentStockCode = AppUtils.stripMarketPrefix(intentStockCode);
 			} 				
 		} 
 		
 		// The prefilled code is looked up at once and the soft keyboard is hidden, because the
 		// user did not type it.
 		if (intentStockCode != null) {
 			stockCodeEdit.setText(intentStockCode);
 			stockCode = intentStockCode;
 			requestStockName();
 			// 得到InputMethodManager的实例
 			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
 			imm.hideSoftInputFromWindow(stockCodeEdit.getWindowToken(),
 					0);
 		}
 		
 		// The watchers are attached after the prefill, so the setText above does not fire them.
 		stockCodeEdit.addTextChangedListener(new MarEntrustCodeWatcher(this));
        priceEdit.addTextChangedListener(new MarEntrustVolumeWatcher(this));
     	
        initCheckBoxes();
        updateFieldVisibility();
         
        quoteHelper = new SellBuyMarketFragment(); 
        quoteHelper.setListener(new MarEntrustPriceListener(this)); 
        viewPager = (ViewPager) findViewById(R.id.pager); 
         
        // Only mark 102 gets the tab indicator and the entrust-list page, with adapter mode 1. All
        // other marks use mode 0 without tabs.
        if(tradingMark== 102){
         		tabIndicator = (CentreTabPageIndicator) findViewById(R.id.tabPageIndicator); 
           		entrustAdapter = new HoldingFragment();
           		entrustAdapter.setCallback(new MarEntrustResultHandler(this));
        		pagerAdapter = new MarEntrustPagerAdapter(this, super.getSupportFragmentManager(),1);
        		viewPager.setAdapter(pagerAdapter);
        		tabIndicator.setViewPager(viewPager);
        }else{
        		pagerAdapter = new MarEntrustPagerAdapter(this, super.getSupportFragmentManager(),0);     
        		viewPager.setAdapter(pagerAdapter);
        }	
         		
	    }
	    
  
    @Override
    public void loadData() {
    	 // needRefresh sends one quantity query and is then cleared. Nothing happens once release
    	 // has dropped the thread reference.
    	 if(refreshThread != null && needRefresh){
    		submitOrder();
  	   		needRefresh = false; 
    	 }
    	 
    	 // When the timer reports ready, the quantity is queried and elapsed, running and ready
    	 // are reset so that the cycle can start again.
    	 if(refreshThread!=null&& refreshThread.ready){
    		submitOrder();
     		refreshThread.elapsed=0;
     		refreshThread.running=false;
     		refreshThread.ready=false;		
     	}
    	 
         // On timeout the name is requested again only when six digits are present; otherwise the
         // flag stays set and is checked again on the next call.
         if(refreshThread!=null&& refreshThread.timedOut ){  
         		if(stockCodeEdit.getText().toString().length()==6)
         		{
         		  requestStockName();
             	  refreshThread.ticks=0;
             	  refreshThread.timedOut=false;
                }
                 
         }		
    }
	    
    /**
     * Marks the screen as destroyed and drops the timer reference, which turns off every branch of
     * loadData.
     */
    @Override
    public void release() {
    	destroyed = true;
    	refreshThread = null;
    	System.gc();
    }
  
	@Override
	public void showMessageRes(int resourceId) {   
		if (resourceId == 0) {
			Toast toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", 0);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if(resourceId == 1){ 
			Toast toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", 0);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
		} else if (resourceId == 3) {
			Toast toast = Toast.makeText(this, "　　正在获取数据中，请稍候……", 0);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else { 
			Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", 0);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} 
	} 
	
	 @Override
		public void onDestroy() {
			super.onDestroy();
			StockChartPage.hasLoaded=false;
	  }			
		
	/**
	 * The search key opens stock search and then still falls to the default handling below. Back
	 * is swallowed with a warning while an order (11116) is pending; otherwise the superclass
	 * decides.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 		
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {   
			openScreen(SearchStockScreen.class); 
		}   		 
		
		boolean done = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { 					 
			if (requestFunctionId == 11116) { 
				this.showAlert("委托请求已发送，请查询当日委托，确认是否成功提交", true);
				done = false; 
			}else{
				done = super.onKeyDown(keyCode, event);
			}
		} else {
			done = super.onKeyDown(keyCode, event);
		}
		return done;
	} 
	
}
