/*
 * Runs one trading screen whose layout and requests depend on the mode read from the intent
 * extras: 101, 102, 201, 202, 301, 302, 304 and 305 get the stock order form, 303 the cash
 * repayment form and 306 the share repayment form. Each server request goes through sendRequest
 * with a session key that handleResponse switches on: 2 for the quote, 3 for the available amount,
 * 4 for the order. A quote reply stores reqCode and formatted and raises needRefresh, so the next
 * loadData sends the available-amount query that reads them.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.CustomTitle;

/**
 * 融资融券交易
 * */
public class MarginTransaction extends WindowsManagerTrade {
	int currentIndex;
	/**
	 * Set once in initViews; every switch in this class keys on it to pick the layout, the request
	 * session and the field mapping.
	 */
	private int mode;//融资融券交易模式
	/**
	 * First entry of MarginTradeUtils.getLabels(mode); prefixes the price and quantity labels and
	 * appears in the confirmation title and summary.
	 */
	private String actionName;
	/**
	 * Second entry of getLabels(mode); prefixes the available-quantity label in the stock form.
	 */
	private String altActionName;

	/**
	 * From the "saccount" extra; when non-empty it overrides the market-based shareholder choice
	 * after each quote reply.
	 */
	private String account;
	/**
	 * Starts as the "scode" extra, which pre-fills the code box; submitOrder and queryLimits
	 * (modes 301 to 306) reload it from codeInput.
	 */
	private String stockCode;
	/**
	 * Holds the last NumberFormatter.compareColor result; each limit view takes the colour
	 * computed just before it.
	 */
	private int colorValue=-1;//显示颜色
	/**
	 * Set to 0 just before being sent as field 1558 in modes 303 and 306.
	 */
	private int flag1558;
	private String price;
	private String quantity;
	/**
	 * Starts empty; this class only reads it, as field 1036 of the quote request and of the mode
	 * 101 and 102 limit queries.
	 */
	String stockRef="";
	/**
	 * While true, a quote reply leaves priceInput as it is; both reset methods clear it.
	 */
	private boolean priceLocked=false;
	/**
	 * Raised by a quote reply and cleared by loadData after it runs queryLimits, so each quote
	 * triggers at most one limit query.
	 */
	private boolean needRefresh=false;
	/**
	 * Price from the last quote reply, formatted; its trimmed form fills priceInput and the raw
	 * form is field 1041 of the mode 101 limit query.
	 */
	private String formatted="";
	/**
	 * Field 1003 of the last quote reply; null until a quote arrives, in which case the mode 101
	 * limit query sends "0".
	 */
	private String reqCode;

	private TextView spiLabel;
	private TextView codeLabel;
	EditText codeInput;
	private TextView buyPriceLabel;
	EditText priceInput;
	private TextView buyQuantityLabel;
	EditText quantityInput;
	private TextView canLabel;
	private EditText canInput;
	private TextView stockNameLabel;
	private EditText stockNameInput;
	private TextView needLabel;
	private EditText needInput;
	private TextView alsoLabel;
	EditText alsoInput;
	private TextView sellLimitLabel;
	private TextView dropLimitLabel;
	private TextView buy01Label;
	private TextView sell01Label;
	private TextView dropLimitView;
	private TextView swellLimitView;
	private TextView buy1View;
	private TextView sell1View;
	private Spinner selectSpinner;
	private Button confirmButton;
	/**
	 * Row from TradeCodes.shareholders as returned by getSelectedRow; column 0 is sent as field
	 * 1021 and column 1 as field 1019 and shown as the account in the dialog.
	 */
	String[] selectedRow;
	/**
	 * Last toast built by showMessageRes, kept so the order reply can cancel it.
	 */
	private Toast toast;

		/**
		 * Builds the stock order form, with labels from the action names, a shareholder spinner,
		 * the code length filter and the listeners; modes 201 and 202 also lose the price and
		 * available rows, since their order requests carry no price.
		 */
		private void setupStockViews() {
			
			buyPriceLabel.setText(actionName + "价格");
			buyQuantityLabel.setText(actionName + "数量");
			canLabel.setText(altActionName + "数量");
			
			//设置股东下拉列表
			String[] sh = new String[TradeCodes.shareholders.length];
			// Spinner position i shows column 1 of shareholder row i, which getSelectedRow relies
			// on when it indexes by the selected item.
			for(int i=0; i<sh.length; i++)
			{
				sh[i] = TradeCodes.shareholders[i][1];
			}
			ArrayAdapter<String> shareholdersAdapter = new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_item, sh);
			shareholdersAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);

			selectSpinner.setVisibility(1);
			selectSpinner.setAdapter(shareholdersAdapter);
			
			selectSpinner.setOnItemSelectedListener(new MarginTransactionStockAccountListener(this));
			confirmButton.setOnClickListener(new MarginTransactionStockOrderClickListener(this));
			
			//设定股票代码的最大输入长度为 6
			InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(6);
			codeInput.setFilters(new InputFilter[] {lengthFilter});
			
			// These boxes only show server values, so they must not take focus.
			stockNameInput.setFocusable(false);
			canInput.setFocusable(false);
			swellLimitView.setFocusable(false);
			dropLimitView.setFocusable(false);
			
			// The watcher is added before the pre-fill below, so a code passed in the extras
			// reaches the watcher just as typed input would.
			codeInput.addTextChangedListener(new MarginTransactionCodeWatcher(this));
			
			if( null != stockCode && !stockCode.equals("") ){ codeInput.setText(stockCode); }
				
			//直接融资买入、直接融券卖出 的设定。
			if( 201 == mode || 202 == mode ){
				//不显示可用数量与价格输入框
				canLabel.setVisibility(View.GONE);
				canInput.setVisibility(View.GONE);
				
				buyPriceLabel.setVisibility(View.GONE);
				priceInput.setVisibility(View.GONE);
			}
		}

		/**
		 * Builds the cash repayment form (mode 303): one currency entry in the spinner, every
		 * stock row hidden, read-only available and needed amounts, and an immediate queryLimits
		 * because no stock code is entered here to trigger one.
		 */
		private void setupCurrencyViews() {
			spiLabel.setText("币种");
			final String cur[] = {"人民币"};
			//注册监听器
			ArrayAdapter<String> curit = new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_item, cur);
			curit.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			selectSpinner.setAdapter(curit);
			selectSpinner.setOnItemSelectedListener(new MarginTransactionCurrencySelectListener(this));
			codeLabel.setVisibility(View.GONE);
			codeInput.setVisibility(View.GONE);
			
			buyPriceLabel.setVisibility(View.GONE);
			priceInput.setVisibility(View.GONE);
			
			buyQuantityLabel.setVisibility(View.GONE);
			quantityInput.setVisibility(View.GONE);
			
			stockNameLabel.setVisibility(View.GONE);
			stockNameInput.setVisibility(View.GONE);
			
			swellLimitView.setVisibility(View.GONE);
			dropLimitView.setVisibility(View.GONE);
			buy1View.setVisibility(View.GONE);
			sell1View.setVisibility(View.GONE);
			sellLimitLabel.setVisibility(View.GONE);
			dropLimitLabel.setVisibility(View.GONE);
			buy01Label.setVisibility(View.GONE);
			sell01Label.setVisibility(View.GONE);

			//直接还款需要显示的几个控件。
			canLabel.setText("可用金额");
			canInput.setEnabled(false);
			needLabel.setVisibility(View.VISIBLE);
			needInput.setVisibility(View.VISIBLE);
			needInput.setEnabled(false);
			alsoLabel.setVisibility(View.VISIBLE);
			alsoInput.setVisibility(View.VISIBLE);
			// The repay amount box is the only editable field left, so it gets the focus.
			alsoInput.requestFocus();
			
			confirmButton.setOnClickListener(new MarginTransactionCashRepayClickListener(this));
			//查询还款时的现金余额
			queryLimits();
			
		} 

		/**
		 * Builds the share repayment form (mode 306): a shareholder spinner with its own listener,
		 * hidden price and quantity rows, the repay quantity in alsoInput, and a relabelled button
		 * with OrderClickListener.
		 */
		private void setupRepayViews() {
			// 股东
			String[] sh = new String[TradeCodes.shareholders.length];
			for(int i=0; i<sh.length; i++)
			{
				sh[i] = TradeCodes.shareholders[i][1];
			}
			ArrayAdapter<String> shareholdersAdapter = new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_item, sh);
			shareholdersAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			selectSpinner.setVisibility(1);
			selectSpinner.setAdapter(shareholdersAdapter);
			selectSpinner.setOnItemSelectedListener(new MarginTransactionAccountSelectListener(this));
			
			buyPriceLabel.setVisibility(View.GONE);
			priceInput.setVisibility(View.GONE);
			
			buyQuantityLabel.setVisibility(View.GONE);
			quantityInput.setVisibility(View.GONE);
			
			canLabel.setText("最大可还");
			canInput.setEnabled(false);
			alsoLabel.setVisibility(View.VISIBLE);
	
			alsoLabel.setText("还券数量");
			alsoInput.setVisibility(View.VISIBLE);
			
			stockNameInput.setEnabled(false);
			stockNameInput.setTextColor(Color.GRAY);
			canInput.setTextColor(Color.GRAY);
			
			//设定股票代码的最大输入长度为 6
			InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(6);
			codeInput.setFilters(new InputFilter[] {lengthFilter});
			// Added before the pre-fill, as in setupStockViews, so a passed-in code goes through
			// StockCodeWatcher too.
			codeInput.addTextChangedListener(new StockCodeWatcher(this));
			if( null != stockCode && !stockCode.equals("") ){ codeInput.setText(stockCode); }
						
			
			confirmButton.setText("下单");
			
			confirmButton.setOnClickListener(new OrderClickListener(this));
			
			
		}
		


	/**
	 * 创建一个AlertDialog并显示。AlertDialog中显示委托摘要信息。
	 */
	final void showConfirmDialog() {
		// Reads selectedRow, so queryLimits must have filled it before this runs.
		String gu = "股东帐号：" + selectedRow[1] + "\n";
		String code = "股票代码：" + codeInput.getText().toString() + "\n";
		String name = "股票名称：" + stockNameInput.getText().toString() + "\n";
		String qty = "" + actionName + "数量："
				+ quantityInput.getText().toString();
		
		// Mode 306 hides the quantity row, so the summary shows the repay quantity from alsoInput.
		if(mode==306) {
			qty = "" + actionName + "数量："
				+ alsoInput.getText().toString();
		}
		
		StringBuffer content = new StringBuffer();
		
		content.append(gu);
		content.append(code);
		content.append(name);
		content.append(qty);
		
		// Mode 303 has no stock rows, so the stock summary is thrown away and only the currency
		// and the amount are shown.
		if(mode==303) {
			 content = new StringBuffer();
			 String currency="币种："+selectSpinner.getSelectedItem().toString()+"\n";
			 String re="还款金额："+alsoInput.getText().toString()+"\n";
			 content.append(currency);
			 content.append(re);
		}
		
		// The dialog sends nothing itself; confirming hands over to OrderConfirmListener.
		new AlertDialog.Builder(this)
				.setTitle("您确认" + actionName + "吗？")
				.setMessage(content.toString())
				.setPositiveButton(R.string.confirm, new OrderConfirmListener(this))
				.setNegativeButton(R.string.cancel, new MarginTransactionCancelListener(this))
				.show();
	}

	/**
	 * 获取所选股东信息，如股东号、股东名称。
	 * 
	 * @return 股东信息的字符串数组。
	 */
	final String[] getSelectedRow() {
		// An ArrayAdapter's item id equals its position, so this is the row index built in the
		// setup methods.
		int position = (int) selectSpinner.getSelectedItemId();

		// With no shareholders, two empty strings keep indexes 0 and 1 valid for callers, which
		// then send "" as fields 1019 and 1021.
		if (TradeCodes.shareholders.length == 0) {
			return new String[] { "", "" };
		} else {
			return TradeCodes.shareholders[position];
		}
	}

	/**
	 * 委托价等与标的股票相关的字段清空。
	 */
	final void resetStockFields() {
		// Clears quote-derived state and views but leaves codeInput, alsoInput and formatted as
		// they are.
		reqCode = null;
		priceLocked = false;
	
		priceInput.setText("");
		quantityInput.setText("");
		stockNameLabel.setText("股票名称");
		stockNameInput.setText("");
		canInput.setText("");
		swellLimitView.setText("");
		dropLimitView.setText("");
		buy1View.setText("");
		sell1View.setText("");
	}

	/**
	 * 重置所有编辑框中的内容和相关标签。
	 */
	final void resetAllFields() {
		reqCode = null;
		priceLocked = false;

		codeInput.setText("");
		priceInput.setText("");
		quantityInput.setText("");
		stockNameLabel.setText("股票名称");
		stockNameInput.setText("");
		// In mode 303 canInput holds the cash amount queried when the form opened, which no stock
		// field affects, so it is kept.
		if( mode != 303 ){canInput.setText("");}
		swellLimitView.setText("");
		dropLimitView.setText("");
		buy1View.setText("");
		sell1View.setText("");
		alsoInput.setText("");
	}
	
	/*
	 * 检查输入内容是否合规
	 * */
	private void checkInput(){
		// Only the stock modes are checked; 303 and 306 skip this. It only shows a toast and
		// returns no result.
		switch(mode){
		case 101:
		case 102:
		case 201:
		case 202:
		case 301:
		case 302:
		case 304:
		case 305:
			//先判断是否全为空
			if("".equals(stockCode)&&"".equals(quantity)&&"".equals(price)){
				Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT).show();
			}
			else {
				if( 6 != stockCode.length() ){
					Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	/*
	 * 下单请求函数
	 * */
	final void submitOrder() {
		// Fields are read again here so the request carries exactly what is on screen at submit
		// time.
		stockCode = codeInput.getText().toString();
		quantity = quantityInput.getText().toString();
		price = priceInput.getText().toString();
		
		TradeResponse response = null;
		
		// Field 1026 by mode: 101 and 102 use session 12134 with 0 and 1, 201 and 202 use 12150
		// with 1 and 2 and send no price, 301, 302, 303, 304, 305, 306 use 12026 with 1, 3, 5, 2,
		// 4, 6, the values queryLimits also sends for them.
		switch (mode) {
		case 101:
			checkInput();
			
			response = TradeCodes.createSession("12134")
					.put("1026", "0").put("1019", selectedRow[1])
					.put("1003", "").put("1036", stockCode)
					.put("1041", price).put("1040", quantity)
					.put("1021", selectedRow[0]);
	
			break;
		case 102:
			checkInput();
			response = TradeCodes.createSession("12134")
					.put("1026", "1").put("1019", selectedRow[1])
					.put("1003", "").put("1036", stockCode)
					.put("1041", price).put("1040", quantity)
					.put("1021", selectedRow[0]);
			break;
		case 201:
			checkInput();
			response = TradeCodes.createSession("12150")
					.put("1026", "1")
					.put("1019", selectedRow[1])
					.put("1021", selectedRow[0])
					.put("1003", "")
					.put("1036", stockCode)
					.put("1040", quantity);
			break;
		case 202:
			checkInput();
			
			response = TradeCodes.createSession("12150")
					.put("1026", "2")
					.put("1019", selectedRow[1])
					.put("1021", selectedRow[0])
					.put("1003", "")
					.put("1036", stockCode)
					.put("1040", quantity);
			break;
		case 301:
			checkInput();
			response = TradeCodes.createSession("12026")
				.put("1026", "1")
				.put("1019",selectedRow[1])
				.put("1021", selectedRow[0])
				.put("1003", "")
				.put("1036", stockCode)
				.put("1041", price)
				.put("1040", quantity);
			break;
		case 302:
			checkInput();
			response = TradeCodes.createSession("12026")
				.put("1026", "3")
				.put("1019",selectedRow[1])
				.put("1021", selectedRow[0])
				.put("1003", "")
				.put("1036", stockCode)
				.put("1041", price)
				.put("1040", quantity);
			break;
		case 303://直接还款
			{
				// Mode 303 skips checkInput and sends the repay amount from alsoInput as field
				// 1041, where stock modes send the price.
				String orderQty = alsoInput.getText().toString();
				flag1558 = 0;
				response = TradeCodes.createSession("12026")
					.put("1026", "5")
					.put("1019",selectedRow[1])
					.put("1021",selectedRow[0])
					.put("1003", "")
					.put("1036", stockCode)
					.put("1041", orderQty)
					.put("1040", quantity)
					.put("1028", 0)
					.put("1558",flag1558);
			}
			break;
		case 304:
			checkInput();
			response = TradeCodes.createSession("12026")
					.put("1026", "2").put("1019", selectedRow[1])
					.put("1021",selectedRow[0])
					.put("1003", "")
					.put("1036", stockCode)
					.put("1041", price)
					.put("1040", quantity);
			break;
		case 305:
			checkInput();

			response = TradeCodes.createSession("12026")
					.put("1026", "4").put("1019", selectedRow[1])
					.put("1021",selectedRow[0])
					.put("1003", "")
					.put("1036", stockCode)
					.put("1041", price)
					.put("1040", quantity);
			break;
		case 306:
		{
			// Mode 306 sends the repay quantity from alsoInput as field 1040 and a fixed "0" as
			// field 1041, as it has no price row.
			String orderQty = alsoInput.getText().toString();
			flag1558 = 0;
			response = TradeCodes.createSession("12026")
				.put("1026", "6")
				.put("1019",selectedRow[1])
				.put("1021",selectedRow[0])
				.put("1003", "")
				.put("1036", stockCode)
				.put("1041", "0")
				.put("1040", orderQty)
				.put("1558",flag1558);
		}
		break;
		}
		
		// One packet per request; key 4 routes the reply to the order branch of handleResponse.
		TradePacket[] tradePackets = { new TradePacket(response.toBytes()) };
		
		RequestPacket requestPacket = new RequestPacket(tradePackets, 21000, this.screenId);
		
		sendRequest(requestPacket, 4);
	}
	/*
	 * 处理外界事件
	 * */
	@Override
	public void onOptionItemSelected(int key) {
		
	}

	@Override
	public void buildMenu(Menu menu) {

		
	}

	/**
	 * 查询股票报价
	 */
	public void queryPrice() {
		// Asks for the quote of stockRef under key 2; handleResponse fills the name, limits, best
		// prices and price from the reply.
		TradeResponse response = TradeCodes.createSession("11102")
				.put("1003", "0").put("1036", stockRef)
				.put("1552", "1");
		TradePacket[] tradePackets = { new TradePacket(response.toBytes()) };
		RequestPacket requestPacket = new RequestPacket(tradePackets,
				21000, screenId);
		sendRequest(requestPacket, 2);
	}
/*
 * 向服务器请求信息响应函数。
 * */
	@Override
	public void handleResponse(ResponsePacket responsePacket) {
		// Replies are routed by the session key given to sendRequest: 2 quote, 3 available amount,
		// 4 order.
		TradePacket[] tradePackets = responsePacket.getRecords();

		// Replies under this key are dropped before the records are looked at.
		if (responsePacket.getSessionKey() == -1369) {
			return;
		} else {
			// With no records only an order reply tells the user, asking them to check today's
			// orders, since the order's outcome is unknown.
			if (tradePackets == null) {
				if (responsePacket.getSessionKey() == 4) {
					Toast timeoutToast = Toast.makeText(this,
							"　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。",
							Toast.LENGTH_SHORT);
					timeoutToast.setGravity(Gravity.CENTER, 0, 0);
					timeoutToast.show();
				}

				return;
			}
			// Only the first packet is parsed, and every value below is read from row 0.
			TradeResponse resp = TradeResponse.parse(tradePackets[0].getData());
			//处理报价
			if (responsePacket.getSessionKey() == 2) {
				if (!resp.isSuccess()) {
					showError(resp.getErrorMessage());
				} else if (resp.getRowCount() == 0) {
					return;
				} else {
					//获取证券市场代码
					String lastMarket = resp.getValue(0, "1021");
					// Each row whose column 0 equals the reply's 1021 value is selected in turn,
					// so the last match wins unless a match has "1" in column 2, which stops the
					// loop; matches at rows 1 and 3 with row 1 flagged select row 1, with neither
					// flagged row 3.
					for (int i = 0, length = TradeCodes.shareholders.length; i < length; i++) {
						if (TradeCodes.shareholders[i][0].equals(lastMarket)) {
							String flag = TradeCodes.shareholders[i][2];
							if (flag != null && flag.equals("1")) {
								selectSpinner.setSelection(i);
								break;
							}
							selectSpinner.setSelection(i);
						}
					}

					// A passed-in account beats the market match when column 1 of some row equals
					// it.
					if (account != null && !account.equals("")) {
						for (int i = 0; i < TradeCodes.shareholders.length; i++) {
							if (account.equals(TradeCodes.shareholders[i][1])) {
								selectSpinner.setSelection(i);
								break;
							}
						}
					}
					reqCode = resp.getValue(0, "1003");
					String price = resp.getValue(0, "1181");
					String cs = resp.getValue(0, "1178");
					// The price is formatted with the 1178 value, stripped of spaces and formatted
					// again with the stripped value; the second result is the one kept.
					String t = TradeCodes.formatAmount(price, cs);
					price = TradeCodes.removeSpaces(t);
					cs = TradeCodes.removeSpaces(cs);
					//格式化价格
					String format = TradeCodes.formatAmount(price, cs);
					
					// This colour is replaced below before any view uses it; only the limit views
					// get a computed colour.
					colorValue = NumberFormatter.compareColor(format, cs);
					formatted = format;
					//设置股票名称
					stockNameInput.setText(resp.getValue(0, "1037"));
					//涨停
					String d = resp.getValue(0, "1172");
					colorValue = NumberFormatter.compareColor(d, cs);
					swellLimitView.setText(d);
					swellLimitView.setTextColor(colorValue);
					//跌停
					String dr = resp.getValue(0, "1173");
					colorValue = NumberFormatter.compareColor(dr, cs);
					dropLimitView.setText(dr);
					dropLimitView.setTextColor(colorValue);
					//买1
					buy1View.setText(resp.getValue(0,  "1156"));
					// Best bid and ask use fixed red and green rather than compareColor.
					buy1View.setTextColor(Color.RED);
					//卖1
					sell1View.setText(resp.getValue(0, "1167"));
					sell1View.setTextColor(Color.GREEN);
					
					// The limit query depends on this quote (reqCode and formatted), so it is
					// deferred to the next loadData() rather than sent from here.
					needRefresh = true;

					// A locked price keeps the user's own entry; otherwise the quote price with
					// trailing zeros trimmed is written in.
					if (priceLocked == false) {
						priceInput.setText(TradeCodes.trimZeros(formatted));
					}
				}

			
			// 可买/可卖数
			} else if (responsePacket.getSessionKey() == 3)  {
				// Modes 201 and 202 never send key 3, as queryLimits returns early for them, so
				// they have no case here.
				if (!resp.isSuccess()) {
					showError(resp.getErrorMessage());
				} else {
					switch( mode ){
					case 101:
					case 102:
						{
							// Modes 101 and 102 read field 1061 and show "0" when it is absent.
							String tem=resp.getValue(0,"1061");
							if(tem==null){tem="0";}
							canInput.setText(tem);
						}
						break;
					case 301:
					case 302:
					case 304:
					case 305:
					case 306:
						{
							String can = resp.getValue(0, "1462");
							canInput.setText(can);
						}
						break;
					case 303://直接还款
						{
							// Mode 303 also shows field 1568 in the needed-amount box.
							String can =resp.getValue(0, "1462");
							canInput.setText(can);
							String money=resp.getValue(0, "1568");
							needInput.setText(money);
						}
						break;
					}
				}

			// 提交委托
			} else if (responsePacket.getSessionKey() == 4) {
				// This cancels the "submitting" toast from showMessageRes before the result is shown, so
				// the two messages do not overlap.
				if (toast != null) { toast.cancel(); }

				// On success the contract number from field 1042 is shown.
				if (resp.isSuccess()) {
					showAlert("　　委托请求提交成功。合同号为：" + resp.getValue(0, "1042"), true); 
				} else {
					showError(resp.getErrorMessage());
				}
			}
		}
	}

@Override
public void handleError(Exception exception) {
	
}

@Override
public void initViews() {
	// Mode, code and account are read before the layout is built, because the setup methods below
	// use them.
	Bundle b = getIntent().getExtras();
	mode = b.getInt("margin_trading_mark");
	stockCode = b.getString("scode");
	account = b.getString("saccount");
	
	setContentView(R.layout.margin_transaction);
	
	CustomTitle topbar = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
	topbar.setTitle(MarginTradeUtils.getTitle(mode));
	
	spiLabel=(TextView)findViewById(R.id.margin_spistr);
	codeLabel=(TextView)findViewById(R.id.mar_code);
	buyPriceLabel=(TextView)findViewById(R.id.margin_BuyPriceStr);
	buyQuantityLabel=(TextView)findViewById(R.id.margin_BuyQuanyityStr);
	canLabel=(TextView)findViewById(R.id.margin_CanStr);
	stockNameLabel=(TextView)findViewById(R.id.margin_StockNameStr);
	needLabel=(TextView)findViewById(R.id.margin_needstr);
	alsoLabel=(TextView)findViewById(R.id.margin_alsostr);
	
	selectSpinner=(Spinner)findViewById(R.id.margin_select);
	codeInput=(EditText)findViewById(R.id.margin_StockCode);
	priceInput=(EditText)findViewById(R.id.margin_StockPrice);
	quantityInput=(EditText)findViewById(R.id.margin_StockQuanyity);
	stockNameInput=(EditText)findViewById(R.id.margin_StockName);
	canInput=(EditText)findViewById(R.id.margin_can);
	needInput=(EditText)findViewById(R.id.margin_need);
	alsoInput=(EditText)findViewById(R.id.margin_also);
	swellLimitView=(TextView)findViewById(R.id.margin_SwellLimit);
	dropLimitView=(TextView)findViewById(R.id.margin_DropLimit);
	buy1View=(TextView)findViewById(R.id.margin_Buy_1);
	sell1View=(TextView)findViewById(R.id.margin_Sell_1);
	
	
	confirmButton=(Button)findViewById(R.id.margin_certain);
	sellLimitLabel=(TextView)findViewById(R.id.mar_strSellLimt);
	dropLimitLabel=(TextView)findViewById(R.id.mar_strDropLimit);
	buy01Label=(TextView)findViewById(R.id.mar_strBuy01);
	sell01Label=(TextView)findViewById(R.id.mar_strSell01);
	// The labels are set before the setup switch since setupStockViews and the dialog use them.
	String mStr[] = MarginTradeUtils.getLabels(mode);
	actionName = mStr[0];
	altActionName = mStr[1];
	
	// A mode outside these cases runs no setup method and leaves the layout as inflated.
	switch(mode){
	case 101:
	case 102:
	case 201:
	case 202:
	case 301:
	case 302:
	case 304:
	case 305:
		this.setupStockViews();
		break;
	case 303:
		this.setupCurrencyViews();
		break;
	case 306:
		this.setupRepayViews();
		break;
	}
	
}

@Override
public void loadData() {
	// The flag is cleared after the query, so a quote reply causes one limit query on the next
	// loadData call.
	if(needRefresh){
		queryLimits();
		needRefresh=false;
	}
	
}
/*
 * 查询可买卖数
 * */
public void queryLimits() {
	// Modes 201 and 202 return before selectedRow is assigned, so their orders use whatever row
	// was stored before.
	if (201 == mode || 202 == mode) { return; }
	
	// Refreshes the row from the spinner; submitOrder and showConfirmDialog read this stored copy.
	this.selectedRow = this.getSelectedRow();
	TradeResponse response = null;
	
	switch(mode) {
	case 101:
		// Mode 101 relies on the last quote: its reqCode ("0" if none came yet), stockRef and
		// formatted price.
		response = TradeCodes.createSession("11110")
		.put("1019", selectedRow[1])
		.put("1021", selectedRow[0])
		.put("1003", this.reqCode == null ? "0" : this.reqCode)
		.put("1036", this.stockRef)
		.put("1041", this.formatted)
		.put("1078", "0")
		.put("1247", "0")
		.put("1552", "1");
		break;
	case 102:
		// Mode 102 uses another session and sends only column 1 of the row, with 1026 set to "2".
		response = TradeCodes.createSession("12130")
		.put("1019",selectedRow[1])
		.put("1036", this.stockRef)
		.put("1206", "0")
		.put("1277","1")
		.put("1552", "1")
		.put("1026", "2");
		break;
	case 301:
		// Modes 301 to 306 read code and price from the boxes, overwriting the fields, and differ
		// only in field 1026.
		stockCode=codeInput.getText().toString();
		price=priceInput.getText().toString();
		response = TradeCodes.createSession("12124")
		.put("1019",selectedRow[1])
		.put("1021", selectedRow[0])
		.put("1036", stockCode)
		.put("1041", price)
		.put("1026", "1")
		.put("1552", "1");
		break;
	case 302:
		stockCode=codeInput.getText().toString();
		price=priceInput.getText().toString();
		response = TradeCodes.createSession("12124")
		.put("1019",selectedRow[1])
		.put("1021", selectedRow[0])
		.put("1036", stockCode)
		.put("1041", price)
		.put("1026", "3")
		.put("1552", "1");
		break;
	case 303:
		stockCode=codeInput.getText().toString();
		price=priceInput.getText().toString();
		response = TradeCodes.createSession("12124")
		.put("1019",selectedRow[1])
		.put("1021", selectedRow[0])
		.put("1036", stockCode)
		.put("1041", price)
		.put("1026", "5")
		.put("1552", "1");
		break;
	case 304:
		stockCode=codeInput.getText().toString();
		price=priceInput.getText().toString();
		response = TradeCodes.createSession("12124")
		.put("1019",selectedRow[1])
		.put("1021", selectedRow[0])
		.put("1036", stockCode)
		.put("1041", price)
		.put("1026", "2")
		.put("1552", "1");
		break;
	case 305:
		stockCode=codeInput.getText().toString();
		price=priceInput.getText().toString();
		response = TradeCodes.createSession("12124")
		.put("1019",selectedRow[1])
		.put("1021", selectedRow[0])
		.put("1036", stockCode)
		.put("1041", price)
		.put("1026", "4")
		.put("1552", "1");
		break;
	case 306:
		stockCode=codeInput.getText().toString();
		price=priceInput.getText().toString();
		response = TradeCodes.createSession("12124")
		.put("1019",selectedRow[1])
		.put("1021", selectedRow[0])
		.put("1036", stockCode)
		.put("1041", price)
		.put("1026", "6")
		.put("1552", "1");
		break;
	}
	// Key 3 sends the reply to the available-amount branch of handleResponse.
	TradePacket[] tradePackets = { new TradePacket(response.toBytes()) };
	RequestPacket requestPacket = new RequestPacket(tradePackets,
			21000, screenId);
	sendRequest(requestPacket, 3);
}

@Override
public void release() {
	
}
/*
 * 按类型在页面中央显示提示。
 * */
@Override
public void showMessageRes(int key) {
	// Keys 0 and 1 show the same texts as checkInput but centred; any other key shows the
	// submitting notice. Each toast is stored so the order reply can cancel it.
	switch(key){
	case 0:
		toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", 
				Toast.LENGTH_SHORT); 
	    toast.setGravity(Gravity.CENTER , 0, 0); 
	    toast.show();
		break;
	case 1:
		toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", 
				Toast.LENGTH_SHORT); 
	    toast.setGravity(Gravity.CENTER , 0, 0); 
	    toast.show();
		break;
	default:
		toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", 
				Toast.LENGTH_SHORT); 
	    toast.setGravity(Gravity.CENTER , 0, 0); 
	    toast.show();
	    break;
	}
}
}
