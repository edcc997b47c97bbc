/*
 * Lists intention quotes (意向行情) in a paged table. initViews reads the optional "type" and "scode"
 * extras and calls requestList, which sends a 12074 query under session key 2 with the code, start
 * cursor, page size and type. handleResponse turns the reply into cellValues and cellColors and
 * hands them to the table. onTablePageChanged moves startPos and queries again, and prevStartPos
 * lets the next reply decide which way to scroll. The requesting and pendingError flags link
 * handleError to loadData.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

public class ThreeMarketTable extends WindowsManagerTrade {
	private TableLayoutTrade tableLayout;
	private int pageSize = AppState.defaultPageSize;
	private int startPos=0;		//开始查询的游标位置 (从0开始)
	/**
	 * Cursor of the previous reply; it is compared with startPos after each reply to pick the
	 * scroll direction.
	 */
	private int prevStartPos=0;

	private byte queryMode=1;
	private String []columnNames=TradeLogin.titles12075;
	private String []columnKeys=TradeLogin.ids12075;
	protected boolean loaded=true;
	/** 返回记录总数量,初始为0 */
	protected int recordCount = 0;
	protected int rowLimit=0;
	/**
	 * Total row count reported by the server in field "1289", used as the table's total rows;
	 * recordCount holds only the rows in this page.
	 */
	protected int extraCount=0;
	/** 存放数据缓存数组，初始为null */
	public String[][] cellValues = null;
	public int[][] cellColors=null;
	
	protected TradeResponse lastResponse;
	private String queryType="";
	private String stockCode="";
	/**
	 * Set when a network error arrives while a request is in flight; loadData consumes it and
	 * shows the timeout toast once.
	 */
	private boolean pendingError=false;
	private boolean requesting=false;
	private CustomTitle titleBar;
	
	@Override
	public void initViews() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			queryType=bundle.getString("type");
			stockCode=bundle.getString("scode");
		}
		if(queryType==null) queryType="";
		if(stockCode==null) stockCode="";
		
		screenId=3056;
		setContentView(R.layout.trade_entrustable_taday);
		titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("意向行情查询");
		tableLayout = (TableLayoutTrade) this.findViewById(R.id.entrustable_tableLayout);		
		tableLayout.setColumnTitles(columnNames);
		tableLayout.setHighlightFlags((boolean[])null);
		tableLayout.setTitle(columnNames[0]);
		tableLayout.setFixedFirstColumn(false);
		requestList(true);
	}	
	@Override
	public void handleResponse(ResponsePacket response) {
		tableLayout.setAutoPage(false);
		TradePacket[] packets=response.getRecords();
		// Replies with this session key are dropped without touching the table.
		if(response.getSessionKey()==-1369)
		{
			return;
		}
		if(packets==null)
		{
			Toast toast=Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Only key 2, the key used by requestList, is parsed; any other non-null reply just clears
		// the requesting flag at the end.
		if(response.getSessionKey()==2)
		{
			requesting=false;
			if(packets==null)
			{
				Toast toast=Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			
			TradeResponse besSend=TradeResponse.parse(packets[0].getData());
			if(besSend.isSuccess())
			{
				this.recordCount=besSend.getRowCount();
				// Zero rows shows the -无记录- text and leaves the previous data arrays in place.
				if(this.recordCount==0)
				{
					tableLayout.setEmptyText("-无记录-");
					tableLayout.postInvalidate();
				    return;
				}
			    this.cellValues = new String[recordCount][columnNames.length];
				this.cellColors = new int[recordCount][columnNames.length];
				
				if(this.recordCount>0)
				{
					extraCount=besSend.getInt("1289");
					cellValues = new String[recordCount][columnNames.length];
					for(int row=0;row<this.recordCount;row++)
					{
						for(int col=0;col<this.columnNames.length;col++)
						{
							try
							{
								// Each cell is read by its column's field key and trimmed; a
								// missing field or a null value falls back to "-".
								cellValues[row][col]=besSend.getValue(row, columnKeys[col]).trim();
							}
							catch(Exception e)
							{
								cellValues[row][col]="-";
							}	
						}
					}
					this.lastResponse = besSend;
					fillTable(besSend);
					tableLayout.setTotalRows(extraCount);
					tableLayout.setStartIndex(this.startPos);
					tableLayout.setFieldCodes(this.columnKeys);
					tableLayout.setData(1,cellValues,cellColors);
					tableLayout.setAutoPage(false);
					
			    	// Example: with pages of 10, moving forward from cursor 40 to 50 loads the
			    	// next page only once the table holds at least 50 rows. Any move back loads
			    	// the previous page. An unchanged cursor, as on the first load, scrolls
			    	// nothing.
			    	if(startPos!=prevStartPos)
					{
			    		if(startPos>prevStartPos)
						{
			    			if(this.tableLayout.getRowCount()>=50)
							tableLayout.loadNextPage();
						}
						else
						{
							tableLayout.loadPrevPage();
						}
					}
					prevStartPos=startPos;
				}
			}
			else
			{
				showError(besSend.getErrorMessage());
				return;
			}
		}
		requesting = false;
		
	}
	
	protected void fillTable(TradeResponse response) {
		for(int row = 0; row < this.recordCount; row++) {
			// Every cell, the first column included, takes its colour from TradeCodes.getWarnColor
			// by row and column.
			cellColors[row][0] = TradeCodes.getWarnColor(row, 0);
			for(int col = 1; col < this.columnNames.length; col++) {
				this.cellColors[row][col]=TradeCodes.getWarnColor(row, col);
			}
		}
	}
	@Override
	public void handleError(Exception error) {
		if(this.requesting) {
			this.pendingError = true;
			this.requesting = false;
		}
	}
	public void requestList(boolean pageup)
	{
		// handleResponse checks for session key 2, the key used here; pageup is passed through
		// unchanged.
		String data=TradeCodes.createSession("12074")
		.put("1036", stockCode)//dm
		.put("1206", this.startPos)//startpos
		.put("1277", this.pageSize)//count
		.put("1026", queryType)
		.toString();

		TradePacket[] packet={new TradePacket(data)};			
					
		enqueueRequestFlagged(new RequestPacket(packet, 21000, screenId), 
				2, pageup);
		this.requesting=true;
	}

	@Override
	public void release() {

	}

	@Override
	public void loadData() 
	{
		if(pendingError) {
			this.showMessageRes(1);
			pendingError = false;
		}
		if(tableLayout!=null) 
		{
			tableLayout.postInvalidate();
		}
	}


	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void onOptionItemSelected(int menuId) {
		switch(menuId)
		{
			case R.id.bargaintableh_menuitem1:
				onPreDestroy();
				break;
			default:
				break;
		}
	}

	@Override
	public void onTablePageChanged(int index)
	{ 
	
		// Index 2 pages back. Example: with firstVisible 25 and a page size of 10, the new
		// startPos is 15; with firstVisible 5 it clamps to 0. Nothing happens when the cursor is
		// already at 0.
		if (index == 2) {
			if (startPos != 0) {
				postRequest(lastRequest);
				pageSize = 10;
				startPos = tableLayout.getFirstVisible()-pageSize > 0 ?
						tableLayout.getFirstVisible()-pageSize : 0;
				this.requestList(false);
			}
		}
		if (index == 3) {
			// Index 3 pages forward from the row after the last visible one, so lastVisible 49
			// gives startPos 50. This runs only while the table has rows and reports more. Both
			// directions switch the page size from the default to 10.
			if (tableLayout.getRowCells()!=null && tableLayout.hasMoreRows()) {
				this.postRequest(this.lastRequest);
				
				startPos=this.tableLayout.getLastVisible()+1;
				pageSize = 10;
				this.requestList(false);
			}
		}
	}
	/**
	 * Maps message IDs to toasts: 0 means waiting, 1 network timeout and 2 no data; any other ID
	 * shows nothing.
	 */
	@Override
	public void showMessageRes(int ID)
	{
		if(ID==0)
		{
			Toast toast=Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if(ID==1)
		{
			Toast toast=Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if(ID==2)
		{
			Toast toast=Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The search key opens the stock search screen and still passes the event to the base
		// class.
		if(keyCode==KeyEvent.KEYCODE_SEARCH)
		{
			openScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){

		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent motion)
	{
		return false;
	}

	@Override
	public void onTapEvent(MotionEvent motion)
	{
	}
	@Override
	public boolean canRefresh()
	{
		return false;
	}
	
	/**
	 * Opens the selected row as text, one "name: value" line per cell, with null cells shown as
	 * "-". For example, names 代码 and 价格 with cells 600000 and null give "\n代码: 600000\n价格: -".
	 * Nothing opens when there is no data or no valid selection.
	 */
	@Override
	public void onPreDestroy() {
		if(this.recordCount == 0) return;
		
		int row = tableLayout.getSelectedRow();
		int rowCount = tableLayout.getRowCount();
		if(row < 0 || row >= rowCount) {
			return;
		}
		
		// Cell position indexes columnNames, so a row must not have more cells than there are
		// column names.
		String[] cellValues = tableLayout.getRowCells().get(row);
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < cellValues.length; i++) {
			String value = cellValues[i];
			if(value == null) value = "-";
			buf.append("\n").append(this.columnNames[i])
				.append(": ").append(value);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", buf.toString());
		openScreenWithData(TradeText.class, bundle);
	}
	
}
