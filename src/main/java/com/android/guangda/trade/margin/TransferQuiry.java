/*
 * An Android trade screen that lists the bank accounts available for transfer in a spinner, then
 * runs paged queries for transfer records filtered by bank, currency and an optional date range,
 * and shows the rows in a table. initViews builds the widgets and sends the bank-list request.
 * handleResponse tells the two replies apart by session key: 2 fills the bank spinner and 3 fills
 * the table. bankAccounts and bankNames grow in step, so a spinner position indexes both.
 * onTablePageChanged moves startPosition and re-sends the record query, and handleResponse
 * compares it with lastStartPosition to decide which way the table pages.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.trade.BankAccountInfo;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.ArrayList;
import java.util.Calendar;

public class TransferQuiry extends WindowsManagerTrade {
	

	// "0" hides the date range, "1" shows it
	public static String dateQueryMode = "1";
	/**
	 * The currency spinner's adapter is built from this array, so a spinner position is also an
	 * index here; the labels are passed to TradeCodes.currencyCode and compared with
	 * TradeCodes.currencyName results.
	 */
	public static final String[] CURRENCIES = {"人民币", "美元","港币","所有币种"};

    private CustomTitle title;  
    private Spinner bankSpinner;
    private Spinner currencySpinner;
    private Button queryButton;
    private String selectedBankCode;
    private int selectedCurrency;
    /**
     * Filled in step with bankNames, which backs bankAdapter, so index i here matches spinner row
     * i.
     */
    private ArrayList<BankAccountInfo> bankAccounts;
    private ArrayList<String> bankNames;
    private ArrayAdapter<String> bankAdapter;
    private TableLayout dateTable;
    EditText startDateEdit;                         
    EditText endDateEdit;                                     
                                        
    private String startDate;                  
    private String endDate;                  
                                                       
    int startYear;
    int startMonth;
    int startDay;  
                   
    int endYear;
    int endMonth;
    int endDay;

    /**
     * Set to true in initAdapters; nothing in this class reads it.
     */
    boolean adaptersReady;                        
    boolean queryFinished;                         
    
    TableLayoutTrade table;
    
	/**
	 * Set to 11130 while the bank list is requested and reset to -1 on every response.
	 */
	private int requestId = -1;								 
	private int pageSize = AppState.defaultPageSize;  
	/**
	 * Offset of the first record asked for; lastStartPosition keeps the offset of the previous
	 * reply so handleResponse can tell whether paging moved forward or back.
	 */
	int startPosition = 0;						 
	int lastStartPosition = 0;
	
	/**
	 * Parallel arrays: table column j shows the reply value for field fieldIds[j] under title
	 * headers[j].
	 */
	private String[] headers = TradeLogin.titles11125;
	private String[] fieldIds  = TradeLogin.ids11125;

	protected TradeResponse lastResponse;

	protected boolean isActive = true;		   
	protected int recordCount = 0;						 
	protected int pageNumber = 0;								 
	protected int totalCount = 0;					                   
	public String[][] tableData = null;									     
	public int[][] cellColors = null;	
	private int dateSource = 0;   
	@Override
	public void onOptionItemSelected(int status) {							  
		
	}
	
	@Override
	public void buildMenu(Menu menu) {
		
	}
			 
	@Override
	public void handleResponse(ResponsePacket rcvPacket) {
		
		// Reset before any branch, so even an ignored or failed reply clears the pending request
		// id and turns auto paging off.
		requestId = -1;
		table.setAutoPage(false);
		TradePacket records[] = rcvPacket.getRecords();
		if(rcvPacket.getSessionKey() == -1369) {
			return; 
		}
		if(records == null)  {						
			if(rcvPacket.getSessionKey()==2){
				showMessage("　　获取可转帐银行列表失败，请返回重试。");			
			}
			else{
		    	showMessage("　　网络连接异常，未收到转账请求的返回信息。");
		    }
			return;			
		}
		// Only the first packet is parsed; both branches below read this parsed reply.
		TradeResponse tres = TradeResponse.parse(records[0].getData());
		if(rcvPacket.getSessionKey()==2){ //查询银行转账列表
			if(tres.isSuccess()){
				recordCount = tres.getRowCount();
				if(recordCount == 0) {				
					table.setEmptyText("-无记录-");		
					table.postInvalidate();
				    return;		
				} 
				else {			 						  				
					int counts=tres.getRowCount();
					for(int i=0;i<counts;i++){
					          BankAccountInfo bankaccountInfo =new BankAccountInfo();
					         bankaccountInfo.field1017=tres.getValue(i,"1017");   
					         bankaccountInfo.field1077=tres.getValue(i,"1077");
					         bankaccountInfo.bankCode=tres.getValue(i,"1186");
					         bankaccountInfo.bankName=tres.getValue(i,"1187");
					         bankaccountInfo.field1303=tres.getValue(i,"1303");
					         // Empty or missing values fall back to "1" here and for 1340, and to
					         // "2" for 1339, so later code never sees them blank.
					         if(bankaccountInfo.field1303==null||bankaccountInfo.field1303.equals("")){
					        	 bankaccountInfo.field1303="1";
					         }
					         bankaccountInfo.field1079=tres.getValue(i,"1079");
					         bankaccountInfo.field1078=tres.getValue(i,"1078");
					         bankaccountInfo.currencyCode=tres.getValue(i,"1028");
					         bankaccountInfo.field1413=tres.getValue(i,"1413");
					         bankaccountInfo.field1415=tres.getValue(i,"1415");
					         bankaccountInfo.field1340=tres.getValue(i,"1340");
					         if(bankaccountInfo.field1340==null||bankaccountInfo.field1340.equals("")){
					        	 bankaccountInfo.field1340="1";
					         }
					         bankaccountInfo.field1339=tres.getValue(i,"1339");
					         if(bankaccountInfo.field1339==null||bankaccountInfo.field1339.equals("")){
					        	 bankaccountInfo.field1339="2";
					         }
					         // Rows are appended, never cleared, so each bank-list reply adds to
					         // what is already in the spinner.
					         bankAccounts.add(bankaccountInfo);
					         String currency=TradeCodes.currencyName(bankaccountInfo.currencyCode);
					         // Spinner label is the bank name followed by the currency name in
					         // parentheses.
					         bankNames.add(bankaccountInfo.bankName+"("+currency+")");		
					}
					 // bankNames is the adapter's backing list, so this refreshes the spinner
					 // without rebuilding it.
					 bankAdapter.notifyDataSetChanged();
				} 
			} 
			else {
				showMessage(tres.getErrorMessage());
			}
		} 
		  else if(rcvPacket.getSessionKey() == 3) {			  
			  queryFinished = true;//查询标志位
			  if(records == null) {						
			      Toast	 toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			      toast.setGravity(Gravity.CENTER,0,0);
			      toast.show();
			     return;							
			  }
			  tres = TradeResponse.parse(records[0].getData());		
			  if(tres.isSuccess()) {			// 结果成功
				  recordCount = tres.getRowCount();
				  if(recordCount <=0) {				
				       table.setEmptyText("-无记录-");		
					   table.postInvalidate();
				  }		
				 // Arrays are sized recordCount by column count; with zero rows they are empty but
				 // not null.
				 tableData = new String[recordCount][headers.length];
				 cellColors = new int[recordCount][headers.length];
				 if(recordCount > 0) {
				 	totalCount = tres.getInt("1289");
					tableData = new String[recordCount][headers.length]; 
					for(int i = 0; i < recordCount;i++) {
					   for(int j = 0; j < headers.length; j++) {
						  try {
							  // Any failure reading or trimming a value, such as a null field,
							  // shows "-" in that cell instead of aborting the whole table.
							  tableData[i][j] = tres.getValue(i,fieldIds[j]).trim();
						  }
						  catch(Exception e) {
							  tableData[i][j] = "-";
						  }
					   }
					}
					lastResponse = tres;						   
					// Must run after cellColors is allocated above, since it writes every row and
					// column of it.
					fillCellStyles(lastResponse);								
					table.setTotalRows(totalCount);							
                    table.setStartIndex(startPosition);						 
					table.setFieldCodes(fieldIds);				
					table.setData(1,tableData,cellColors);	
					table.setAutoPage(false);					
					// Forward paging only calls loadNextPage once the table holds at least 50
					// rows; a smaller start offset always calls loadPrevPage.
					if(startPosition != lastStartPosition) {				
						if(startPosition > lastStartPosition) {
							if(table.getRowCount() >= 50)
								table.loadNextPage();
						}
						else {
							table.loadPrevPage();			 
						}
					}
				    lastStartPosition = startPosition;		  
			  	}
			} 
			else {							
				showMessage(tres.getErrorMessage());
			} 
		} 	
}  
	/**
	 * Colors come from TradeCodes.getWarnColor by row and column alone; the response argument is
	 * not read.
	 */
	protected void fillCellStyles(TradeResponse tr) {
		for(int i = 0; i < recordCount;i++) {
			   cellColors[i][0] = TradeCodes.getWarnColor(i,0);
			   for(int j = 1; j < headers.length; j++) {
				   cellColors[i][j] = TradeCodes.getWarnColor(i,j);
			   }
		   }
	 }
	
	@Override
	public void handleError(Exception e) {
		// Either way queryFinished ends up true after an error.
		if(queryFinished) {
		} 
		else {
			queryFinished = true;
		}
	}	
	/**
	 * Sent with session key 2, so the reply is handled by the bank-list branch of handleResponse.
	 */
	public void requestBankList(){
		requestId = 11130;   
    	TradeResponse tres = TradeCodes.createSession("11130");	    	
        TradePacket records[] = {new TradePacket(tres.toString())};	
        RequestPacket requestPacket = new RequestPacket(records,21000,screenId);	
        sendRequest(requestPacket,2);		
	}

	public void requestTransferList(){
		  // Mode "0" always queries from a month ago to today, whatever the edit fields hold.
		  if (dateQueryMode.equals("0")) {
		        startDate = TradeCodes.getMonthAgoDate();					 
		        endDate = TradeCodes.getToday();
		  }
		  else{		  
		        startDate = startDateEdit.getText().toString();					 
		        endDate = endDateEdit.getText().toString();
		        startDate.compareTo(endDate);
		  }	
		  int currencyCountSelectedPos = currencySpinner.getSelectedItemPosition();
		  // Works because the currency spinner's positions line up with CURRENCIES.
		  selectedCurrency=TradeCodes.currencyCode(CURRENCIES[currencyCountSelectedPos]);//获取人民币，美元等
		  int banklistSelectedPosition=bankSpinner.getSelectedItemPosition();
		  // An empty bank list gives position -1, and a position past the list end is also
		  // rejected, so nothing is sent until the bank list has loaded.
		  if(banklistSelectedPosition>=bankAccounts.size()||banklistSelectedPosition<0){
			  return;
		  }
		  selectedBankCode=bankAccounts.get(banklistSelectedPosition).bankCode;
		  TradeResponse tres = TradeCodes.createSession("11124");	    
		  // startPosition and pageSize are the current field values; onTablePageChanged sets them before
		  // calling this.
		  tres = tres.put("1186",selectedBankCode).put("1022", startDate).put("1023", endDate).put("1206", startPosition).put("1277", pageSize).put("1028",selectedCurrency);
		  TradePacket records[] = {new TradePacket(tres.toString())};	
		  RequestPacket requestPacket = new RequestPacket(records,21000,screenId);	
		  // Session key 3 routes the reply to the record-table branch of handleResponse.
		  sendRequest(requestPacket,3);
	}
	
	
	@Override
	public void initViews()  {                   
    	setContentView(R.layout.trade_transferquiry);    
    	// Must come before the bank spinner setup below, which uses bankAdapter.
    	initAdapters();//初始化适配器
		title = (CustomTitle)findViewById(R.id.mainmenu_upbar);         
		title.setTitle("转账查询");   
		  table = (TableLayoutTrade)findViewById(R.id.entrustable_tableLayout);
	      table.setColumnTitles(headers);
		    	boolean co[] = null;
		    	table.setHighlightFlags(co);
			table.setTitle(headers[0]);
			table.setFixedFirstColumn(false);		
	   
	    
	    bankSpinner = (Spinner)findViewById(R.id.spinner1);
	    bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    bankSpinner.setAdapter(bankAdapter);
	    bankSpinner.setOnItemSelectedListener(new BankSpinnerListener(this));  
	    currencySpinner = (Spinner)findViewById(R.id.spinner2);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,CURRENCIES);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
	    currencySpinner.setAdapter(adapter);
	    currencySpinner.setOnItemSelectedListener(new CurrencySpinnerListener(this));
	    queryButton = (Button)findViewById(R.id.query_btn);
	    queryButton.setOnClickListener(new TransferQuiryQueryClickListener(this));
	    dateTable = (TableLayout)findViewById(R.id.tableLayout0);//日期列表		
		startDateEdit = (EditText)findViewById(R.id.startTimeEdit);
		endDateEdit = (EditText)findViewById(R.id.endTimeEdit);
		initDateViews();//初始化日期
		// Sent last, after every widget the reply handler touches has been looked up.
		requestBankList();	//请求可转账银行列表		
	}
	private void initAdapters() {
		adaptersReady = true;
		bankAccounts = new ArrayList<BankAccountInfo>();
		bankNames = new ArrayList<String>();
		bankAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bankNames);
	}	
	/**
	 * Moves the currency spinner to the entry whose name matches the selected bank's currency; if
	 * no name matches, the selection stays as it was.
	 */
	final void syncCurrencyWithBank() {												
		int banklistSelectedPosition = bankSpinner.getSelectedItemPosition();		
		String bankaccountCurrency=bankAccounts.get(banklistSelectedPosition).currencyCode;
		String bankaccoutnCurrencyStr=TradeCodes.currencyName(bankaccountCurrency);			
		for (int i = 0; i < CURRENCIES.length; i++) {
			 if (bankaccoutnCurrencyStr.equals(CURRENCIES[i])) {
				currencySpinner.setSelection(i);                         //设置当前状态
			}
		}
	}
	private void initDateViews() {
		if(dateQueryMode.equals("0")){
			dateTable.setVisibility(View.GONE);
		}
		else if (dateQueryMode.equals("1")) {
			dateTable.setVisibility(View.VISIBLE);
			initDates();
		}
	}
	/**
	 * Fills the fields with the default range only when dateSource is 0, otherwise it keeps
	 * whatever text they hold.
	 */
	private void initDates() {
		 if (dateSource == 0) {                                      
			  startDate=TradeCodes.getMonthAgoDate();      
			  endDate=TradeCodes.getToday();
	          startDateEdit.setText(startDate);
		      endDateEdit.setText(endDate);
		 }
		 else{  
			  startDate=startDateEdit.getText().toString();  
		      endDate=endDateEdit.getText().toString();
		 }
		
		startDateEdit.setOnClickListener(new StartDateClickListener(this));
		endDateEdit.setOnClickListener(new EndDateClickListener(this));
		// Expects each field to start with an eight-digit yyyyMMdd value. The month is made
		// zero-based for DatePickerDialog, so text month "03" gives startMonth 2.
		startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4));        
		startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6)) - 1;      
		startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
		Calendar nowdate=Calendar.getInstance();
		// The end picker is seeded with today's date from Calendar rather than parsed from the end
		// field.
		endYear = nowdate.get(Calendar.YEAR);
		endMonth = nowdate.get(Calendar.MONTH);
		endDay = nowdate.get(Calendar.DAY_OF_MONTH);
	}	
	/**
	 * Argument 0 reports both dates missing, 1 reports an incomplete date, and any other value
	 * reports the start date after the end date.
	 */
	public void showDateError(int m){
		if(m==0){
	    	showMessage("　　起始日期和结束日期都必须填写。");           
	    }
	    else   if(m==1){
	    	showMessage("　　起始日期、结束日期未填写完整。");           
	    }
	    else{
	    	showMessage("　　起始日期,不能比结束日期晚。");           
	    }
	}
	@Override 				
	public void onTablePageChanged(int action) {			  
		
		startDate = startDateEdit.getText().toString();
		endDate = endDateEdit.getText().toString();
		// Fixed-width yyyyMMdd strings sort in date order, so a positive result means the start
		// date is later and no request is sent.
		int result=startDate.compareTo(endDate);		
		if(result > 0) {			
			return; 
		}		
		// Action 2 pages back by 10 rows, clamped at 0. For example, first visible row 25 gives
		// offset 15, and row 8 gives 0. It does nothing when already at offset 0.
		if(action == 2) {
			if(startPosition == 0) {
				return;
			}
			pageSize = 10;
			startPosition = table.getFirstVisible() - pageSize > 0 ? table.getFirstVisible() - pageSize : 0;  
			requestTransferList();		
			
		}
		else if(action == 3) {	   
			if(table.getRowCells() == null) {
				return;
			}
			if(!table.hasMoreRows()) {
				return;
			}
			// Action 3 continues after the last visible row: last visible 49 gives offset 50,
			// which is larger than lastStartPosition, so handleResponse pages forward.
			startPosition = table.getLastVisible() + 1;
			pageSize = 10;
			requestTransferList();						
		}
	}	
	@Override
	protected Dialog onCreateDialog(int id) {	
	        Dialog dialog = null;		
			switch (id) {
			    case 0:							
			    	dialog = new DatePickerDialog(this,startDateListener,startYear, startMonth, startDay);   
					dialog.setTitle("请选择开始日期");	
					break;           							 						  
				case 1:							 
                    dialog = new DatePickerDialog(this,endDateListener, endYear, endMonth,endDay);
				    dialog.setTitle("请选择结束日期");
					break;
			}		
		     return dialog;
	}
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {                                                  
		       // Stores the picked date, then rewrites the start field via updateStartDate, whose
		       // month +1 undoes the picker's zero-based month.
		       startYear = year;                 
		       startMonth = monthOfYear;
		       startDay = dayOfMonth;	
		       updateStartDate();
		}
	 };
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {                                 
			@Override
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				  endYear = year;
			      endMonth = monthOfYear;
			      endDay = dayOfMonth;
			      updateEndDate();
			}	
	     };
	final void updateStartDate() {
			// Produces yyyyMMdd text, the same layout initDates parses back and onTablePageChanged
			// compares as strings.
			startDateEdit.setText(twoDigits(startYear)+twoDigits(startMonth+1)+twoDigits(startDay));
	 }
    final void updateEndDate() {
		    	endDateEdit.setText(twoDigits(endYear)+twoDigits(endMonth+1)+twoDigits(endDay));	
		}
	private static String twoDigits(int n) {
		 // Left-pads values below 10, so 7 becomes "07" and 12 stays "12"; a four-digit year
		 // passes through unchanged.
		 return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}
	@Override
	public void loadData() {				
		
	}
	
	@Override
	public void release() {
		
	}
    

}
