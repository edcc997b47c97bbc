/*
 * Shows a sortable quote table for one market plus a footer row for one stock. initTable sets the
 * default sort and column mapping, reads "market_vo" and "code" from the arguments, binds and
 * resets the table, then sends a page request and a single-code request, both as 0xB8B packets.
 * handlePacket parses each 0xB8B reply into per-row texts, colours, values and flags. A reply
 * whose first short is 0x6b becomes the footer; any other reply fills a table page. onTabChanged
 * and onSubPageChanged request pages from the shared pageIndex, pageSize, tabIndex and sortState
 * fields, while onPeriodicRefresh re-requests the rows now visible.
 */
package com.android.guangda.view.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.model.MarketVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.market.StockTableFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.TableLayout;

import java.util.Vector;

public class QuoteDetailScreen extends StockTableFragment implements HeaderCallback {
	private CustomHeader header=null;
	private MarketVo marketVo;
	private int tabIndex=1;//默认排序列
	private String[] rowKeys=null;
	private int spareIndex=0;
	private String stockCode;
	private View rootView2;
	@Override
	public void initTable() {
		tabIndex = 1;
		sortColumn = 0X81F9;

		// The arrays are indexed by tab position: columnVisible feeds the table's highlight flags,
		// and columnWidths is what onTabChanged uses to map a tab to the tabIndex byte sent in
		// requests. For example, tab 1 maps to 4 and tab 5 maps to 2.
		columnVisible=new boolean[]{false,true,true,false,false,true,true,false,false};
		columnWidths=new int[]{0,4,1,0,0,2,3,0,0};				
		columnNames=getResources().getStringArray(R.array.module_sub_table_header);
		marketVo=(MarketVo) getArgs().getParcelable("market_vo");
		stockCode=getArgs().getString("code");
		if(marketVo==null){
			// Without a market in the arguments, a MarketVo built here with count 0 is used, so
			// marketType becomes 0.
			marketVo=new MarketVo("沪深A股", false, false, 0);
		}
		marketType=marketVo.getCount();
		seqTableId = 2;		
		// bindTable must run before resetTable, which clears and configures the tableLayout that
		// bindTable looks up.
		bindTable();		
		resetTable();
		requestPage(true);
		// Asks for the single stock in stockCode under market 107; handlePacket routes that reply
		// to the footer.
		requestStockDetail(true);
	}
	
	@Override
	public void onPeriodicRefresh() {
		if (tableLayout != null){
			sendQuoteRequest();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView2 = inflater.inflate(R.layout.decision_tablelayout, null);
		return rootView2;
	}
	private void sendQuoteRequest() {
		// Unlike requestPage, this asks for the rows on screen, from the first visible row for the
		// current row count, so a refresh redraws them without moving pageIndex.
		tableLayout.setSortMode(sortState);
		RequestPacket2[] batch=new RequestPacket2[]{new RequestPacket2(0xB8B)};
		batch[0].writeShort(marketType);
		batch[0].writeShort(sortColumn);
		batch[0].writeByte(tabIndex);
		batch[0].writeByte(sortState);
		batch[0].writeShort(tableLayout.getFirstVisible());
		batch[0].writeShort(tableLayout.getRowCount());
		sendRequest(new RequestPacket(batch), false);
	}
	/**
	 * 绑定表格
	 */
	private void bindTable(){
		tableLayout=(TableLayout) rootView2.findViewById(R.id.table_tableLayout);		
		tableLayout.setListener(this);		
		tableLayout.setColumnTitles(columnNames);		
		tableLayout.setHighlightFlags(columnVisible);
		tableLayout.setColumnCount(5);
		tableLayout.setPlainMode(false);
	}
	/**
	 * 重设表格
	 */
	private void resetTable(){
		pageIndex=0;
		lastPageIndex=0;
		pageSize=AppState.defaultPageSize;
		tableLayout.clearData();
		tableLayout.resetAll();
		tableLayout.enableZone();
		tableLayout.updateScrollLimits();
		tabIndex=1;
		sortState=0;
		tableLayout.setSortMode(sortState);
		tableLayout.setSelectedCol(2);
	}
	/**
	 * 请求表格数据
	 * @param updateLoading
	 */
	private void requestPage(boolean updateLoading){
		tableLayout.setSortMode(sortState);
		RequestPacket2[] batch=new RequestPacket2[]{new RequestPacket2(0xB8B)};
		batch[0].writeShort(marketType);
		batch[0].writeShort(sortColumn);
		batch[0].writeByte(tabIndex);
		batch[0].writeByte(sortState);
		batch[0].writeShort(pageIndex);
		batch[0].writeShort(pageSize);
		sendRequest(new RequestPacket(batch), updateLoading);
	}

	@Override
	public void onTabChanged(int tabIndex) {
		int actualTabIndex=0;
		if(tabIndex < 0 || tabIndex >= columnWidths.length){
			
		}else{
			actualTabIndex=columnWidths[tabIndex];
		}
		// Choosing a new column starts at sortState 0, and choosing the current one flips it
		// between 0 and 1. Example: the default tabIndex is 1 and tab 2 also maps to 1, so the
		// first tap on tab 2 flips sortState to 1.
		if(actualTabIndex != this.tabIndex){
			sortState=0;//新排序列,重置排序状态
		}else{
			sortState=sortState == 0 ? (byte) 1 : (byte) 0;//切换同一排序列的排序状态
		}
		if(!hasSubList)
			this.tabIndex = actualTabIndex;
		else
			this.tabIndex=tabIndex;
		seqTableId=tabIndex;
		pageIndex = 0;
		lastPageIndex=0;
		pageSize = AppState.defaultPageSize;
		tableLayout.resetOffsetY();
		tableLayout.clearData();
		tableLayout.setSortMode(sortState);
		requestPage(true);
	}
	
	@Override
	public void handlePacket(ResponsePacket res) {
		try {
			byte[] dataBytes = res.getPayload(0xB8B);
			if (dataBytes != null) {
				PacketReader2 dr = new PacketReader2(dataBytes);
				int access = (dr.readShort());
				int flags = (dr.readShort());
				// pendingCount is the total row count; pendingIndex is the number of rows in this
				// reply and sizes every per-row array below.
				pendingCount = (dr.readShort());// 总行数
				pendingIndex = (dr.readShort());
				// One column is allocated per header name, and the loop writes up to column 9, so
				// module_sub_table_header needs at least ten entries.
				cellTexts = new String[pendingIndex][columnNames.length];
				cellColors = new int[pendingIndex][columnNames.length];
				rowValues = new int[pendingIndex];
				// Only one of rowFlags and rowChecks is allocated here. Only a list-105 reply carries
				// the board short read below; the 107 footer reply has none.
				if (marketType == 105)
					rowFlags = new int[pendingIndex];
				else
					rowChecks = new boolean[pendingIndex];
				// Example: pageIndex 0, 20 rows and 50 in total give true, which is passed to
				// setShadowVisible.
				boolean hasMore = pageIndex + pendingIndex < pendingCount;
				if (access != 0x6b) {
					tableLayout.setShadowVisible(hasMore);
					tableLayout.setTotalRows(pendingCount);
				}
				rowKeys = new String[pendingIndex];
				int row;
				int decimal;
				// Records arrive in list order. Because row counts down from pendingIndex-1,
				// Math.abs(row - (pendingIndex - 1)) equals pendingIndex-1-row and counts up from
				// 0: with 3 rows, row 2, 1 and 0 write indexes 0, 1 and 2.
				for (row = pendingIndex - 1; row >= 0; row--) {
					String key=dr.readString();//key
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][0]=dr.readString();//名称
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][0]=-25600;
					decimal=dr.readByte();//小数点
					rowValues[Math.abs(row - (pendingIndex - 1))+ 0]=(dr.readByte());
					int prevClose  = dr.readInt();// 昨收
					dr.readInt();// 今开
					int curPrice   = dr.readInt();// 最新报价
					int high       = dr.readInt();// 最高价
					int low        = dr.readInt();// 最低价
					int total      = dr.readInt();// 总  量
					if (access == 105){
						rowFlags[Math.abs(row - (pendingIndex - 1))+ 0]=(dr.readShort());
					}
					// 看返回的flag 对应位是否有这个字段 然后读；没有的就置0
					int amp = 0;
					// Each optional block is present only when its bit is set, and the blocks must
					// be read in this order to keep the reader aligned, even when a value is
					// thrown away. Bit 0 is a short and an int; bits 3 and 4 are a short each;
					// bits 5 and 6 are an int each; bit 7 is a byte; bit 8 is two shorts; bit 15
					// is a byte.
					if(((flags >>> 0) & 1) != 0){	//振幅
						dr.readShort();
						amp = dr.readInt();
					}
					if(((flags >>> 3) & 1) != 0){	//VOL
						dr.readShort();
					}
					if(((flags >>> 4) & 1) != 0){	//OI
						dr.readShort();
					}
					if(((flags >>> 5) & 1) != 0){	//size1
						dr.readInt();
					}
					if(((flags >>> 6) & 1) != 0){	//buysell
						dr.readInt();
					}
					int tickInfo = 0;
					if(((flags >>> 7) & 1) != 0){	//tickinfo
						tickInfo = dr.readByte();
					}
					if(((flags >>> 8) & 1 )!= 0){	//bid ask
						dr.readShort();
						dr.readShort();
					}
					boolean isHigher = false; 
					// The status byte follows whenever its bit is set; it is kept only while rowChecks
					// is allocated.
					if(((flags >>> 15) & 1) != 0){	//status
						isHigher = (dr.readByte() & 1) == 1 ? true : false;
					}
					if(rowChecks != null){
						rowChecks[Math.abs(row - (pendingIndex - 1))+ 0]=(isHigher);
					}
					// A tickInfo of 1 overrides the name colour set above with white.
					if(tickInfo == 1){	//应价  更改字体颜色
						cellColors[Math.abs(row - (pendingIndex - 1))][0]=Color.WHITE;
					}
					//现价 颜色红绿
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][1]=NumberFormatter.formatPrice(curPrice, decimal);
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][1]=NumberFormatter.colorOf(curPrice, prevClose);
					//涨幅 红绿 跟随现价颜色
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][2]=NumberFormatter.formatChangePercent(curPrice, prevClose);
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][2]=cellColors[Math.abs(row - (pendingIndex - 1))+ 0][1];
					//差价   跟随现价颜色
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][3]=NumberFormatter.formatChange(curPrice, prevClose, decimal);
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][3]=cellColors[Math.abs(row - (pendingIndex - 1))+ 0][1];
					//昨收 白色
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][4]=NumberFormatter.formatPrice(prevClose, decimal);
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][4]=Color.WHITE;
					//振幅 白色
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][5]=NumberFormatter.formatVolume(NumberFormatter.unpackLong(amp));
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][5]=Color.WHITE;
					//成交量 白色
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][6]=NumberFormatter.formatVolume(NumberFormatter.unpackLong(total) * 10000L);
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][6]=Color.WHITE;
					//最高 与昨收比较定颜色
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][7]=NumberFormatter.formatPrice(high, decimal);
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][7]=NumberFormatter.colorOf(high,prevClose);
					//最低 与昨收比较定颜色
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][8]=NumberFormatter.formatPrice(low, decimal);
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][8]=NumberFormatter.colorOf(low, prevClose);
					//key
					cellTexts[Math.abs(row - (pendingIndex - 1))+ 0][9]=key;
					cellColors[Math.abs(row - (pendingIndex - 1))+ 0][9]=0xFFFFFF;
				}
				// The single-code reply ends here: its first row becomes the shared footer in
				// AppState, and the table page is left as it was.
				if (access == 0x6b) {
					if(cellTexts != null && cellTexts.length != 0 && cellColors != null && cellColors.length != 0){
						AppState.footerTexts = cellTexts[0];
						AppState.footerColors = cellColors[0];
						tableLayout.setFooter( AppState.footerTexts, AppState.footerColors);
						tableLayout.enableZone();
					}
					return;
				}
				// refreshMode is 0 when the reply is for the page already shown and the table has
				// rows, otherwise 1. For example, a periodic refresh leaves pageIndex unchanged
				// and gets 0, while a page step gets 1.
				refreshMode = pageIndex == lastPageIndex && tableLayout.getRowCount() > 0 ? 0 : 1;

				tableLayout.setStartIndex(pageIndex);
				
				tableLayout.setDataWithFlags(refreshMode, cellTexts, cellColors, rowChecks, rowValues);					
				tableLayout.setAutoPage(false);
				// A forward step loads the next page only once at least 50 rows are held; a
				// backward step always loads the previous page.
				if (pageIndex > lastPageIndex) {
					if(tableLayout.getRowCount() >= 50)
						tableLayout.loadNextPage();
				} else if(pageIndex < lastPageIndex){
					tableLayout.loadPrevPage();
				}
				lastPageIndex = pageIndex;
			}
		} catch (Exception e) {
			pageIndex = lastPageIndex;
			tableLayout.setAutoPage(false);
			e.printStackTrace();
		}
	}
	public void requestStockDetail(boolean updateLoading){
		RequestPacket2[] batch=new RequestPacket2[]{new RequestPacket2(0xB8B)};
		// 107 in the market field is the value 0x6b that handlePacket checks to send this reply to
		// the footer.
		batch[0].writeShort(107);
		batch[0].writeShort(sortColumn);
		Vector<String> reqCodes = new Vector<String>();
		reqCodes.add(stockCode);//特定代码
		batch[0].writeStringArray(reqCodes);
		sendRequest(new RequestPacket(batch, getWindowType()), updateLoading);		
	}
	@Override
	public void onSubPageChanged(int next) {
		// next 2 steps backward: ten rows starting ten above the first visible row, floored at 0.
		// For example, first visible 25 gives pageIndex 15, and first visible 8 gives 0. Nothing
		// is sent once pageIndex is already 0.
		if(next==2){
			if(pageIndex != 0){
				queueRequest(reqPkg);// 加入队列
				pageSize = 10;
				pageIndex = tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout.getFirstVisible() - pageSize : 0;
				requestPage(false);
			}
		}else if(next==3){
			if(tableLayout.getRowCells() != null && tableLayout.hasMoreRows()){
				queueRequest(reqPkg);// 加入队列
				pageIndex = tableLayout.getLastVisible() + 1;
				pageSize = 10;
				requestPage(false);
			}
		}
	}
	@Override
	public void refreshOnShow() {
		// 被要求刷新
		if (isReloadPending()) {
			initTable();
			pendingRefresh = false;
		} else {
			initTable();
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTable();
	}

}
