/*
 * Runs a stock search screen: a custom key view feeds the search edit, loadData waits for input to
 * go quiet for 500 ms, and getFirstFragment then sends an exact-plus-fuzzy search or, for empty
 * input, reloads a list. handleResponse decodes the returned payloads into five parallel arrays
 * and posts a message to SearchStockHandler, which runs on the looper captured in initViews.
 * openStockDetail either hands the chosen entry back to the caller (searchType 4) or loads every
 * result into StockListManager and opens NewMainScreen. Voice input goes through the system speech
 * recognizer and a PopupMenu of candidates.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.PopupMenu;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.widget.MenuItemView;
import com.android.guangda.widget.OnPickListener;
import com.android.guangda.widget.SoftKeyboardManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

public class SearchStockScreen extends com.android.guangda.WindowsManager implements OnPickListener {
	ListView resultListView;
	private ImageView cancelImage;
	private MenuItemView menuView;
	private View searchResultView;
	
	/**
	 * Created on the first successful voice result and reused afterwards with new items.
	 */
	private PopupMenu suggestPopup;
	
	/**
	 * Sent as the second short of every list request; a local of the same name in openStockDetail
	 * hides it.
	 */
	private int listType = 0;
	
	
	/**
	 * Parallel result arrays: index i in each describes the same entry, and each handleResponse
	 * block replaces all five together with arrays of equal length.
	 */
	String[] codeList;
	String[] nameList;
	int[] typeList;
	boolean[] flagList;
	
	CharSequence inputText;
	
	SearchStockAdapter resultAdapter;
	
	/**
	 * Holds each code after AppUtils.stripMarketPrefix, aligned with codeList.
	 */
	String[] pinyinList;
	
	private ImageView micButton;
	/**
	 * startVoiceSearch clears this list, so initViews must have created it first; onActivityResult
	 * replaces it with the recognizer's list.
	 */
	private ArrayList<String> speechResults;
	/**
	 * Ties the recognizer result in onActivityResult to the request made in startVoiceSearch.
	 */
	private static final int REQUEST_CODE = 1234;
	
	/**
	 * Values for searchType; 4 is also handled, by returning the pick to the caller.
	 */
	final static int SEARCH_ALL = 0;
	final static int SEARCH_STOCK = 1;
	
	
	EditText searchEdit;
	
	SoftKeyboardManager keyboardHelper;
	
	String logTag = "SEARCH";
	
	/**
	 * Together with pendingKeyCheck, drives the 500 ms quiet-period check in loadData.
	 */
	long lastKeyTime;
	boolean pendingKeyCheck = false;
	boolean requestPending;
	private View searchHeadView;
	
	/**
	 * Upper-cased copy of the last searched word; handleResponse drops a single-stock reply while
	 * it is empty.
	 */
	private String searchKeyword = "";
	
	private int requestType;
	/**
	 * Set when the first picker item is chosen, so an empty-input refresh asks for the sorted list
	 * instead of the recent one.
	 */
	private boolean typeRequestMode = false;
	
	/**
	 * Searched instead of the typed text when the input is exactly "04" (this code) or "03" (the
	 * Shanghai code).
	 */
	private static String shenzhenIndexCode = "SZ399001";
	private static String shanghaiIndexCode = "SH000001";
	
	/**
	 * 配置输入事件处理模式
	 */
	private void configureInputMode(){	
		
		// On API 10 and below, TYPE_NULL keeps the system keyboard from opening for this edit.
		if(Build.VERSION.SDK_INT <= 10 ){
			searchEdit.setInputType(InputType.TYPE_NULL);
		}else{
			// On newer APIs the window keeps the system keyboard hidden, and reflection tries to
			// stop it opening on focus; getMethod throws if no such public method exists, and that
			// exception is only printed.
			getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
			try {
						Method method = EditText.class.getMethod(	"setSoftInputShownOnFocus", new Class[] { boolean.class });
						method.setAccessible(true);
						method.invoke(searchEdit, new Object[] { Boolean.FALSE });
		
					} catch (Exception e) {
						e.printStackTrace();
					}
		}
	}
	
	/**
	 * Starts the system speech recognizer with a free-form model and a prompt string; results
	 * arrive in onActivityResult under REQUEST_CODE.
	 */
	final void startVoiceSearch(){
		Intent mIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		//添加额外的操作
		mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		mIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(com.android.guangda.R.string.speekSearchNotice));
		//清除之前的记录
		speechResults.clear();
		startActivityForResult(mIntent, REQUEST_CODE);
	}
	
	@Override
	public void onOptionItemSelected(int menuId) {
	}
	
	@Override
	public void onPick(int pickerId, int index) {
		// Item 0 selects the sorted list (sub-command 107), and any other index selects the recent
		// list (106); the flag keeps that choice for later empty-input refreshes.
		if(index == 0){
			typeRequestMode = true;
			requestSortedStockList();
		}else {
			typeRequestMode = false;
			requestStockList();
		}
	}

	@Override
	public void buildMenu(Menu menuItems) {
	}
	
	@Override
	public void handleResponse(ResponsePacket rsp) {
		try{
			// Payload 2955 carries a list: a sub-command, two ignored shorts, then the row count.
			byte[] temp = rsp.getPayload(2955);
			if(temp != null){
				PacketReader2 reader = new PacketReader2(temp);
				int command = reader.readShort();
				reader.readShort();
				reader.readShort();
				int listCount = reader.readShort();

				// Only sub-command 106 is decoded; any other value returns before the arrays are
				// touched.
				if(command != 106){
					return;
				}
				codeList = new String[listCount];
				pinyinList = new String[listCount];
				typeList = new int[listCount];
				nameList = new String[listCount];
				flagList = new boolean[listCount];
				
				// 长列表界面按倒序填入
				int deviateValue = 0;
				// On screen 1110, rows are stored back to front. With 3 rows deviateValue is 2, so
				// rows 0, 1 and 2 land at |0-2|=2, |1-2|=1 and |2-2|=0; with deviateValue 0 the
				// order is kept.
				if(screenId == 1110){
					deviateValue = listCount-1;
				}
				int index = 0;
				for(int i = 0; i < listCount;i++,index++){
					codeList[Math.abs(index-deviateValue)] = reader.readString();
					nameList[Math.abs(index-deviateValue)] = reader.readString();
					// Each row is a code, a name, one skipped byte, the type byte and six skipped
					// ints; every read must stay in step, or later rows are misparsed.
					reader.readByte();
					typeList[i] = reader.readByte();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					
					flagList[Math.abs(index-deviateValue)] = AppUtils.containsStock(codeList[Math.abs(index-deviateValue)]);
					pinyinList[Math.abs(index-deviateValue)] = AppUtils.stripMarketPrefix(codeList[Math.abs(index-deviateValue)]);
					
				}
				
				// The arrays are complete before the message is posted; control then goes on to
				// check the other payloads.
				Message msg = Message.obtain(uiHandler,1);
				
				uiHandler.sendMessage(msg);
				this.dismissProgressDialog();
			}
			// Fuzzy-match payload: a count, then a code, name and type byte per entry. When it is
			// present, handling ends with message 1, so a single-stock payload in the same
			// response is not read.
			temp = rsp.getPayload(2943);
			if(temp != null){
				PacketReader2 reader = new PacketReader2(temp);
				int count = reader.readShort();
				
				String[] tmpPinyin = new String[count];
				String[] tmpCode = new String[count];
				int[] tmpType = new int[count];
				boolean[] tmpFlag = new boolean[count];
				String[] tmpString = new String[count];
				// validItemCount rises with every entry, so it ends equal to count and the copies
				// below take every entry.
				int validItemCount = 0;
				for(int i = 0; i < count; i++){
					String code = reader.readString();
					String name = reader.readString();
					int type = reader.readByte();
					
					tmpCode[validItemCount] = code;
					tmpString[validItemCount] = name;
					tmpPinyin[validItemCount] = AppUtils.stripMarketPrefix(tmpCode[validItemCount]);
					
					tmpFlag[validItemCount] = AppUtils.containsStock(tmpCode[validItemCount]);
					tmpType[validItemCount] = type;
					validItemCount++;

				}
				
				nameList = new String[validItemCount];
				pinyinList = new String[validItemCount];
				typeList = new int[validItemCount];
				codeList = new String[validItemCount];
				flagList = new boolean[validItemCount];
				
				System.arraycopy(tmpString, 0, nameList, 0, validItemCount);
				System.arraycopy(tmpPinyin, 0, pinyinList, 0, validItemCount);
				System.arraycopy(tmpType, 0, typeList, 0, validItemCount);
				System.arraycopy(tmpCode, 0, codeList, 0, validItemCount);
				System.arraycopy(tmpFlag, 0, flagList, 0, validItemCount);
				
				Message msg = Message.obtain(uiHandler,1);
				uiHandler.sendMessage(msg);
				return;
			}
			
			//单个股票返回
			byte[] data = rsp.getPayload(2939);
			// Exact-match payload 2939: an empty payload posts message 2 and stops; otherwise it
			// holds one code, name and type byte.
			if(data != null){
				if(data.length == 0){
					Message msg = Message.obtain(uiHandler,2);
					uiHandler.sendMessage(msg);
					return;
				}else{
					PacketReader2 reader = new PacketReader2(data);
					
					String code = reader.readString();
					String name = reader.readString();
					int type = reader.readByte();
					
					// If the keyword has been cleared, the reply is dropped without posting
					// anything.
					if(this.searchKeyword.equals(""))
						return;
					nameList = new String[1];
					pinyinList = new String[1];
					typeList = new int[1];
					codeList = new String[1];
					flagList = new boolean[1];
					
					nameList[0] = name;
					codeList[0] = code;
					typeList[0] = type;
					pinyinList[0] = AppUtils.stripMarketPrefix(codeList[0]);					
					flagList[0] = AppUtils.containsStock(codeList[0]);
					
					// Each path here posts message 1 once the single result is stored; when
					// requestType is not 0, handling stops right after.
					if (this.requestType == 0) {
						try {
							if (searchKeyword.length() <= 4) {
								Message msg = Message.obtain(uiHandler, 1);
								uiHandler.sendMessage(msg);
							} else {
								if (searchType == SearchStockScreen.SEARCH_ALL) {
									Message msg = Message.obtain(uiHandler, 1);
									uiHandler.sendMessage(msg);
								} else {
									Message msg = Message.obtain(uiHandler, 1);
									uiHandler.sendMessage(msg);
								}
								// The parsed value is not kept; a non-numeric keyword longer than
								// four characters throws here, and the catch posts message 1.
								Integer.parseInt(searchKeyword);
							}

							
						} catch (Exception ex) {
							Message msg = Message.obtain(uiHandler, 1);
							uiHandler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain(uiHandler,1);
						uiHandler.sendMessage(msg);
						return;
					}
				}
			} 
		}catch(Exception ex){}
		// Reached whenever no block above returned, including after any exception the outer catch
		// swallows; posts message 2.
		Message msg = Message.obtain(uiHandler,2);
		uiHandler.sendMessage(msg);
	}

	int searchFlag = 0;
	
	@Override
	public void handleError(Exception exception) {
		
	}

	@Override
	public void initViews() {
		// The extras are optional; without them, searchType, requestType and indexType keep their
		// default of 0.
		screenId = 200;
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			
			this.searchType = bundle.getInt("searchType");
			this.requestType = bundle.getInt("type");
			this.indexType = bundle.getInt("index_type");
		}
		
		setContentView(com.android.guangda.R.layout.search_stock_screen);
		settingsStore = RmsAdapter.getInstance();
		View backView = this.findViewById(com.android.guangda.R.id.title_back);
		TextView titleView = (TextView) this.findViewById(com.android.guangda.R.id.title_str);
		titleView.setText(this.getString(com.android.guangda.R.string.stockSearch));
		backView.setOnClickListener(new SearchStockCloseListener(this));
		
		menuView = (MenuItemView) findViewById(com.android.guangda.R.id.menuView);
		searchResultView = findViewById(com.android.guangda.R.id.searchResultView);
		searchEdit = (EditText)findViewById(com.android.guangda.R.id.edit);
		
		this.menuView.setItemListener(this);
		searchHeadView = this.findViewById(com.android.guangda.R.id.searchstock_head);
		// searchType 0 and 4 show the header and hide the picker menu; other types show the menu,
		// except SEARCH_STOCK, which hides both.
		if(searchType != SearchStockScreen.SEARCH_ALL && 
				searchType != 4 ){
			searchHeadView.setVisibility(View.GONE);
			menuView.setVisibility(View.VISIBLE);
			if(this.searchType == SearchStockScreen.SEARCH_STOCK){
				this.menuView.setVisibility(View.GONE);
			}
		}else{
			searchHeadView.setVisibility(View.VISIBLE);
			menuView.setVisibility(View.GONE);
		}
		
		this.configureInputMode();
		keyboardHelper = new SoftKeyboardManager(this,this,searchEdit);
		keyboardHelper.showKeyboardView();
		searchEdit.setOnTouchListener(new SearchStockTouchListener(this));
		
		resultListView = (ListView)findViewById(com.android.guangda.R.id.searchstock_listview);
		cancelImage = (ImageView)findViewById(com.android.guangda.R.id.searchstock_cancel);
		cancelImage.setVisibility(View.GONE);
		cancelImage.setOnClickListener(new SearchStockClearListener(this));
		
		
		searchEdit.addTextChangedListener(new SearchStockTextWatcher(this));
		
		resultListView.setOnItemClickListener(new ResultItemClickListener(this));
		resultListView.setOnTouchListener(new SearchStockTouchCheckListener(this));
		
		speechResults = new ArrayList<String>();
		micButton = (ImageView)this.findViewById(com.android.guangda.R.id.img_micro);
		micButton.setOnClickListener(new SearchStockVoiceListener(this));
		
		
		this.requestStockList();
		AppUtils.recordCode("", 1068);
		
		// uiHandler is bound to the looper of the thread that runs initViews, so a message posted
		// from handleResponse is handled on that thread.
		Looper looper = Looper.myLooper();
		this.uiHandler = new SearchStockHandler(this,looper);
	}
	
	@Override
	public void loadData() {
		
		// Debounce: the search fires only once 500 ms have passed since lastKeyTime, so with
		// lastKeyTime 1000 it fires at 1500 or later. Clearing the flag first keeps it from firing
		// twice.
		if (pendingKeyCheck) {
			long currentTime = System.currentTimeMillis();
			Log.w(logTag, "onKeyDown " + currentTime);
			if (currentTime >= lastKeyTime + 500) {
				pendingKeyCheck = false;
				getFirstFragment();
			}
		}
	}

	@Override
	public void release() {
		
	};
	
	/**
	 * 获取搜索到的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled recognitions only reach the super call.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
			speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			//选择结果
			if(this.suggestPopup == null){
				suggestPopup = new PopupMenu(this,speechResults);
				suggestPopup.setBackgroundResource(com.android.guangda.R.drawable.bg_search_normallist);
				suggestPopup.setSelectedIndex(0xff000000);
				suggestPopup.setItemListener(new SearchStockResultCallback(this));
			}else{
				suggestPopup.setItems(speechResults);
			}
			
			// The popup spans the full screen width and is anchored to the search edit.
			suggestPopup.setMenuWidth(AppState.screenWidth);
			suggestPopup.show(searchEdit);
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides both the system keyboard and the custom key view; keyboardHelper comes from
		// initViews, so that must have run.
		keyboardHelper.hideSoftKeyboard();
		keyboardHelper.hideKeyboardView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			
			// Back first closes a showing keyboard, and finishes the screen only when no keyboard
			// is showing.
			if(keyboardHelper != null && keyboardHelper.isKeyboardShowing()){
				keyboardHelper.hideSoftKeyboard();
				keyboardHelper.hideKeyboardView();
			} else{
				this.finish();
			}
			break;
		}
		}
		// Returns false for every key without calling super, so the superclass key handling never
		// runs here.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		return super.onKeyUp(keyCode, event);
	}
	
	public void openStockDetail(int index) {
		// Stops on an empty or missing result list, an out-of-range index, or name and code arrays
		// of different lengths.
		if((this.codeList != null && this.codeList.length > 0) == false)
			return;
		if( index < 0
		|| index >=this.codeList.length
		|| this.nameList.length != this.codeList.length
		|| this.nameList.length != this.codeList.length)
		{
			return;
		}
		// In mode 4 the chosen entry goes back to the caller with result code 100 and the extras
		// code, name and type.
		if (searchType == 4) {
			// 外盘委托选股：选中的证券交回委托界面
			setResult(100, new Intent().putExtra("code", codeList[index]).putExtra("name", nameList[index]).putExtra("type", typeList[index]));
			finish();
			return;
		}
		
		// Finds the stock list behind the current home tab; this local listType hides the field of
		// the same name.
		int currentPageIndex = FragmentHolder.getInstance().getHomePage();
		int listType = FragmentHolder.getInstance().tabOf(currentPageIndex);
		Vector<StockVo> stockList =  StockListManager.getInstance().getStocks(listType);
		
		// The shared list is cleared and refilled with every result in order, so index still
		// points at the chosen stock: picking row 2 of 5 opens the third StockVo.
		stockList.clear();
		
		for(int i = 0; i < this.codeList.length ; i++){
			StockVo vo = new StockVo(this.nameList[i], this.codeList[i], this.typeList[i], false);
			stockList.add(vo);
		}

		StockListManager.getInstance().setStocks(listType, index, stockList);
	
		Bundle bundle = new Bundle();
		bundle.putInt("page_index", FragmentHolder.getInstance().getHomePage());
		bundle.putBoolean("can_back", true);
		bundle.putBoolean("has_menu", false);
		bundle.putParcelable("stock_vo", stockList.get(index));
		bundle.putInt("index_type", this.indexType);
		
		Intent intent = new Intent();
		intent.setClass(this, NewMainScreen.class);
		intent.putExtras(bundle);
		// With CLEAR_TOP, an existing NewMainScreen is brought forward with the screens above it
		// removed, and this screen finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
		
	}
	
	public void getFirstFragment(){
		Log.w(logTag,"process");
		
		// inputText must be set before this runs.
		if(inputText.length() > 0){
			this.menuView.setVisibility(View.GONE);
			searchHeadView.setVisibility(View.GONE);
			this.searchResultView.setVisibility(View.VISIBLE);
			
			if(this.cancelImage.getVisibility() == View.GONE)
				cancelImage.setVisibility(View.VISIBLE);
				
			// Two short inputs map to index codes and one opens ScrectScreen; any other text is
			// searched as typed, so "600" becomes requestSearch("600").
			if(inputText.toString().equals("03")){
				requestSearch(this.shanghaiIndexCode);
			}else if(inputText.toString().equals("04")){
				requestSearch(this.shenzhenIndexCode);
			}else if(inputText.toString().toLowerCase().equals("max911")){
				openScreen(ScrectScreen.class);
			}else
				requestSearch(inputText.toString());
		}else{
			// For empty input, the view for the current searchType comes back and the list is
			// reloaded in whichever mode onPick last chose.
			if(!this.menuView.isShown() || !this.searchHeadView.isShown()){
				if(searchType != SearchStockScreen.SEARCH_ALL &&
						searchType != 4 ){
					this.menuView.setVisibility(View.VISIBLE);
				}else{
					searchHeadView.setVisibility(View.VISIBLE);
				}
				this.searchResultView.setVisibility(View.GONE);
				if(typeRequestMode){
					requestSortedStockList();
				}else{
					requestStockList();
				}
			}
			
				
			if(this.cancelImage.getVisibility() == View.VISIBLE)
				cancelImage.setVisibility(View.GONE);
		}
	}
	
	public void requestStockList(){
		this.requestPending = false;
		// Request 2955 carries sub-command 106, the list type and AppState.recentCodes; the packet
		// is closed after it is queued.
		RequestPacket2 pkt = new RequestPacket2(2955);
		pkt.writeShort(106);
		pkt.writeShort(listType);
		pkt.writeStringArray(AppState.recentCodes);
		
		this.enqueueRequestQuiet(new RequestPacket(pkt, this.screenId), true);
		pkt.close();
	}
	
	public void requestSortedStockList(){
		this.requestPending = false;
		// Same as requestStockList but with sub-command 107 and AppState.selectedCodes.
		RequestPacket2 pkt = new RequestPacket2(2955);
		pkt.writeShort(107);
		pkt.writeShort(listType);
		pkt.writeStringArray(AppState.selectedCodes);
		
		this.enqueueRequestQuiet(new RequestPacket(pkt, this.screenId), true);
		pkt.close();
	}
	
	public void requestSearch(String word){
		this.requestPending = false;
		RequestPacket2 pkt = new RequestPacket2(2939);
		// The upper-cased word is kept in searchKeyword, which handleResponse checks; "pfyh" is
		// sent as "PFYH".
		searchKeyword = word.toUpperCase();
		pkt.writeString(searchKeyword);
		RequestPacket2 fuzzy = new RequestPacket2(2943);
		fuzzy.writeString(searchKeyword);
		// The exact (2939) and fuzzy (2943) requests go out together in one RequestPacket.
		this.enqueueRequestQuiet(new RequestPacket(new RequestPacket2[] { pkt, fuzzy }, this.screenId), false);
		pkt.close();
	}
	
	RmsAdapter settingsStore;
	/**
	 * Both are read from intent extras in initViews; indexType is passed on to NewMainScreen.
	 */
	int searchType = 0;
	int indexType = 0;
	
	/**
	 * Created at the end of initViews; receives message 1 after the result arrays are replaced,
	 * and message 2 for an empty single-stock reply or when no block returned early.
	 */
	private SearchStockHandler uiHandler;
}
