/*
 * Order-entry screen for foreign-market stocks that buys (screenId 0), sells (1) or modifies an
 * existing order (2). It sends two kinds of requests through the same windowId: quote requests
 * (2939 base info, 2940 current price, 2204 depth, with 2943 search lists also decoded) and trade
 * sessions built with TradeCodes. Every reply comes back through handleResponse, which fills the
 * form and may chain further requests. A bare 2939 lookup from requestStockInfo triggers the
 * three-part requestQuoteDetail, and its reply fills the price and then calls requestOrderPrice
 * for the available quantity. Shared state includes stockCode, stockList (holdings rows for the
 * current market), selectedIndex, entrustModes and the isRequestPending gate.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TlineTitle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntrustForeign extends WindowsManagerTrade {
	/**
	 * Code and price last sent by requestOrderPrice. A buy-side query is skipped when both still
	 * match the current input.
	 */
	private String lastRequestPrice = "";
	private String lastRequestCode = "";
	/**
	 * Set when requestOrderPrice sends and cleared by handleResponse or handleError. While true,
	 * no further price or quantity query is sent.
	 */
	private boolean isRequestPending = false;
	private Boolean isModifyMode= false;
	// 本界面打开期间为真，TlineTitle 据此紧凑显示
	public static boolean compactMode = false;
	Boolean flagTrue=true;
	
	private CustomTitle titleBar;
	private LinearLayout layout04;
	private DisplayMetrics displayMetrics;
	private LinearLayout hkMinPriceLayout;
	private LinearLayout buySellLayout;
	/**
	 * Gates setupEntrustSpinner. When false, the quote-mode spinner is neither filled nor given
	 * its listener.
	 */
	public boolean inputEnabled = true;

	public boolean isInitialized = true;
	/**
	 * False after requestStockInfo and true after requestQuoteDetail. A 2939 reply arriving while
	 * false is treated as a plain lookup and answered with the full three-part request.
	 */
	private boolean isRequestingBase = false;
	int mode;
    private TextView operateNumText;
	TextView canNumText;
	private TextView canMoneyText;
	private TextView priceModeText;
	TextView stockCodeText;
    TextView stockNameText;
    /**
     * 0 is buy, 1 is sell and 2 is modify, as the titles in showConfirmDialog and the setup in
     * initViews use it.
     */
    int screenId;
    // 请求所用的界面号
    int windowId;
    /**
     * Lot size taken from the last field of the 2939 reply. It is set only for codes starting with
     * HK or HH.
     */
    BigDecimal perStockQty;
    private Spinner entrustTypeSpinner;
	 private ArrayAdapter<String> entrustAdapter = null;
    EditText priceEdit;
    private ImageView priceMinusBtn;
    private ImageView priceAddBtn;
	private ImageView numMinusBtn;
	private ImageView numPlusBtn;
	 private View layout03;
    EditText quantityEdit;
	private ForeignHandler uiHandler;
	private CountDownTimer priceTimer;
    private AlertDialog messageDialog;
    private boolean hasPendingQuery;
    private String totalAmountText;
    private String upperCode;
    /**
     * Filled lazily by requestOrderPrice from getAccountInfo when still null.
     */
    String[] accountInfo;
    String extraCode;
    private String[] stockNames;
    private int[] marketTypes;
    private String[] stockSymbols;
    private boolean[] stockFlags;
    private int marketType;
    private LinearLayout stockCodeLayout;
	/**
	 * Decimal count from the 2939 reply. It is used to format the 2940 close and the 2204 depth
	 * prices that follow in the same response.
	 */
	private int precision = 0;
    String stockCode = "";
	/**
	 * Rows of TradeLogin.holdings whose market letter matches the current stock, built by
	 * loadHoldingsFor. selectedIndex picks the row whose market and board values are sent with
	 * orders.
	 */
	List<Map<String, Object>> stockList = null;

    private Spinner accountSpinner;
    private View totalAmountView;
	PopupWindow priceInfoPopup;
	PopupWindow totalAmountPopup;
    private  String contractNo = "";
    private int requestType = -1;
    private String lastNote = "";
    String initialCode = "";
    private String initialAccount = "";
    private String initialPrice  = "";
	boolean priceReady = false;
	private boolean orderSubmitted = false;
	/**
	 * Index into stockList. It lines up with the entrustModes spinner entries because both are
	 * built from the same rows.
	 */
	int selectedIndex = 0;
	String[] stockCodes;
	private String lastQuantity = "";
	private double lastRatio = 0;
	private String tradeAction = "";
	private String availableLabel = "";
	/**
	 * Kind of the last request sent (for example 11116). handleError picks its message from this,
	 * and every response resets it to -1.
	 */
	private int pendingRequest = -1;
    private int decimalDigits = 2;
	private String orderFlagOne="1";
    private String zeroCode = "0";
    /**
     * Falls back to built-in defaults when TradeLogin has not supplied the 15003 column set.
     * Headers and ids pair up by index.
     */
    private String[] columnHeaders = TradeLogin.titles15003 == null
    		? new String[] {"股票名称", "股票余额", "可用股数", "最新价", "成本价", "买卖盈亏", "股票市值", "股票代码"}
    		: TradeLogin.titles15003;
    private String[] columnIds = TradeLogin.ids15003 == null
    		? new String[] {"1037", "1060", "1061", "1181", "1062", "1064", "1065", "1036"}
    		: TradeLogin.ids15003;
    private int defaultSetting = AppState.defaultSetting;
    private int startRow = 0;
    private int endRow = 0;
	/**
	 * Price tick chosen by updatePriceStep from the current price band.
	 */
	BigDecimal priceStep;
	TextView perStockNumText;
	TextView minPriceMarginText;
	private TlineTitle priceLineTitle;
	private TextView buyPriceText;
	private TextView sellPriceText;
	private TextView buyNumText;
	private TextView sellNumText;
	/**
	 * Formatted limit prices from the 2939 reply. They are "--" when the server sends zero and ""
	 * before any reply, and buildOrderWarning skips both.
	 */
	private String upLimitPrice = "";
	private String downLimitPrice = "";
	/**
	 * Spinner labels for the quote modes. A single blank entry stands for "no holdings rows".
	 */
	private String entrustModes[] = new String[] {""};
    /**
     * Sent as field 1316 by sendCheckOrder.
     */
    String orderType="0";
    /**
     * In modify mode these come from the intent bundle. requestOrderPrice and sendRevokeRequest
     * read them instead of a holdings row.
     */
    private String holderCode = "";
    private String boardCode = "";
	private String savedPrice = "";
	private String savedQuantity = "";
    /**
     * "0" or "1" from bundle key 1026 in modify mode. "1" is handled like the sell screen when
     * choosing quantity fields and queries.
     */
    String entrustDirection = "";
	/**
	 * Field read by updatePriceStep in the HK branch of handleResponse. The 2940 parsing uses a
	 * local of the same name, so it never writes this field.
	 */
	String lastPrice = "";
	Handler timerHandler = null;
	Runnable timerTask = null;
	boolean isTimerRunning = false;
	/**
	 * When true, inPriceRange treats the upper bound as exclusive. The HK branch of handleResponse
	 * sets it before computing the tick.
	 */
	boolean isInverseRange = false;

	/**
	 * Rounds to the nearest pixel. For example, 60dp at density 2.0 gives 120.5, which truncates
	 * to 120, and 18dp at density 1.5 gives 27.5, which becomes 27.
	 */
	private int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int)((dp * density) + 0.5f);
	}

	/**
	 * Lower bound is always inclusive. The upper bound is inclusive by default, exclusive when
	 * isInverseRange is set, and absent when high is null. With inclusive bounds, 0.25 lies in [0,
	 * 0.25]; with isInverseRange it fails [0, 0.25) and matches [0.25, 0.5) instead.
	 */
	private boolean inPriceRange(BigDecimal price, Double low, Double high) {
		boolean hasUpper = false;
		BigDecimal lowBd = BigDecimal.valueOf(low.doubleValue());
		if(high != null) {
			BigDecimal highBd = BigDecimal.valueOf(high.doubleValue());
			if(isInverseRange) {
				if(price.compareTo(lowBd) != -1 && highBd.compareTo(price) == 1) {
					hasUpper = true;
				} else {
					hasUpper = false;
				}
			} else if (price.compareTo(lowBd) != -1 && highBd.compareTo(price) != -1) {
				hasUpper = true;
			} else {
				hasUpper = false;
			}
		} else if (price.compareTo(lowBd) != -1) {
			hasUpper = true;
		} else
		{
			hasUpper = false;
		}
		return hasUpper;
	}
	/**
	 * Bands are tested from lowest to highest and the first match wins, so a boundary price lands
	 * in the lower band unless isInverseRange is set. For example, price 10 gives a 0.01 step
	 * normally and 0.02 when inverse. A negative price matches no band and leaves priceStep
	 * unchanged.
	 */
	void updatePriceStep(BigDecimal price) {
		if (inPriceRange(price, Double.valueOf(0d), Double.valueOf(0.25d))) {
			priceStep = BigDecimal.valueOf(0.001d);
		} else if (inPriceRange(price, Double.valueOf(0.25d),
				Double.valueOf(0.5d))) {
			priceStep = BigDecimal.valueOf(0.005d);
		} else if (inPriceRange(price, Double.valueOf(0.5d),
				Double.valueOf(10d))) {
			priceStep = BigDecimal.valueOf(0.01d);
		} else if (inPriceRange(price, Double.valueOf(10d), Double.valueOf(20d))) {
			priceStep = BigDecimal.valueOf(0.02d);
		} else if (inPriceRange(price, Double.valueOf(20d),
				Double.valueOf(100d))) {
			priceStep = BigDecimal.valueOf(0.05d);
		} else if (inPriceRange(price, Double.valueOf(100d),
				Double.valueOf(200d))) {
			priceStep = BigDecimal.valueOf(0.1d);
		} else if (inPriceRange(price, Double.valueOf(200d),
				Double.valueOf(500d))) {
			priceStep = BigDecimal.valueOf(0.2d);
		} else if (inPriceRange(price, Double.valueOf(500d),
				Double.valueOf(1000d))) {
			priceStep = BigDecimal.valueOf(0.5d);
		} else if (inPriceRange(price, Double.valueOf(1000d),
				Double.valueOf(2000d))) {
			priceStep = BigDecimal.valueOf(1d);
		} else if (inPriceRange(price, Double.valueOf(2000d),
				Double.valueOf(5000d))) {
			priceStep = BigDecimal.valueOf(2d);
		} else if (inPriceRange(price, Double.valueOf(5000d), null)) {
			priceStep = BigDecimal.valueOf(5d);
		}
	}

	private void initEntrustType() {
		priceModeText = (TextView) findViewById(R.id.foreign_TextView7);
		priceModeText.setText("报价方式");

		entrustTypeSpinner = (Spinner) findViewById(R.id.foreign_spinner2);


		setupEntrustSpinner();

	}

	/**
	 * Asks for the holdings list only when the TradeLogin cache is empty. The last argument
	 * follows StockChartPage.hasLoaded, and the rows are stored when the 15049 reply arrives in
	 * handleResponse.
	 */
	private void requestAccountList() {
		if (TradeLogin.holdings==null ||TradeLogin.holdings.size()==0){

		TradeResponse tResponse = TradeCodes.createSession("15048");
		TradePacket [] tPackets = new TradePacket[1];
		tPackets[0] = new TradePacket(tResponse.toBytes());
		RequestPacket request = new RequestPacket(tPackets, 21000, windowId);
		if (StockChartPage.hasLoaded){
			enqueueRequestFlagged(request, 10, true);
		}else{
			enqueueRequestFlagged(request, 10, false);
		}
		}
	}
	/**
	 * Needs inputEnabled and a bound spinner. Only then is the spinner filled and given its
	 * selection listener.
	 */
	final void setupEntrustSpinner() {
		if (inputEnabled) {
			if (entrustTypeSpinner != null&& getAccountInfo() != null) {

				refreshEntrustSpinner();

			   entrustTypeSpinner.setOnItemSelectedListener(new ForeignItemSelectedListener(this));
			}
		}
	}
	/**
	 * Rebuilds the adapter from entrustModes on each call. For HK or HH codes it preselects the
	 * first stockList row whose extraKeyA value is "e"; otherwise it selects item 0. On the sell
	 * screen, or a sell-side modify, with holdings present, it also sends requestOrderPrice.
	 */
	private void refreshEntrustSpinner( ) {
		int index=0;
		entrustAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, entrustModes);
		entrustAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		entrustTypeSpinner.setAdapter(entrustAdapter);
		if((stockCode.startsWith("HK") || stockCode.startsWith("HH"))&& entrustModes.length>0 && stockList!=null){
			for(int i = 0;i<stockList.size();i++){
				if(stockList.get(i).get(TradeLogin.extraKeyA).equals("e")){
					index = i;
					break;
				}
			}
		}  
		entrustTypeSpinner.setSelection(index);
		if(screenId==1||(screenId==2&&entrustDirection.equals("1"))){
			if(stockList!=null &&stockList.size()>0){
			requestOrderPrice();}				
		}
	}
	/**
	 * True for any selection except the first entry. showConfirmDialog then leaves out the price
	 * line and the limit and quantity warnings.
	 */
	final boolean hasEntrustMode() {
		int index = entrustTypeSpinner.getSelectedItemPosition();
		return index!=0;
	}
	
	/**
	 * Collects code, name, quote mode, price (only when the first mode is selected) and quantity.
	 * The title follows screenId, and the listener classes act on confirm or cancel.
	 */
	final void showConfirmDialog(){
		String message = "";
		String title = "";
		message += "证券代码:" + stockCodeText.getText().toString()+ "\n";
		message += "证券名称:" +stockNameText.getText().toString()+ "\n";		
		message += "委托方式:" +entrustModes[this.entrustTypeSpinner.getSelectedItemPosition()]+ "\n";	
		if(!hasEntrustMode()){	
		message += this.tradeAction + "价格:" + priceEdit.getText().toString()+ "\n";
		}
		message += this.tradeAction + "数量:" + quantityEdit.getText().toString()+ "\n";
		if(!hasEntrustMode())
			message += buildOrderWarning();
		if(screenId == 0)
			title = "您确认买入吗？";
		else if(screenId == 1)
			title = "您确认卖出吗？";
		else
			title = "您确认改单吗？";
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.confirm, new ForeignConfirmClickListener(this))
		.setNegativeButton(R.string.cancel, new ForeignCancelClickListener(this))
		.show();
	}
	/**
	 * Empty fields count as 0, so an empty available count makes any positive quantity exceed it.
	 * For example, with an upper limit of 10.00, price 10.5, quantity 600 and available 500, two
	 * lines are appended followed by the closing sentence. With no problems the result is "".
	 */
	private String buildOrderWarning() {
		StringBuffer warning = new StringBuffer("");
		boolean isOutOfRange = false;

		String priceStr = priceEdit.getText().toString();
		String quantityStr = quantityEdit.getText().toString();
		String canNumStr = canNumText.getText().toString();
		double price = 0;	
		double quantity = 0;
		double maxQuantity = 0;

		if (!priceStr.equals(""))
			price = GraphicsUtil.parseDouble(priceStr);
		if (!quantityStr.equals(""))
			quantity = GraphicsUtil.parseDouble(quantityStr);
		if (!canNumStr.equals(""))
			maxQuantity = GraphicsUtil.parseDouble(canNumStr);

		if(!upLimitPrice.equals("") && !upLimitPrice.equals("--") && price > GraphicsUtil.parseDouble(upLimitPrice)) {
			isOutOfRange = true;
			warning.append(tradeAction + "的价格高于涨停价，\n");
		}

		if(!downLimitPrice.equals("") && !downLimitPrice.equals("--") && price < GraphicsUtil.parseDouble(downLimitPrice)) {
			isOutOfRange = true;
			warning.append(tradeAction + "的价格低于跌停价，\n");
		}

		if(quantity > maxQuantity) {
			isOutOfRange = true;
			warning.append(tradeAction + "的数量大于最大" + availableLabel + "，\n");
		}

		if(isOutOfRange) {
			warning.append("交易可能不会成功。");
		}
		return warning.toString();
	}
    /**
     * Modify mode keeps the stock and holdings and only clears the available count for direction
     * "0". The other screens drop the stock, empty stockList and reset the spinner to a single
     * blank entry. Both paths clear the inputs and hide the quote panels.
     */
    final void resetInput(){
		if(screenId==2){
			if(screenId == 2  && entrustDirection.equals("0") ){
				canNumText.setText("");
			}
		}else{ 
			stockNameText.setText("");
			stockCodeText.setText("");
			stockCode = "";
			if(stockList==null){
				stockList =new ArrayList<Map<String,Object>>();
			}
			if(stockList.size()>0){
				stockList.clear();
			}
			entrustModes = new String[] {""};
			refreshEntrustSpinner();
			canNumText.setText("");
		}
		priceEdit.setText("");
		quantityEdit.setText("");
		lastPrice = "";
		lastQuantity = "";
		priceLineTitle.setVisibility(View.GONE);
		hkMinPriceLayout.setVisibility(View.GONE);
		buySellLayout.setVisibility(View.GONE);
		if(totalAmountPopup!=null&&totalAmountPopup.isShowing()){
			totalAmountPopup.dismiss();
		}
    }
    final void clearInputs(){
		stockNameText.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		canNumText.setText("");
    }
    /**
     * Uses the selected item id as an index into TradeCodes.shareholders. When there are no
     * shareholders it returns three empty strings.
     */
    final String[] getAccountInfo() {
        int position = (int) accountSpinner.getSelectedItemId();
        if(TradeCodes.shareholders.length==0){
        	return new String[]{"","",""};
        }else{
        	return TradeCodes.shareholders[position];
        }

    }

    private byte state = 1;
    protected boolean isFirstLoad = true;
	protected int selectedRow = 0;
    protected int selectedCol = 0;
    protected int selectedGroup = 0;
    public String[][] tableData = null;
    public int[][] tableTypes = null;
	private float marginRatio = 0;
	 /**
	  * Sets isRequestingBase first so the 2939 part of the reply is parsed in full rather than
	  * treated as a plain lookup. All three sub-requests carry the same code in one packet.
	  */
	 final void requestQuoteDetail() {
	    	isRequestingBase = true;
	    	String code = stockCode;
	        if (code != null) {
	            RequestPacket2[] requests = new RequestPacket2[3];
	            requests[0] = new RequestPacket2(2939);
	            requests[0].writeString(code);
	            
	            requests[1] = new RequestPacket2(2940);
	            requests[1].writeString(code);

	            requests[2] = new RequestPacket2(2204);
	            requests[2].writeString(code);
	            RequestPacket request = new RequestPacket(requests, windowId);
				enqueueRequestQuiet(request,true);
	        }
	    }
 /**
  * The popup and its view are created once and reused. A showing popup is dismissed before it is
  * shown again.
  */
 final void showTotalAmount() {
		 
		 if(totalAmountView==null){
		 totalAmountView = View.inflate(this, R.layout.entrustforeign_totalamount_layout, null);
		 }
		 int width = displayMetrics.widthPixels;
		 if(totalAmountPopup==null){
		 totalAmountPopup = new PopupWindow(totalAmountView, width,
				dpToPx(60), false);
		 }
		 if(totalAmountPopup.isShowing()){
			 totalAmountPopup.dismiss();
		 }
		 TextView  totalAmountTv =	(TextView) totalAmountView.findViewById(R.id.entrustForeign_total);
		 // Both fields must hold plain numbers, because the BigDecimal constructor throws
		 // NumberFormatException on "" or "--".
		 BigDecimal priceValue = new BigDecimal(priceEdit.getText().toString());
		 BigDecimal quantityValue = new BigDecimal(quantityEdit.getText().toString());
		 // Exact BigDecimal product. For example, 12.34 × 200 gives "2468.00" before the currency
		 // prefix is added.
		 String totalAmount = priceValue.multiply(quantityValue).toString();
		 
		 int rightWidth = width - dpToPx(30);
		if (stockCode.startsWith("HK") || stockCode.startsWith("HH")){
			totalAmount = "HKD" + totalAmount; 
		}else if (stockCode.startsWith("SH")) {
			totalAmount = "RMB" + totalAmount;
		} else if (stockCode.startsWith("NY") || stockCode.startsWith("NS")){
	        totalAmount = "USD" + totalAmount;
		}
		// Text measured at 18dp that overflows the width minus 30dp is shortened by ellipsizeText.
		// That method writes totalAmountText instead of returning a value.
		if (GraphicsUtil.measureTextScaled(totalAmount, dpToPx(18)) > rightWidth) {
			ellipsizeText(totalAmount, rightWidth);
		} else {
			totalAmountText = totalAmount;
		}
		totalAmountTv.setText(totalAmountText);
		totalAmountPopup.showAsDropDown(operateNumText,0,dpToPx(0));
		totalAmountPopup.update();
	}

 /**
  * Skips prices "--" and "-" and any call made while a query is pending. The sell screen and a
  * sell-side modify always send. The other screens send only when the code or the numeric price
  * differs from the last one sent, so "300" after "300.0" sends nothing. The price field must
  * parse as a BigDecimal.
  */
 final void requestOrderPrice() {
     String priceStr = AppUtils.stripMarketPrefix(stockCodeText.getText().toString());
	 String stockPrice = priceEdit.getText().toString();
		Log.d("aaaaaa", "lastRequestPrice=" +lastRequestPrice+"    stockPrice="+stockPrice);
		if(!stockPrice.equals("--") && !stockPrice.equals("-")){
		if(!isRequestPending){
			if(screenId == 1|| (screenId==2 &&(entrustDirection.equals("1")))||!(priceStr.equals(lastRequestCode))
					||(new BigDecimal(stockPrice).compareTo(new BigDecimal(lastRequestPrice))!=0)){
				Log.d("aaaaaa", "send");
		 // The pending flag and the last code and price are recorded before sending, so a repeat
		 // call is blocked until handleResponse or handleError clears the flag.
		 pendingRequest = 11116;
		 isRequestPending = true;
		 lastRequestCode = priceStr;
		 lastRequestPrice = stockPrice;
         if(accountInfo == null) {
				accountInfo = getAccountInfo();
			}
         String shareholder ="";
         String boardCode ="";
         if(stockList!=null && stockList.size()>0){
         shareholder = stockList.get(selectedIndex).get(TradeLogin.marketKey).toString();
         boardCode = stockList.get(selectedIndex).get(TradeLogin.boardKey).toString();
         }
         TradeResponse tResponse;
         String tempType="";
         // Modify mode takes the direction from the original order and the 1003 value from the
         // bundle. The other screens use screenId as the direction.
         if(screenId==2){
        	 tempType=entrustDirection;
        	 shareholder = holderCode;
         }else{
         tempType=String.valueOf(screenId);
         }
         // Direction "0" sends session 15054 with direction, market, board, code and price. Any
         // other direction sends 15002 with only market and code.
         if(tempType.equals("0")){
         tResponse = TradeCodes.createSession("15054")
				.put("1026", String.valueOf(tempType))
				.put("1003",shareholder)
				.put("1019",boardCode)
                .put("1036", priceStr).put("1041", stockPrice);
         }else{
        	 tResponse = TradeCodes.createSession("15002")
         			    .put("1003", shareholder)
                        .put("1036", priceStr);
         }
         TradePacket[] packets = new TradePacket[1];
         packets[0] = new TradePacket(tResponse.toBytes());
         enqueueRequestFlagged(new RequestPacket(packets, 21000, windowId), 4, false);
   }}}
    }
 final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(stockCodeText.getWindowToken(), 0);
	}
	// Trims the text one character at a time until it fits, then appends an ellipsis
	private void ellipsizeText(String text, int maxWidth) {
		
		if (GraphicsUtil.measureTextScaled(text, dpToPx(18)) > maxWidth) {
			ellipsizeText(text.substring(0, text.length() - 1), maxWidth);
		} else {
			// The result goes into totalAmountText, which showTotalAmount reads right after this
			// returns.
			totalAmountText = text + "...";
		}
	}

@Override
    public void onOptionItemSelected(int i) {

    }

    @Override
    public void buildMenu(Menu menu) {
      
  }
    

	/**
	 * runOnUiThread runs the message runnable on the UI thread, posting it when called from
	 * another thread.
	 */
	private void showNetworkMessage(String msg) {
		runOnUiThread(new ForeignMessageRunnable(this,msg));
	}

	/**
	 * Maps the code prefix to a holdings market letter: HK or HH gives K, NS or NY gives P, and SH
	 * or SZ give D or H only when marketTypes[0] is 16. Any other code leaves stockList empty, so
	 * the spinner is disabled and shows one blank entry. Otherwise each row's displayNameKey value
	 * becomes a spinner label.
	 */
	private void loadHoldingsFor(String stockCode) {
		if(stockList==null){
			stockList =new ArrayList<Map<String,Object>>();
		}
		if(stockList.size()>0){
			stockList.clear();
		}
		if (stockCode.startsWith("HK")||stockCode.startsWith("HH")){
			filterHoldingsByMarket("K");
		}else if (stockCode.startsWith("SH")&&marketTypes[0]==16) {
			filterHoldingsByMarket("D");
		}else if (stockCode.startsWith("SZ")&&marketTypes[0]==16) {
			filterHoldingsByMarket("H");
		}else if (stockCode.startsWith("NS") || stockCode.startsWith("NY")){		
			filterHoldingsByMarket("P");
		}
		if(stockList!=null && stockList.size()>0){
			entrustTypeSpinner.setEnabled(true);
			int size=stockList.size();
			entrustModes=new String[size];
			for (int i=0;i<size;i++){
				String str = stockList.get(i).get(TradeLogin.displayNameKey).toString();
				if (str==null) str = "";
				entrustModes[i]=str;
			}
		}else{
		entrustTypeSpinner.setEnabled(false);
		entrustModes = new String[] {""};
		}
	}

	/**
	 * Requires TradeLogin.holdings to be non-null. The matching maps are added by reference, so
	 * stockList rows are the same objects as the cached holdings.
	 */
	private void filterHoldingsByMarket(String marketType){
		for (int i=0; i<TradeLogin.holdings.size(); i++) {
			if(TradeLogin.holdings.get(i).get(TradeLogin.marketKey).equals(marketType)){
				Map<String,Object> h = new HashMap<String,Object>();
				h = TradeLogin.holdings.get(i);
				stockList.add(h);
			}
		}
	}

    @Override
    public void handleResponse(ResponsePacket response) {
        // Cleared on every response, so a later handleError falls through its switch without
        // showing a message.
        pendingRequest = -1;
		try{
			// A 2943 payload is a list of code, name and market-type triples. It is stored in the
			// parallel stock arrays and handed to uiHandler as message 1, and nothing else in this
			// response is processed.
			byte [] data1 = response.getPayload(2943);
	        if (data1 != null) {
	                PacketReader2 reader = new PacketReader2(data1);
	                int count = reader.readShort();

					String[] names = new String[count];
	                String[] codes = new String[count];
	                String[] soliCodes = new String[count];
	                int[] types = new int[count];
	                boolean[] attentioned = new boolean[count];
	                
	                int index = 0;
	                for (int i = 0; i < count; i++) {
	                    String code = reader.readString();
	                    String name = reader.readString();
					    int marketType = reader.readByte();
						soliCodes[index] = code;
						names[index] = name;
						codes[index] = soliCodes[index];
                    attentioned[index] = AppUtils.containsStock(codes[index]);
	                    types[index] = marketType;
	                    index++;
	                }
					stockNames = new String[index];
	                stockCodes = new String[index];
	                marketTypes = new int[index];
	                stockSymbols = new String[index];
	                stockFlags = new boolean[index];
	                System.arraycopy(names, 0, stockNames, 0, index);
	                System.arraycopy(codes, 0, stockCodes, 0, index);
	                System.arraycopy(types, 0, marketTypes, 0, index);
	                System.arraycopy(soliCodes, 0, stockSymbols, 0, index);
	                System.arraycopy(attentioned, 0, stockFlags, 0, index);	
					Message tempMessage = Message.obtain(uiHandler, 1);
	        		uiHandler.sendMessage(tempMessage);
	                return;

	        }
	        
	        byte[] data2 = response.getPayload(2939);
	        if (data2 != null) {
	        	// A 2939 reply to requestStockInfo only confirms the code. It is answered with the
	        	// three-part request and the method returns, so the trade-record part below is
	        	// skipped for this response.
	        	if(!isRequestingBase){
		        	requestQuoteDetail();
		        	return;
		        }
	        	// An empty 2939 payload is reported to uiHandler as message 2.
	        	if(data2.length==0){
					Message tempMessage = Message.obtain(uiHandler, 2);
	            	uiHandler.sendMessage(tempMessage);
	        		return ;
	        	}
	        	
	        	PacketReader2 reader = new PacketReader2(data2);
	            
	            String stockCode = reader.readString();
	            String stockName = reader.readString();
		        priceLineTitle.setVisibility(View.VISIBLE);
		        priceLineTitle.setTopBottomTexts(stockName, stockCode);

				// Read order must match the wire layout. v[0] is the market type, v[1] the decimal
				// count, v[4] and v[5] the upper and lower limits, and v[9] the lot size.
				int[] v = new int[10];
	            v[0] = reader.readByte();
	            v[1] = reader.readByte();
	            v[2] = reader.readShort();
	            v[3] = reader.readInt();
	            v[4] = reader.readInt();
	            v[5] = reader.readInt();
	            v[6] = reader.readInt();
	            v[7] = reader.readInt();
	            v[8] = reader.readByte();
				v[9] = reader.readInt(); //每手股数


				stockNames = new String[1];
                stockCodes = new String[1];
                marketTypes = new int[1];
                stockSymbols = new String[1];
                stockFlags = new boolean[1];
                
                stockNames[0] = stockName;
                stockSymbols[0] = stockCode;
                marketTypes[0]= v[0];
				stockCodes[0] = stockCode;
                this.upLimitPrice = v[4] == 0 ? "--" : NumberFormatter.formatPrice(v[4], v[1]);	//higher
                this.downLimitPrice = v[5] == 0 ? "--" : NumberFormatter.formatPrice(v[5], v[1]);	//lower
				stockFlags[0] = AppUtils.containsStock(stockCode);
				//设置标志
				if(!CustomTitle.forceRefresh){
						this.stockCode = stockCode;
					this.stockCodeText.setText(AppUtils.stripMarketPrefix(this.stockCode));
					 this.stockNameText.setText(stockNames[0]);
	             // Modify mode restores the original order's price and quantity. Other screens
	             // reload holdings for the new code, and the spinner refresh may then send
	             // requestOrderPrice.
	             if(screenId==2){
						priceEdit.setText(this.savedPrice);
						quantityEdit.setText(this.savedQuantity);
	             }else{
	            	 loadHoldingsFor(stockCode);
	            	 refreshEntrustSpinner();
	             }
				}
				this.marketType = marketTypes[0];
				
				priceLineTitle.setData(stockCode, v[0], v[3], v[1]);
		        priceLineTitle.postInvalidate();
				
				if (stockCode.startsWith("HK")||stockCode.startsWith("HH")){
					hkMinPriceLayout.setVisibility(View.VISIBLE);
					buySellLayout.setVisibility(View.GONE);
					// The tick is shown only when a price has been entered and lies between 0.01
					// and 9995 inclusive; otherwise "--" is shown. updatePriceStep runs with
					// isInverseRange set, so band upper bounds are exclusive.
					if((this.priceEdit.getText() != null && this.priceEdit.getText().length() != 0) && (this.stockCode != null && this.stockCode.length() > 0) && (this.stockCode.startsWith("HK") || this.stockCode.startsWith("HH"))){
						isInverseRange  = true;
						this.updatePriceStep(new BigDecimal(this.lastPrice));
						BigDecimal inputprice = new BigDecimal(this.priceEdit.getText().toString());
		 			   if(inputprice.compareTo(BigDecimal.valueOf(0.01)) >= 0 && inputprice.compareTo(BigDecimal.valueOf(9995)) <= 0){
		 				  this.minPriceMarginText.setText(priceStep.toString());
		 			   }else{
		 				  this.minPriceMarginText.setText( "--");
		 			   }
					}else{
						this.minPriceMarginText.setText("--");
					} 
					 perStockQty = BigDecimal.valueOf(v[9]);
			           perStockNumText.setText(String.valueOf(v[9]));
		        }else{
					hkMinPriceLayout.setVisibility(View.GONE);
					buySellLayout.setVisibility(View.VISIBLE);
		        }
				
				// Set here, after the limits were formatted with v[1] directly, so the 2940 and
				// 2204 sections of the same response format with the new precision.
				this.precision = v[1];
	        }
	        // Unneeded integers are still read so that each later value is taken from the right
	        // offset.
	        byte[] data3 = response.getPayload(2940);
	        if(data3 != null) {
	        			
	       	 	PacketReader2 reader = new PacketReader2(data3);
	            reader.readByte();
	            final int close = reader.readInt();
	            
	            reader.readInt();
	            reader.readInt();
                reader.readInt();
                        
	            final String volume = NumberFormatter.formatVolume(reader.readInt());
	            final String amount = NumberFormatter.formatVolume(reader.readInt());
	            reader.readInt();

	            reader.readInt();
	                
	            final String lastPrice = NumberFormatter.formatPrice(close, precision);
	            // The last price fills the entry field only for non-HK codes, outside modify mode
	            // and when no skip is pending. Every other case instead clears CustomTitle.forceRefresh.
	            if (!stockCode.startsWith("HK") && !stockCode.startsWith("HH") && !CustomTitle.forceRefresh && screenId != 2) {
	                 priceEdit.setText(lastPrice);
	                 priceEdit.setSelection(priceEdit.getText().length());
	            	}else{
	            		CustomTitle.forceRefresh = false;
	            	}
	            // After the price field is filled or kept, requestOrderPrice runs only when the
	            // field is non-empty.
	            if(priceEdit.getText()!=null&&priceEdit.getText().length()>0)
	            requestOrderPrice();
				priceLineTitle.setVisibility(View.VISIBLE);
		        priceLineTitle.setCurrentValue(close);
		        priceLineTitle.postInvalidate();
	        }

	        // depthValue holds a price and a volume string for each level, and depthColor holds a
	        // color per level computed against nClose.
	        byte[] data4 = response.getPayload(2204);
			if(data4 != null) {
				
				String[] buyTexts = new String[20];
				String[] sellTexts = new String[20];
				int[] buyColors = new int[10];
				int[] sellColors = new int[10];

				PacketReader2 reader = new PacketReader2(data4);
				int nClose = reader.readInt();
				
				int nCount = reader.readShort();	//档位总数

				String[] depthValue = new String[nCount * 2];
				for (int i=0; i<depthValue.length; i++) {
					depthValue[i] = "";
				}
				int[] depthColor = new int[nCount];

				
				for (int i=0; i<nCount; i++) {
					int price = reader.readInt();					//价格
					int number = reader.readInt();								//数量
					
					depthValue[i * 2] = NumberFormatter.formatPrice(price, precision);
					depthValue[i * 2 + 1] = NumberFormatter.formatVolume(number);
					depthColor[i] = NumberFormatter.colorOf(price, nClose);

				}
				// The copy reads depth indexes 0 to 19, so it needs at least ten levels; a shorter
				// reply throws and is logged by the catch below. Levels 0-4 fill sellTexts slots
				// 10-19 and sellColors 5-9, while levels 5-9 fill buyTexts 0-9 and buyColors 0-4.
				// For example, at i=0 sellTexts[10] gets level 0's price and buyTexts[0] gets
				// level 5's price.
				for (int i=0; i<5; i++) {	//只用5档
					sellTexts[i*2+10] = depthValue[i*2];
					sellTexts[i*2+1+10] = depthValue[i*2+1];
					buyTexts[i*2] = depthValue[i*2+10];
					buyTexts[i*2+1] = depthValue[i*2+1+10];
					
					sellColors[i+5] = depthColor[i];
					buyColors[i] = depthColor[i+5];
				}
				
				// Buy shows level 5 (buyTexts[0]) and sell shows level 4 (sellTexts[18]). Both are
				// colored by colorOf against nClose.
				if (!stockCode.startsWith("HK")&&!stockCode.startsWith("HH")){
					buyPriceText.setText(buyTexts[0]);   //委买
					buyNumText.setText(buyTexts[1]);
					buyPriceText.setTextColor(buyColors[0]);
					sellPriceText.setText(sellTexts[18]);	 //委卖	
		         	sellNumText.setText(sellTexts[19]);
					sellPriceText.setTextColor(sellColors[9]);
					
				}	
			} 
        }catch(Exception e) {
        	Log.e("EntrustForeign", "quote parsing failed", e);
        }
          TradePacket[] trecs = response.getRecords();
          // A reply without trade records under session key 4 clears the pending gate and shows an
          // error. Other empty replies are ignored.
          if (trecs == null || trecs.length == 0) {
          	if (response.getSessionKey()== 4){
          		isRequestPending = false;
          		showError("\u3000\u3000\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u67e5\u8be2\u4eca\u65e5\u59d4\u6258\uff0c\u68c0\u67e5\u672c\u6b21\u59d4\u6258\u662f\u5426\u63d0\u4ea4\u6210\u529f\u3002");
          	}      	
           }else {
            DataBuffer.decodeUtf8(trecs[0].getData());

            TradeResponse tResponse = TradeResponse.parse(trecs[0].getData());
	        int responseCode = Integer.parseInt(tResponse.getFunctionId());
			// The pending gate in requestOrderPrice is lifted once a trade record is parsed, when a
			// key 4 reply carries no records, or in handleError.
			isRequestPending = false;
		
            // Any warning dialog still showing is dismissed first, so at most one is open at a
            // time.
            if (!tResponse.isSuccess()) {
 			  if(messageDialog!=null &&messageDialog.isShowing()){
 				  messageDialog.dismiss();
 			  }
 			  messageDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.warn)
                        .setMessage(tResponse.getErrorMessage())
                        .setPositiveButton(R.string.confirm, null).show();
            	} else  { 
  
            switch (responseCode) {
			// Zero rows show "0". Otherwise the sell side, including a sell-side modify, shows
			// field 1061 and the buy side shows field 1060.
			case 15055:
            case 15003:
                if (tResponse.isSuccess()) {
		           if(tResponse.getRowCount()==0){
		         	   canNumText.setText("0");
		           }else{
		        	   if(screenId==1||(screenId==2 && entrustDirection.equals("1"))){
		        		   canNumText.setText(tResponse.getValue(0,"1061")); //可卖或可买数量
		        	   }else{
		        		   canNumText.setText(tResponse.getValue(0,"1060")); //可卖或可买数量
		        	   }
		           }
		            } else {
		            	showError(tResponse.getErrorMessage());
		    		}
			    break;      
			// On success this shows contract number 1042 and broadcasts the action
			// "buyOrSellOrTransfer".
			case 15007:
			case 15009:
			    if (tResponse.isSuccess()) {
			        showError("　　委托请求提交成功。\n　　合同号为：" + tResponse.getValue(0, "1042"));
			        Intent intentToHomePage = new Intent();
			        intentToHomePage.setAction("buyOrSellOrTransfer");
			        sendBroadcast(intentToHomePage);
			    } else {
			    	showError(tResponse.getErrorMessage());					    				   
				}
				break;
			// Replaces the cached holdings only when the reply has rows. Field 1003 becomes the
			// market letter matched in loadHoldingsFor, 9031 the value compared with "e" in
			// refreshEntrustSpinner, and 9032 the spinner label.
			case 15049:		    
            if (tResponse.isSuccess()) {        
                    int n = tResponse.getRowCount();
                    if (n > 0) {
						TradeLogin.holdings = new ArrayList<Map<String, Object>>();
	                    for (int i = 0; i < n; i++) {
	                        Map<String, Object> map = new HashMap<String, Object>();
	                        
	                        map.put(TradeLogin.marketKey, tResponse.getValue(i, "1003"));
	                        map.put(TradeLogin.stockNameKey, tResponse.getValue(i, "1004"));
	                        map.put(TradeLogin.boardKey, tResponse.getValue(i, "1019"));
	                        map.put(TradeLogin.extraKeyA, tResponse.getValue(i, "9031"));
	                        map.put(TradeLogin.displayNameKey, tResponse.getValue(i, "9032"));
	                        
	                        TradeLogin.holdings.add(map);
	                    }
	                } 
            }else {
            	showError(tResponse.getErrorMessage());
			}
				break;  	    
            }
            hasPendingQuery = false;
       }

        }
    }

    @Override
	public void handleError(Exception e) {
		// Only 11102, 11110 and 11116 produce a message. Every path then clears the pending state
		// and forceRefresh, so the next 2940 reply can fill the price again.
		switch (pendingRequest) {
		case 11102: 
		case 11110:
			showNetworkMessage("网络中断，请设置网络连接");
			break;
		case 11116:
			showNetworkMessage("请求超时 ");
			break;
	}
		pendingRequest = -1;
		isRequestPending = false;
		CustomTitle.forceRefresh=false;
	}
    
    /**
     * Builds session 15006 from the form. Direction 1026 is screenId itself, market and board come
     * from the selected holdings row (blank when there are none), and the code is stripped of its
     * market prefix.
     */
    public void sendCheckOrder(){
		pendingRequest = 11116;

    	String stockCodeStr = stockCodeText.getText().toString();
    	String priceStr = priceEdit.getText().toString();
    	String quantityStr = quantityEdit.getText().toString();
        String shareholder ="";
        String boardCode ="";
        if(stockList!=null && stockList.size()>0){
        shareholder = stockList.get(selectedIndex).get(TradeLogin.marketKey).toString();
        boardCode = stockList.get(selectedIndex).get(TradeLogin.boardKey).toString();
        }
        String dec = AppUtils.stripMarketPrefix(stockCodeStr);

    	TradeResponse tResponse = TradeCodes.createSession("15006")
    			 .put("1316", orderType)
    			.put("1026", String.valueOf(screenId))
    			.put("1003",shareholder)
               .put("1019",boardCode)
               .put("1036", dec)
               .put("1041", priceStr)
               .put("1040", quantityStr);
    	TradePacket[] tradePackets = new TradePacket[1];
    	tradePackets[0] = new TradePacket(tResponse.toBytes());
    	RequestPacket request  = new RequestPacket(tradePackets, 21000, windowId);
    	enqueueRequestWithMode(request, 4, 2);
    }

    /**
     * Builds session 15008 from the bundle values stored in modify mode (holder, board, direction,
     * contract number) plus the current form, with 1208 fixed to "1". The code is sent as
     * displayed.
     */
    public void sendRevokeRequest() {
		pendingRequest = 11116;
    	String stockCodeStr = stockCodeText.getText().toString();
    	String priceStr = priceEdit.getText().toString();
    	String quantityStr = quantityEdit.getText().toString();
    	
	    TradeResponse tResponse = TradeCodes.createSession("15008")
	    		.put("1003", holderCode)
	    		.put("1019", boardCode)
	    		.put("1026", entrustDirection)
	    		.put("1042", contractNo) //合同号
	    		.put("1036", stockCodeStr)
	    		.put("1041", priceStr)
	    		.put("1040", quantityStr)
	    		.put("1208", "1");		//委托方式
	    
	    TradePacket[] tradePackets = new TradePacket[1];
	    tradePackets[0] = new TradePacket(tResponse.toBytes());
	    RequestPacket request  = new RequestPacket(tradePackets, 21000, windowId);
	    enqueueRequestWithMode(request, 4, 2);
    }
    
    /**
     * Does nothing for an empty code. Otherwise it starts the two-step lookup through
     * requestStockInfo.
     */
    public void loadStockInfo() {
        if (stockCode != null  && stockCode.length() > 0) {
                requestStockInfo(stockCode);
        }
		}

	/**
	 * The layout is set before any findViewById call. The bundle must carry screenId, and in
	 * modify mode also keys 1026, 1036, 1040, 1041, 1042, 1019, 1003 and 1208.
	 */
	@Override
	public void initViews() {
		compactMode = true;
		requestAccountList();
		uiHandler = new ForeignHandler(this, Looper.myLooper());
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");
		initialCode = bundle.getString("scode");
		initialAccount = bundle.getString("saccount");
		initialPrice = bundle.getString("sprice");
		// For example, screenId 1 gives 0x0C01, which is 3073.
		windowId = screenId + 0x0C00;
		
		tradeAction = screenId == 1 ? "卖出" : "买入";// 买卖操作
		availableLabel = screenId == 1 ? "可卖" : "可买";// 可买or可卖
		// In modify mode the action labels follow the original order's direction rather than
		// screenId.
		if(screenId==2){
			entrustDirection = bundle.getString("1026");
			if(entrustDirection.equals("0")){
				tradeAction="买入";
				availableLabel="可买";
			}else{		
				tradeAction="卖出";
				availableLabel="可卖";
			}
		}
		
		this.setContentView(R.layout.trade_entrust_foreign);
		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		this.hasPendingQuery = false;

		this.titleBar = (CustomTitle) findViewById(R.id.foreign_mainmenu_upbar);
		titleBar.setTitle("外盘"+ tradeAction);
		layout03 = findViewById(R.id.tradebuy_layout03);
		 TextView priceLabel = (TextView) findViewById(R.id.foreign_stock_price_text);
		 operateNumText = (TextView) findViewById(R.id.foreign_operate_num_text);
		 TextView canNumLabel = (TextView) findViewById(R.id.foreign_can_num_text);
		 stockNameText = (TextView) findViewById(R.id.foreign_stock_name_text);
		priceLabel.setText("委托价格");
		operateNumText.setText(tradeAction + "数量");
		canNumLabel.setText(availableLabel + "数量");

		//股东信息
		String[] array = new String[TradeCodes.shareholders.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = TradeCodes.stockMarketName(TradeCodes.shareholders[i][0]) + " " + TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			                android.R.layout.simple_spinner_item, array);
			        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner = (Spinner) findViewById(R.id.account_spinner1);
    	accountSpinner.setVisibility(1);
    	accountSpinner.setAdapter(adapter);
    	accountSpinner.setOnItemSelectedListener(new ForeignSpinnerSelectedListener(this));
    	
		//提交操作请求
		Button submitButton = (Button) findViewById(R.id.foreign_operate_btn);
		submitButton.requestFocus();
		submitButton.requestFocusFromTouch();
		if (tradeAction != null ) {
			if (screenId == 2){
				submitButton.setText("改单");
			}else{
				submitButton.setText(tradeAction);
			}	
		}	
		submitButton.setOnClickListener(new ForeignSubmitClickListener(this));		
		//股票代码
		stockCodeLayout = (LinearLayout) findViewById(R.id.foreign_stockCode_layout);
		stockCodeText = (TextView) findViewById(R.id.foreign_stock_code_et);
		
		//委托价格
		priceEdit = (EditText) findViewById(R.id.foreign_stock_price_et);
		stockCodeLayout.setOnClickListener(new ForeignSearchStockClickListener(this));
			priceEdit.setText("");
		
		//数量
		quantityEdit = (EditText) findViewById(R.id.foreign_stock_operate_et);
		quantityEdit.setText("");
		canNumText = (TextView) findViewById(R.id.foreign_can_num_value_text);
		canMoneyText = (TextView) findViewById(R.id.foreign_can_money_value_text);
		numMinusBtn = (ImageView) findViewById(R.id.foreign_num_plus_btn);
		numPlusBtn = (ImageView) findViewById(R.id.foreign_num_add_btn);
		priceMinusBtn = (ImageView) findViewById(R.id.foreign_price_plus_btn);
		priceAddBtn = (ImageView) findViewById(R.id.foreign_price_add_btn);

		Button clear_btn = (Button) findViewById(R.id.foreign_clear_btn);
		clear_btn.setOnClickListener(new ForeignRefreshClickListener(this));
		
		quantityEdit.addTextChangedListener(new ForeignAmountWatcher(this));
		

		layout04 = (LinearLayout) findViewById(R.id.tradebuy_layout04);
		priceLineTitle = (TlineTitle) findViewById(R.id.foreign_tlinetitle);
		priceLineTitle.setShowArrows(false);

		priceLineTitle.setVisibility(View.GONE);
		timerHandler = new Handler();
		timerTask = new ForeignResetTextRunnable(this);
		
		//按钮事件
			TextView tradeLabel4 = (TextView)findViewById(R.id.foreign_tradebuy_tv4);
	        canMoneyText.setVisibility(View.GONE);
	        tradeLabel4.setVisibility(View.GONE);
		
		numMinusBtn.setOnClickListener(new ForeignQuantityMinusClickListener(this));
		numPlusBtn.setOnClickListener(new ForeignQuantityAddClickListener(this));

		this.priceMinusBtn.setOnClickListener(new ForeignPriceDownClickListener(this));
		this.priceAddBtn.setOnClickListener(new ForeignPriceUpClickListener(this));
		priceEdit.setOnEditorActionListener(new ForeignEditorActionListener(this));
		stockCodeText.addTextChangedListener(new StockCodeWatcher(this));
		priceEdit.setOnFocusChangeListener(new ForeignFocusListener(this));
		priceEdit.addTextChangedListener(new ForeignPriceWatcher(this));


		initEntrustType();

		//如果是改单操作
		if(screenId==2){
			isModifyMode = true;
			titleBar.setTitle("改单");
			stockCode = bundle.getString("1036");
			savedPrice = bundle.getString("1041");
			savedQuantity = bundle.getString("1040");
				   stockCodeText.setText(AppUtils.stripMarketPrefix(stockCode));
				   stockCodeText.setEnabled(false);
				   stockCodeText.setTextColor(Color.GRAY);
					// 将颜色设为灰色
					stockNameText.setTextColor(Color.GRAY);
	        //委托参数
			contractNo = bundle.getString("1042");
			boardCode = bundle.getString("1019");
			holderCode = bundle.getString("1003");
			entrustDirection = bundle.getString("1026");
			entrustModes = new String[]{bundle.getString("1208")};
	           entrustTypeSpinner.setEnabled(false);	
	           entrustTypeSpinner.setBackgroundColor(Color.parseColor("#cccccc"));
					refreshEntrustSpinner();
	        loadStockInfo();
	        hideKeyboard();
	         
		
		}
		
		//如果是从主页面点击买入或者卖出进来的话
		if(StockChartPage.hasLoaded){
			if(StockChartPage.currentStockCode!=null){
				isModifyMode = true;
				stockCode = StockChartPage.currentStockCode;
		        stockCodeText.setText(AppUtils.stripMarketPrefix(stockCode));
		        if (TradeLogin.holdings==null||TradeLogin.holdings.size()==0){
						uiHandler.sendEmptyMessageDelayed(7, 1000);
		        }else{
		        requestQuoteDetail();  
		       }
			}
		}
		
		//其他界面点击传过来的
    			if(initialCode!=null&& initialCode.length()>0){
    			isModifyMode = true;
				stockCode = initialCode;
	            stockCodeText.setText(AppUtils.stripMarketPrefix(stockCode));
		        stockCodeText.setEnabled(false);
		        loadStockInfo();
            	hideKeyboard();
    			}   			    					
		hkMinPriceLayout = (LinearLayout)findViewById(R.id.HK_minPriceMarginLayout);
		buySellLayout = (LinearLayout) findViewById(R.id.buy_sell_Layout);
		minPriceMarginText = (TextView) findViewById(R.id.minPriceMargin);
		perStockNumText = (TextView) findViewById(R.id.perStockNum);
		buyPriceText=(TextView) findViewById(R.id.foreign_buyPrice);
		buyNumText=(TextView) findViewById(R.id.foreign_buyNum);
		sellPriceText=(TextView)findViewById(R.id.foreign_sellPrice);
		sellNumText=(TextView)findViewById(R.id.foreign_sellNum);
		hkMinPriceLayout.setVisibility(View.GONE);
	     buySellLayout.setVisibility(View.GONE);
		 // The global-layout listener on the root view is registered once, here.
		 rootView = findViewById(R.id.rootView);
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ForeignLayoutListener(this));
    }
	
	View rootView;
    /**
     * Clearing isRequestingBase makes the 2939 reply trigger requestQuoteDetail. The code is
     * upper-cased before sending and kept in upperCode.
     */
    public void requestStockInfo(String stockCode) {
    	isRequestingBase = false;
    	RequestPacket2 request = new RequestPacket2(2939);
		upperCode = stockCode.toUpperCase();
        request.writeString(upperCode);
		enqueueRequestQuiet(new RequestPacket(request, windowId),false);
        request.close();
    }

	boolean isTimerCreated = false;
	
	@Override
	public void loadData() {

		 Log.d("aaaa", "aaaaaa");
			// Only the sell screen or a sell-side modify with holdings and no available count
			// starts the 2000 ms countdown with 500 ms ticks. isTimerCreated stops a second start
			// while it stays true.
			if(screenId == 1|| (screenId==2 &&(entrustDirection.equals("1")))){
				if(stockList!=null&&stockList.size()>0&&(canNumText.getText()==null||canNumText.getText().equals(""))&&!isTimerCreated){	
					  Log.d("aaaa", "create timer");
					    isTimerCreated = true;
					if(priceTimer != null){
						priceTimer.cancel();
					}
					priceTimer = new ForeignCountdownTimer(this,2000, 500);
					priceTimer.start();
				}
	        }			 
	}
	

    @Override
    public void release() {
        // Clears the flag that initViews set, so TlineTitle goes back to its normal layout.
        compactMode = false;
        System.gc();
    }

	@Override
	public void showMessageRes(int type) {
		// Types 0 to 3 each show a fixed validation or wait message. Any other value shows the
		// order-submitting notice, all centered.
		if(type==0){

			Toast toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(type==1){

			Toast toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(type==2){

			Toast toast = Toast.makeText(this, "　　股票代码、数量都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(type==3){

			Toast toast = Toast.makeText(this, "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{

			Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Result code 100 carries code, name and type extras. The single-element marketTypes lets
		// loadHoldingsFor test marketTypes[0], and the full quote request is sent at once.
		if(resultCode == 100){
				stockCode = data.getExtras().getString("code");
				stockCodeText.setText(AppUtils.stripMarketPrefix(stockCode));
				stockNameText.setText(data.getExtras().getString("name"));
		        marketTypes = new int[]{data.getExtras().getInt("type")};
				requestQuoteDetail();
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
   @Override
   public void onDestroy(){
	   super.onDestroy();   
	   // Cancels the countdown so it cannot fire after the screen is gone.
	   if(priceTimer!=null){
		   priceTimer.cancel();
	   }
   }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			openScreen(SearchStockScreen.class);
		}
		// Clearing hasLoaded keeps the next opening of this screen out of the chart-page branch in
		// initViews. Both keys still pass to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StockChartPage.hasLoaded = false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
