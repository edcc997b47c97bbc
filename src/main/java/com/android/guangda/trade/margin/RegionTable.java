/*
 * Fetches a paged list of branch names from the trade server and runs a two-step check before that
 * list can lead on to login. initViews loads uid and pwd from TradeConfig.accountInfo and sends
 * the first list request. handleResponse branches on the session key: key 1 fills the ListView,
 * key 6 checks a handshake digest, and key 5 reads the account-check flags. Replies only set the
 * pendingData, refresh and timedOut flags, and loadData later turns them into the next request or
 * a timeout toast, so follow-up work runs on the next loadData rather than at once. A region flag
 * of "1" in the key 5 reply closes screen 3002 and this screen and opens TradeLogin.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.Digest;
import com.android.guangda.trade.protocol.Mixer;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.CustomTitle;

import java.lang.reflect.Array;

public class RegionTable extends WindowsManagerTrade{
	private ListView regionListView;
	private CustomTitle titleBar;
	private String []regionNames;
	private ArrayAdapter<String> regionAdapter;
	
	
	
	/**
	 * Last successful list reply, kept after its rows have been turned into list items.
	 */
	protected TradeResponse response;
	/**
	 * Zero-based offset of the first row requested; it is sent as field 1206 and added to each
	 * displayed row number.
	 */
	protected int startRow=0;
	/**
	 * Total row count taken from field 1289 of the last non-empty list reply; while it is zero,
	 * computeQueryLimit asks for a full batch.
	 */
	protected int totalCount=0;
	
	/**
	 * headerNames and headerKeys are parallel: column j shows reply field headerKeys[j], and the
	 * length of headerNames sizes each row array.
	 */
	String [] headerNames={"名称"};
	String [] headerKeys={"1296"};	
	/**
	 * When true, computePageSize reserves one row, so 12 rows that fit become a page of 11.
	 */
	public boolean adjustForBorder=true;
	private boolean timedOut=false;
	private boolean refresh=false;
	private boolean pendingData=false;
	
	/**
	 * Rows are at least textHeight+4 pixels high, so text never clips on small screens.
	 */
	protected int computePageSize() {
		int itemHeight,itemWidth;
		if (AppState.screenHeight >= 240)
			itemHeight=26;
		else if (AppState.screenHeight >= 180)
			itemHeight=22;
		else
			itemHeight=NumberFormatter.textHeight + 4;
		
		// The textHeight+4 floor replaces the fixed 26 or 22 when the font is taller than that.
		itemHeight = Math.max(itemHeight, (NumberFormatter.textHeight + 4));
		
		// The two divisions round itemHeight to a height that gives a whole number of rows: with
		// screenHeight 320 and itemHeight 26, 320/26 = 12 and 320/12 = 26, so pageSize = 320/26 -
		// 1 = 11.
		itemWidth  = AppState.screenHeight / (AppState.screenHeight / itemHeight);
		int pageSize=(AppState.screenHeight / itemWidth) -( adjustForBorder ? 1:0);
		return pageSize;
	}
	
	/**
	 * requestRegionList会自动计算页面中适合的记录行数，然后发送查询指令，
	 * 重载该方法可以修改默认的查询行数，减少网络流量
	 */
	protected int computeQueryLimit() {
		final int MAX_QUERY_ROWS = 50;
		// A batch is capped at ten pages and at 50 rows: with pageSize 11 this gives min(50, 110)
		// = 50.
		final int REQUEST_ROWS = Math.min(MAX_QUERY_ROWS, computePageSize() * 10);
		int RowCount;
		// Once the total is known, the last batch asks only for what remains: totalCount 63 and
		// startRow 40 give min(50, 23) = 23.
		if (totalCount > 0)
			RowCount=Math.min(REQUEST_ROWS, totalCount-startRow);
		else
			RowCount=REQUEST_ROWS;
		
		return RowCount;
	}
	
	/**
	 * Login id and password copied from TradeConfig.accountInfo in initViews; both are sent by
	 * requestAccountVerify, and pwd also goes into the handshake digest.
	 */
	private String uid="";
	private String pwd="";
	/**
	 * Sends the account check with the stored login id and password. handleResponse reads fields 32003
	 * and 32002 from the reply under session key 5.
	 */
	public void requestAccountVerify() {
		// Request code 13008 carries the login id as field 2002 and the password as field 2007,
		// with field 32003 sent as "-1".
		TradeResponse tradeRequest=new TradeResponse("13008");
       	tradeRequest.put("2000","");
       	tradeRequest.put("2002",uid);
       	tradeRequest.put("2007",pwd);
       	tradeRequest.put("32003","-1"); 
       	
       	TradePacket[] writeRecord=new TradePacket[]{new TradePacket(tradeRequest.toBytes())};
		RequestPacket requestPacket = new RequestPacket(writeRecord, 0x5208, 3034 );
       	enqueueRequestWithType(requestPacket,5);
       	// Marks a request as outstanding, so handleError reports a timeout instead of ignoring the
       	// failure.
       	serverResponsed=true;
	}
	/**
	 * True while a list or account-check request is waiting for its reply; both request methods
	 * set it, and handleResponse or handleError clears it.
	 */
	private boolean serverResponsed=false;
	/**
	 * Appended after the password bytes when the handshake digest input is built.
	 */
	private byte[] authKey;
		
	@Override
	public void handleResponse(ResponsePacket result) {
		TradePacket[] response = result.getRecords();
		// Replies with session key -1369 are dropped entirely and leave serverResponsed unchanged.
		if(result.getSessionKey()!=-1369 ){
			// A null record array under any other key only shows a toast; serverResponsed stays
			// set, so a later handleError still counts as a timeout.
			if (response==null){
				Toast toast=Toast.makeText(RegionTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
	         else {
	        	 // Cleared for every reply that is not dropped, so a later handleError does not
	        	 // count as a timeout.
	        	 serverResponsed=false;
	        	 if(result.getSessionKey()==6){ 
		       		// The key 6 record is read in a fixed order: a success flag, 16 random bytes,
		       		// 16 cross bytes, then an int id.
		       		DataBuffer db =new DataBuffer(response[0].getData());
		       		boolean oks = db.readBoolean();
		       		byte[] random=db.readBytes(16);
		       		byte[] cross=db.readBytes(16);
					int id = db.readInt();
					
					if(oks){
						// The digest input is random, then the password bytes in the platform
						// default charset, then authKey, back to back. A 6-byte password and a
						// 16-byte authKey give a 38-byte array.
						byte[] dest = new byte[random.length + pwd.getBytes().length + authKey.length];

						System.arraycopy(random, 0, dest, 0, random.length);
						System.arraycopy(pwd.getBytes(), 0, dest, random.length,
								pwd.getBytes().length);
						System.arraycopy(authKey, 0, dest, random.length
								+ pwd.getBytes().length, authKey.length);
						
						byte[] digest = Digest.hash(dest);
						byte[] local = Mixer.mix(cross, digest);
						

						// The random bytes must equal cross mixed with the digest; on a mismatch
						// the communication-password dialog appears and no key is stored.
						boolean is_local_pass=TradePacket.bytesEqual(random, local);
						if (!is_local_pass) {
							 new AlertDialog.Builder(this).setTitle(
		           				  "　　通信密码错误。").setPositiveButton(
					            		R.string.confirm, new PasswordErrorConfirmListener(this)).setOnCancelListener(new PasswordErrorCancelListener(this)).show();
						   } else {
								// The digest and id become the packet key only after the
								// comparison has passed.
								TradePacket.setKey(digest, id);
								// The account check is not sent here. loadData sends it
								// next and clears this flag.
								pendingData=true;
						   }
					}
					else{
					         // A false success flag skips the digest entirely and shows the
					         // verify-failed dialog.
					         new AlertDialog.Builder(this).setTitle("验证失败").setPositiveButton(
					            		R.string.confirm, new VerifyFailedConfirmListener(this)).setOnCancelListener(
					  	            		new VerifyFailedCancelListener(this)).show();
					}
					
	        	 }
	        	 if(result.getSessionKey()==5){ 
	        		 	// The key 5 reply is decoded as UTF-8 text and parsed. A failed result
	        		 	// shows a toast and returns before either AppState flag is touched.
	        		 	String text =DataBuffer.decodeUtf8(response[0].getData());
	        		 	TradeResponse dh =TradeResponse.parse(text);
	        		 	if (!dh.isSuccess()){
	        		 		Toast toast=Toast.makeText(RegionTable.this, "　　验证失败。", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
	        		 	}
	        		 	else{
		        		 	// Both flags are reset first, so a field missing from this reply reads
		        		 	// as null rather than as a value left from an earlier reply.
		        		 	AppState.regionJudgeFlag=null;
	        				AppState.chainCheckFlag =null;
	        				
	        				// 取出字段值，字段以(char)1分隔
	        				int pos_1;
	        				// Adding 7 skips the separator and the six characters of "32003=". The
	        				// value runs to the next separator, so a value at the very end of the
	        				// text with no separator after it is not read. For example, a
	        				// separator, then "32003=1", then a separator gives "1".
	        				pos_1 = text.indexOf((char)1+"32003=");
	        				if(pos_1 != -1) {
	        					pos_1 +=7;
	        					int pos_2 = text.indexOf((char)1, pos_1);
	        					if((pos_2 != -1) && (pos_2 > pos_1)) {
	        						AppState.regionJudgeFlag = text.substring(pos_1, pos_2).trim();
	        					}
		        			}
		        			
		        			pos_1 = text.indexOf((char)1+"32002=");
	        				if(pos_1 != -1) {
	        					pos_1 +=7;
	        					int pos_2 = text.indexOf((char)1, pos_1);
	        					if((pos_2 != -1) && (pos_2 > pos_1)) {
	        						AppState.chainCheckFlag = text.substring(pos_1, pos_2).trim();
	        					}
		        			}
		        				
		        		 	// Only region flag "1" leaves this screen for TradeLogin; the branch
		        		 	// code is field 1005 of row 0, or empty when there are no rows.
		        		 	if(AppState.regionJudgeFlag!=null && AppState.regionJudgeFlag.equals("1")){
		        		 		String jg_s = "";
								if (!dh.isSuccess()) {
									jg_s = "";
									Log.e("RegionTable", "!dh.isOk");
								} else {
									if (dh.getRowCount()==0) {
										jg_s = "";
										Log.e("RegionTable","db.getRowCount =0 ");
									} else {
										jg_s = dh.getValue(0,
												"1005");
										if (jg_s == null)
											jg_s = "";
										if (dh.getValue(0, "1021") == null)
											;
									}
								}
		        		 		// Screen 3002 is closed before TradeLogin opens with the branch
		        		 		// code, a fixed branch label and register set to true; login_state
		        		 		// 1 is added only when TradeLogin.loginState is 1.
		        		 		this.finishScreenById(3002);
    	 						Bundle bundle=new Bundle();
    	 						bundle.putString("depart", jg_s);
    	 						bundle.putString("depart_hz", "证券交易中心");
    	 						bundle.putBoolean("register", true);
    	 						if (TradeLogin.loginState==1) {
    	 							bundle.putInt("login_state", 1);
    	 						}
    	 						this.openScreenWithData(TradeLogin.class, bundle);
    	 						
    	 						// This screen finishes and returns here, so refresh is never set
    	 						// on this path.
    	 						finish();
    	 						return;
		        		 	}
		        		 	// Any other flag reloads the list on the next loadData.
		        		 	refresh=true;
	        		 	}
	        	 }
	             // Key 1 is the list reply; a null record or an unsuccessful result shows a toast
	             // and leaves the current list in place.
	             if(result.getSessionKey()==1){
	            	 if(response==null){
	            		 Toast toast=Toast.makeText(RegionTable.this, "　　读取失败", Toast.LENGTH_SHORT);
	            		 toast.setGravity(Gravity.CENTER, 0, 0);
	            		 toast.show();
	            		 return;
	            	 }
	            	 TradeResponse dh =TradeResponse.parse(response[0].getData());
	            	 if(dh.isSuccess()==false){
	            		 Toast toast=Toast.makeText(RegionTable.this, dh.getErrorMessage()+"　　读取失败", Toast.LENGTH_SHORT);
	            		 toast.setGravity(Gravity.CENTER, 0, 0);
	            		 toast.show();
	            		 return;
	            	 }
	            		 
	            		int[] strData = {0};
	            		int[] intData = {0};
	            		strData = new int[2];
	            		strData[0] = dh.getRowCount();
	            		strData[1] = headerNames.length;

	            		intData = new int[2];
	            		intData[0] = dh.getRowCount();
	            		intData[1] = headerNames.length;

	            		String[][] ds = (String[][]) Array.newInstance(String.class, strData);
	            		int[][] cs = (int[][]) Array.newInstance(int.class, intData);
	            		String[] items=new String[dh.getRowCount()];
	            		int ecount=dh.getRowCount();
						if (ecount > 0) {
							
							// totalCount is updated only when at least one row came back, so an
							// empty reply keeps the previous total.
							totalCount = dh.getInt("1289");
							int SingleCount = ecount;
							int[] dim = new int[] {SingleCount, headerNames.length };
							String[][] data = (String[][]) Array.newInstance(String.class, dim);
							for (int i = 0; i < SingleCount; i++) {
								for (int j = 0; j < headerNames.length; j++) {
									
									// Each missing field is shown as "--".
									data[i][j] = dh.getValue(i, headerKeys[j]);

									if (data[i][j] == null)
										data[i][j] = "--";
								}
							}
							this.response = dh;
							System.out.println("count" + ecount);
							System.out.println("headers.length" + headerNames.length);
							for (int i = 0; i < ecount; i++) {
								int nPos = 0;
								cs[i][nPos] = TradeCodes.getWarnColor(i, nPos);

								for (nPos = 1; nPos < headerNames.length; nPos++) {
									cs[i][nPos] = TradeCodes.getWarnColor(i, nPos);
								}
								// Each row is numbered from its absolute position: with startRow
								// 50, the third row reads "53、" followed by the name.
								data[i][0]=(startRow+i+1)+"、"+data[i][0];
								items[i]=data[i][0];
							}
						}
						// items has one slot per reply row, so an empty reply leaves it at length
						// zero and falls through to the placeholder.
						regionNames=items;
						
						if(regionNames.length!=0)
							regionAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,regionNames);
						else
						{
							// An empty result shows one placeholder row instead of a blank list.
							regionNames=new String[1];
							regionNames[0]="- 无记录 -";	
							regionAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,regionNames);
						}
						//设置列表  
				        regionListView.setAdapter(regionAdapter);
	             }
	        }
		}
	}
	
	@Override
	public void handleError(Exception ex) {
		// Only a failure while a request is outstanding becomes a timeout. It is shown on the next
		// loadData.
		if(serverResponsed){
			timedOut=true;
		}
		// It is cleared in both cases, so one failure yields at most one timeout toast.
		serverResponsed=false;
	}
	
	@Override
	public void onOptionItemSelected(int mode) {
		
	}
	
	
	@Override
	public void initViews() {
		// screenId 3003 is also the id that requestRegionList puts in its request packet.
		screenId=3003;
		// uid and pwd must be set here before any account check or handshake uses them.
		uid=TradeConfig.accountInfo[0];
		pwd=TradeConfig.accountInfo[1];
		screenId = 3003;
		setContentView(R.layout.regiontable_layout);
		regionListView=(ListView)findViewById(R.id.RegionTable_ListView);
		titleBar=(CustomTitle)findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("营业部列表");
		
		// A single empty row gives the list an adapter until the first list reply replaces it.
		regionNames=new String[1];
		regionNames[0]="";
		regionAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,regionNames);
		
		//设置列表  
        regionListView.setAdapter(regionAdapter);
        
		//为列表设置点击事件  
        regionListView.setOnItemClickListener(new DepartItemClickListener(this));
        requestRegionList();
	}

	@Override
	public void loadData() {
		// Flags are handled in a fixed order: pending account check, then list reload, then
		// timeout toast; each flag is cleared after use, so each action runs once per flag set.
		if(pendingData){
			requestAccountVerify();
			pendingData=false;
		}
		if(refresh){
			requestRegionList();
			refresh=false;
		}
		if(timedOut){
			showMessageRes(1);
			timedOut=false;
		}
	}
	
	private void requestRegionList() {
		TradeResponse tradeRequest=new TradeResponse("12058");
		// Sends the account id as field 1203, startRow as field 1206, the limit from
		// computeQueryLimit as field 1277, and field 1205 as the fixed "13".
		tradeRequest.put("1203",TradeConfig.accountInfo[0])
		.put("1206",startRow)
		.put("1277",computeQueryLimit())
		.put("1205","13");
		
		if (tradeRequest!=null){
			TradePacket[] writeRecord=new TradePacket[]{new TradePacket(tradeRequest.toBytes())};
			RequestPacket requestPacket = new RequestPacket(writeRecord, 0x5208, screenId);
	        enqueueRequestWithType(requestPacket,1);
	        this.serverResponsed=true; //超时处理        
		}	
	}
	
	@Override
	public void release() {
		
	}
	
	@Override
	public void buildMenu(Menu paramMenu) {
		
	}
	
	@Override
	public void showMessageRes(int what) {
		// Codes 0, 1 and 2 each show a centred toast and any other code shows nothing; loadData
		// uses code 1 for timeouts.
		if (what==0){
			Toast toast=Toast.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
									
		}
		if (what==1){
			Toast toast=Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
									
		}
		if (what==2){//正在获取营业部列表请等待
			Toast toast=Toast.makeText(this, "  正在获取营业部列表请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
									
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears TradeLogin.regionListShown; default key handling still runs for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
    	    TradeLogin.regionListShown=false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
