/*
 * Shows one of two message views chosen by the intent's "type" extra or by a menu pick. Type 0
 * sends a nested binary request (body 3001 wrapping packet 302) and fills a ListView from the
 * reply in handleHistoryResponse. Type 1 shows a pull-to-refresh news list: pages are fetched as
 * strings with Volley, decoded into newsData, pushed into newsAdapter, and the first 20 items are
 * saved to the data manager as a NewsListEvent. The time of the last successful decode is kept in
 * shared preferences and shown above the list. setupFromIntent looks up views, so it must run
 * after setContentView.
 */
package com.android.guangda.view;

import org.json.JSONException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.MessageAdapter;
import com.android.guangda.model.HistoryMessage;
import com.android.guangda.model.NewsListEvent;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.PacketBuilder;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.JpNewsVo;
import com.android.guangda.vo.NewsVo;
import com.android.guangda.vo.PublicMessage;
import com.android.guangda.widget.AppendListCallback;
import com.android.guangda.widget.AppendList_HT;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.MenuItemView;
import com.android.guangda.widget.OnPickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenterScreen extends WindowsManager 
	implements HeaderListener, HeaderCallback, OnPickListener,AppendListCallback
{
	/**
	 * Opened in setupFromIntent under the name refreshTimeKey; parseNews and onPick read and write
	 * lastRefreshKey through it, so both rely on setup having run first.
	 */
	SharedPreferences preferences;
	private MenuItemView menuItem;
	ListView listView;
	
	/** 历史消息列表 */
	List<HistoryMessage> historyList;
	MessageListAdapter historyAdapter;
	
	/** 公共消息列表 */
	List<PublicMessage> publicMessages;
	PublicMessageAdapter publicAdapter;
	
	/** 预警列表 */
	List<PublicMessage> stockMessages;
	MessageAdapter stockAdapter;
	
	private View noDataView;
	private TextView noDataText;
	
	private MessageItemClickListener itemClickListener;
	
	private boolean isHistory;
	
	private CustomHeader titleHeader;
	
	/**
	 * Created on the first requestNews call. release stops it and sets it to null, so a later
	 * request builds a new queue.
	 */
	private com.android.volley.RequestQueue requestQueue;
	
	NewsListAdapter newsAdapter;
	
	/**
	 * Created on the first push and then reused; later pushes only replace its news list.
	 */
	private NewsListEvent newsListEvent;		//用于分发新闻列表数据
	
	
	AppendList_HT appendList;
	
	
    /**
     * Holds the news paging state: current and next URL, the last-page flag and the decoded list.
     * It stays null until refreshNews or parseNews creates it, and onPullLoad checks for that
     * before paging.
     */
    private JpNewsVo newsData;
    /**
     * Replaced with an empty list each time a news subscription starts.
     */
    ArrayList<NewsVo> cachedNews;                  //新闻数据	
	
	//request parameters
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Used as the first-page URL by refreshNews. setupFromIntent replaces it only when the intent
	 * carries a "url" extra.
	 */
	private String url = AppState.noticesMoreUrl;
	/**
	 * Also decides showNoData: while type is 1 the no-data view always stays hidden.
	 */
	int type  =0;   //type=1,加载消息盒子数据，否则历史消息
	
	/**
	 * Set true when parseNews starts and set back to false in onPullLoad before the delayed task
	 * is posted.
	 */
	boolean loading = false;
	
	private final String lastRefreshKey="last_refresh_time_tzgg";	//保存的key
	private final String refreshTimeKey="news_refresh_time";
	/**
	 * Zero means no refresh time is known, and showLastRefreshTime then leaves the label
	 * unchanged.
	 */
	private long lastRefreshTime=0;
	private final String lastUpdatedPrefix="最后更新：";
	
	Handler handler = new Handler();

	@Override
	public void initViews() {
		
		// The layout must be inflated first, because setupFromIntent finds every view by id.
		setContentView(R.layout.message_center_screen);
		setupFromIntent();
	}
	
	@SuppressWarnings("deprecation")
	private void setupFromIntent() {
		
		Intent i = getIntent();
		// With no intent nothing is set up, and all view fields stay null.
		if (null != i) {
			isHistory = i.getBooleanExtra("isHistory", false);
			this.type  = i.getIntExtra("type", 0);
			String tmp = i.getStringExtra("url");
			// A missing "url" extra keeps the current value, so an onNewIntent without one keeps
			// the earlier URL.
			if(tmp!=null){
				this.url = tmp;
			}
		
			titleHeader = (CustomHeader) findViewById(R.id.messageCenterTitle);
			titleHeader.bindHeader(this, this);
			titleHeader.setTitle(getResources().getString(R.string.txtz), false);
			titleHeader.setClickListener(this);
			
			menuItem = (MenuItemView) findViewById(R.id.messageCenterMenu);
			menuItem.setItemListener(this);
			
			listView = (ListView) findViewById(R.id.messageCenterList);
			
			noDataView = findViewById(R.id.noDataView);
			noDataText = (TextView) findViewById(R.id.noDataTv);
			
			
			
			appendList = (AppendList_HT)findViewById(R.id.myAppendList); 
			appendList.setCallback(this);
			
			// The bottom animation is bound to ht_List_animView, the id onPullStateChanged uses to
			// tell the bottom label from the top one.
			appendList.setBottomAnimations(	
					 AnimationUtils.loadAnimation(this, R.anim.rotate_run),
					 AnimationUtils.loadAnimation(this, R.anim.rotate_back),
					 R.id.ht_List_animView
					);
			appendList.setTopAnimations(	
					 AnimationUtils.loadAnimation(this, R.anim.rotate_run),
					 AnimationUtils.loadAnimation(this, R.anim.rotate_back),
					 R.id.ht_List_TanimView
					);
			
			appendList.setHeaderImage(0);
			appendList.setDivider(getResources().getDrawable(R.drawable.ht_zixun_line));
			appendList.setDividerHeight(1);
			
			historyList = new ArrayList<HistoryMessage>();
			historyAdapter = new MessageListAdapter(this);
			publicMessages = new ArrayList<PublicMessage>();
			stockMessages = new ArrayList<PublicMessage>();
			publicAdapter = new PublicMessageAdapter(this, publicMessages);
			stockAdapter = new MessageAdapter(stockMessages,this);
			newsAdapter = new NewsListAdapter(this);
			AppUtils.recordCode("",1159);
			// Both lists get their adapters here; later only visibility changes decide which list
			// is shown.
			listView.setAdapter(historyAdapter);
			appendList.setAdapter(newsAdapter);
			
			// Must be opened before the type branch, because the news branch reads the saved time
			// right away.
			preferences=getSharedPreferences(refreshTimeKey, MODE_PRIVATE);
			
			//是否显示历史消息
			if(this.type==0){
				//历史消息
				listView.setVisibility(View.VISIBLE);
				appendList.setVisibility(View.GONE);
				// History mode sends the history request at once, with no pull gesture needed.
				getFirstFragment();
			}else{
				//系统消息
				listView.setVisibility(View.GONE);
				appendList.setVisibility(View.VISIBLE);
				menuItem.setSelectedIndex(1);
				
				//更新刷新时间
				lastRefreshTime =preferences.getLong(lastRefreshKey, 0);
				showLastRefreshTime();
				subscribeNews();//订阅消息
			}
			
			// Item clicks are wired only to the history ListView, not to the news list.
			itemClickListener = new MessageItemClickListener(this);
			listView.setOnItemClickListener(itemClickListener);
		}
	}
	//刷新后显示最后刷新时间
	private void showLastRefreshTime(){
		if(lastRefreshTime!=0){
			// A new formatter is built on each call. The date string it makes is what
			// AppUtils.formatRelativeDate receives.
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
			String dateString=dateFormat.format(new Date(lastRefreshTime));
			TextView timeTextView=(TextView)findViewById(R.id.last_refresh_time);
			timeTextView.setText(lastUpdatedPrefix+AppUtils.formatRelativeDate(dateString));
		}
	}
	//订阅新闻消息
	private void subscribeNews(){
		registerEventSubscriber();
	}
	 /**
     * 添加数据订阅者
     */
    private void registerEventSubscriber() {
        cachedNews = new ArrayList<NewsVo>();
        // The stored NewsListEvent is loaded asynchronously and handed to a NewsLoadCallback that
        // holds this screen.
        DzhApplication.getInstance().getDataManager().loadAsync(NewsListEvent.class, new NewsLoadCallback(this));
    }
	
	//载入下一页数据
	private void loadNextPage(){
		// Precondition: newsData is not null. The next URL becomes the current one before the
		// request, so the next page is read from it in turn.
		String nextUrl = newsData.getNextUrl();
		newsData.setCurrentUrl(nextUrl);               //设置data实体的url
		requestNews(nextUrl);                     //请求新闻数据		
	}
	
	//刷新当前页面数据
	final void refreshNews(){
		//新建或清空data
		if(newsData==null){
			newsData= new JpNewsVo();
		}
		newsData.clear();
		newsData.setCurrentUrl(url);
		requestNews(url);
	}
		
	/**向订阅者推送新闻*/
	private void postNewsListEvent(){
		if(newsAdapter!=null&&newsAdapter.getNews()!=null){
			ArrayList<NewsVo> news=newsAdapter.getNews();
			ArrayList<NewsVo> shortNews=new ArrayList<NewsVo>();
			// With 35 items, the first 20 are copied into a new list. With 12 items, the adapter's
			// own list object is passed on without copying.
			if(news.size()>20){  //最多推送前20条新闻
				for(int index=0;index<20;index++){
					shortNews.add(news.get(index));
				}
			}else{
				shortNews=news;
			}			
			if(newsListEvent==null){
				newsListEvent = new NewsListEvent(shortNews);
			}else{
				newsListEvent.setNews(shortNews);
			}		    
		    // This is the same data manager that registerEventSubscriber loads NewsListEvent from,
		    // so a later subscription can read what was pushed here.
		    DzhApplication.getInstance().getDataManager().saveAsync(newsListEvent);
		}
	}
	
	/**
	 * request system message
	 */
	private void requestPublicMessages()
	{
		// 请求公共消息
		RequestPacket2 body = new RequestPacket2(3001);
		body.writeByte(2);
		RequestPacket2 pr = new RequestPacket2(312);
		// If either credential is empty, both go out as empty strings, so the two string fields
		// are always present in the packet.
		if (AppState.userName.length() == 0 || AppState.userPassword.length() == 0) {
			pr.writeString("");
			pr.writeString("");
		} else {
			pr.writeString(AppState.userName);
			pr.writeString(AppState.userPassword);
		}
		// A phone number shorter than 11 characters is sent as an empty string.
		if (AppState.phoneNumber.length() < 11)
			pr.writeString("");
		else
			pr.writeString(AppState.phoneNumber);

		pr.writeString(AppState.deviceId);
		pr.writeString(AppState.currentVersion);
		pr.writeByte(AppState.platformType);
		pr.writeString(AppState.channelId);
		pr.writeInt(0);
		pr.writeInt(30);
		// The inner packet is serialized with AppState.lastSequence and appended to the outer body
		// as raw bytes.
		body.writeBytes(new PacketBuilder(pr, AppState.lastSequence).getBytes());
		RequestPacket req = new RequestPacket(body);
		postWarnRequest(req, false);
	}
	
	//请求新闻数据
	private void requestNews(String url) {
		if (requestQueue == null) {
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
		}
		com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(url,new ResponseCallback(this),new ErrorListener(this));
		// Caching is off, so every pull reaches the network.
		req.setShouldCache(false);
		requestQueue.add(req);
	}
	
	//解析新闻数据
	void parseNews(String result) throws JSONException {
		loading = true;
		try{
			// The path is chosen before decoding. After refreshNews the list is empty, so the
			// value stays 1 and the call becomes finishLoading(2100...). After loadNextPage the
			// list still holds earlier items, so the value is 0 and the call becomes
			// finishLoading(2200...).
			int refreshWhat = 1;     //0:appendAdapter,1:setData
			if(newsData==null){
				newsData = new JpNewsVo();
			}else if(newsData.getDataList()!=null&&newsData.getDataList().size()!=0){
				refreshWhat = 0;
			}
			newsData.decode(result);
			if(newsData.getDataList()!=null){
				for(int i=0;i<newsData.getDataList().size();i++){
					Log.e("zhangsan", "NewsListFragment"+this.type+",id="+newsData.getDataList().get(i).getId());
				}
			}
			
			//刷新时间
			lastRefreshTime =System.currentTimeMillis();
			SharedPreferences.Editor editor= preferences.edit();
			editor.putLong(lastRefreshKey, lastRefreshTime);
			editor.commit();
			
			// The adapter gets newsData's whole list, not only the newly decoded page.
			newsAdapter.setNews(newsData.getDataList());//setData
			//更新列表中刷新时间，并提示加载更多
			if(refreshWhat!=0){
				finishLoading(2100,3000,true);
			}else{		//加载更多
				finishLoading(2200,3000,true);
			}  
			// The push must come after setNews, because postNewsListEvent reads the items back
			// from the adapter.
			postNewsListEvent();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	private void finishLoading(int state,int delay,boolean flag){
		if(appendList!=null){
			// The pull list is told which load finished and how long to wait. The label is
			// refreshed even when the list is null.
			appendList.completeLoad(state,delay,flag);
		}
		//更新刷新时间
		showLastRefreshTime();
	}
	
	
	
	
	@Override
	public void loadData() {
		
		
	}

	@Override
	public void refreshLayout() {
		refreshCurrent();
	}

	@Override
	public void onOptionItemSelected(int itemId) {
		
		
	}
	
	private void showNoData(boolean present, String text) {
		// present=true always hides the view. Otherwise it is shown with the text only in history
		// mode.
		if (present || type==1) {
			noDataView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			noDataText.setText(text);
		}
	}

	@Override
	public void onPick(int index, int value) {
		
		//当这个切换成功后,就隐藏数据
		showNoData(true, null);
		switch (value) {
		case 0:
			this.type  = 0;
			listView.setVisibility(View.VISIBLE);
			appendList.setVisibility(View.GONE);
			getFirstFragment();
			break;
		case 1:
			this.type  = 1;
			listView.setVisibility(View.GONE);
			appendList.setVisibility(View.VISIBLE);
			
			
			lastRefreshTime =preferences.getLong(lastRefreshKey, 0);
			showLastRefreshTime();
			//最后一次刷新在两分钟内且已有数据就不刷新，直接读取内存中的数据。
			long now=System.currentTimeMillis();
			// The fetch is skipped only when a time is saved, under two whole minutes have passed
			// and the adapter has items. For example, 90000 ms / 60000 = 1 skips the fetch, while
			// 150000 ms gives 2 and subscribes. Integer division means any value below 120000 ms
			// counts.
			if(!(lastRefreshTime!=0&&(now-lastRefreshTime)/(60*1000)<2&&newsAdapter.getCount()!=0)){
				subscribeNews();
			}
			
			break;
		}
		
	}
	
	@SuppressWarnings("deprecation")
	final boolean isNetworkConnected(){
		boolean isConnected=false;
		ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager!=null){
			//getActiveNetworkInfo 获取当前活动网络信息
			NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
			if(activeNetworkInfo!=null){
				// Only the CONNECTED state counts; a network that is still connecting returns
				// false.
				isConnected=activeNetworkInfo.getState()==NetworkInfo.State.CONNECTED;
			}
		}
		return isConnected;
	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		config.style = 4392;
		config.title = "收件箱";
	}

	@Override
	public void buildMenu(Menu paramMenu) {
		
		
	}

	@Override
	public void onPullLoad(View pullView, int what) {
		//判断网络是否正常，正常继续，否则提示用户网络不正常
		if(!isNetworkConnected()){
			// When offline, the same code is passed back so the list ends its pull animation after
			// 3000 ms.
			Toast.makeText(this, getResources().getString(R.string.networkabnormal), Toast.LENGTH_SHORT).show();
			appendList.completeLoad(what, 3000, true);
		}else{
			//底部刷新：如果当前页为最后一页，则通知用户；否则加载下一页.
			if(what==2200){         
				TextView tv = (TextView)findViewById(R.id.ht_ListBot_tv);
				ProgressBar progressBar = (ProgressBar)findViewById(R.id.ht_gress_bottom);
				// With no data yet, a bottom pull acts as a full refresh and returns early, which
				// skips the reset of loading and the delayed task below.
				if(newsData==null){
					refreshNews();
					return;
				}
				// On the last page no request is sent; the user is told and the pull is completed.
				if(newsData.isLast()){
					Toast.makeText(this, getResources().getString(R.string.isLastPage), Toast.LENGTH_SHORT).show();
					appendList.completeLoad(what, 3000, true);
				}else{
					loadNextPage();
					tv.setText(getResources().getString(R.string.data_isLoading));
					progressBar.setVisibility(View.VISIBLE);
				} 
			}else{     //顶部刷新
				TextView tv = (TextView)findViewById(R.id.ht_ListTop_tv);
				ProgressBar progressBar = (ProgressBar)findViewById(R.id.ht_gress_Top);
				refreshNews();
				tv.setText(getResources().getString(R.string.refreshing));
			}
			// DelayedLoadTask gets the pull code and runs 3000 ms later on a new Handler bound to
			// the calling thread's looper.
			loading = false;
			new Handler().postDelayed(new DelayedLoadTask(this,what), 3000);
		}
	}

	@Override
	public void onPullReset(View hideHeadView, View hideBotView) {
		// Puts both labels back to their drag hints and hides both progress bars.
		TextView tv = (TextView)findViewById(R.id.ht_ListBot_tv);
		tv.setText(getResources().getString(R.string.ht_drag_up_refresh));
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.ht_gress_bottom);
		progressBar.setVisibility(View.INVISIBLE);
		
		ImageView v = (ImageView)findViewById(R.id.ht_List_TanimView);
		TextView tv1 = (TextView)findViewById(R.id.ht_ListTop_tv);
		tv1.setText(getResources().getString(R.string.drag_down_refresh));
		ProgressBar progressBar1 = (ProgressBar)findViewById(R.id.ht_gress_Top);
		progressBar1.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPullProgress(View headProgressView, View botProgressView,
			int what) {
		// 2200 means the bottom edge here, matching onPullLoad; any other code updates the top
		// label.
		if(what==2200){
			TextView tv = (TextView)findViewById(R.id.ht_ListBot_tv);
			tv.setText(getResources().getString(R.string.ht_drag_up_refresh));
		}else{
			TextView tv1 = (TextView)findViewById(R.id.ht_ListTop_tv);
			tv1.setText(getResources().getString(R.string.drag_down_refresh));
		}
	}

	@Override
	public void onPullEnd(View hideHeadView, View hideBotView, int what) {
		if(what==2200){
			ProgressBar progressBar = (ProgressBar)findViewById(R.id.ht_gress_bottom);
			progressBar.setVisibility(View.INVISIBLE);
		}else{
			ProgressBar progressBar = (ProgressBar)findViewById(R.id.ht_gress_Top);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPullStop(View hideHeadView, View hideBotView, int paramInt) {
		
	}

	@Override
	public void onPullStateChanged(View pageView, int state) {
		// Bottom and top are told apart by the animation view id registered in setupFromIntent.
		if(pageView.getId()==R.id.ht_List_animView){  //更新底部
			TextView tv = (TextView)findViewById(R.id.ht_ListBot_tv);
			// Only state 4000 shows the release hint; every other state shows the drag hint.
			if(state==4000){
				tv.setText(getResources().getString(R.string.ht_release_loaddata_bot));
			}else{
				tv.setText(getResources().getString(R.string.ht_drag_up_refresh));
			}
		}else{
			TextView tv = (TextView)findViewById(R.id.ht_ListTop_tv);
			if(state==4000){
				tv.setText(getResources().getString(R.string.release_loaddata));
			}else{
				tv.setText(getResources().getString(R.string.drag_down_refresh));
			}
		}
		
	}
	
	

	@Override
	public void handleResponse(ResponsePacket rp) {
		// Only message id 903 is handled; every other reply is ignored.
		switch (rp.getMsgId()) {
		case 903: {
			AppState.requestState = 0;
			// The last chunk is decoded with the platform default charset and parsed as a JSON
			// array. Its first object's data.dataXxdl array holds the items.
			byte[] byteValue = rp.getLastChunk();
			String reqStr = new String(byteValue);
			AppUtils.logDebug("====" + reqStr);
			try {
				JSONObject obj = new JSONArray(reqStr).getJSONObject(0);
				System.out.println("StockWarning reqStr:"+obj.toString());
				JSONObject dataObj = obj.getJSONObject("data");
				JSONArray dataXxdl = dataObj.getJSONArray("dataXxdl");
				// The list is cleared before filling, so each reply replaces the earlier items
				// instead of adding to them.
				stockMessages.clear();
				for (int i = 0; i < dataXxdl.length(); i++) {
					// A broken item is skipped on its own and the loop goes on.
					try {
						JSONObject item = dataXxdl.getJSONObject(i);
						PublicMessage publicMessage = new PublicMessage();
						// optString gives an empty string for any missing key, so fields are never
						// null.
						publicMessage.time = item.optString("otime");
						publicMessage.stockCode = item.optString("stockCode");
						publicMessage.stockName = item.optString("stockName");
						publicMessage.message = item.optString("title");
						publicMessage.messUrl = item.optString("url");
						stockMessages.add(publicMessage);
					} catch (Exception e) {
					}

				}
				stockAdapter.setMessages(stockMessages);
				//看没有信息时是否有条消息显示
				if(stockAdapter.getCount()>0){
					showNoData(true, null);
				}else{
					showNoData(false, getResources().getString(R.string.no_stock_msg));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

			break;
		}

	}

	
	
	public void handleHistoryResponse(PacketReader2 pr) {
		// Reply layout: a short total, then, only if the total is above 0, a short count followed
		// by that many records of one int and three strings.
		int messNumTotal = pr.readShort();
		if(historyList==null){
			historyList = new ArrayList<HistoryMessage>();
		}else{
			// Cleared first, so each reply replaces the earlier history.
			historyList.clear();
		}
		AppUtils.logDebug("=======totalNum="+messNumTotal);
		if (messNumTotal> 0) {
			int messNum = pr.readShort();
			AppUtils.logDebug("=======messNum="+messNum);
			if(messNum > 0){
				for (int i = 0; i < messNum; i++) {
					
					int no = pr.readInt();
					String stockCode = pr.readString();
					String stockName = pr.readString();
					StringBuilder sb = new StringBuilder();
					sb.append(stockName);
					sb.append("（");
					sb.append(stockCode);
					sb.append("）");
					sb.append("\n");
					sb.append(pr.readString());
					
					// Only records whose int is 0 are kept. All fields of every record are still
					// read, so the reader stays aligned for the next one.
					if(no==0)
						historyList.add(new HistoryMessage(no, stockCode,stockName, sb.toString()));
					AppUtils.logDebug("=======mess="+sb.toString());
				}
			}
		}
	
		try {
			historyAdapter.notifyDataSetChanged();
			historyAdapter.notifyDataSetInvalidated();
			//看是否有消息
			if(historyAdapter.getCount()>0){
				showNoData(true, null);
			}else{
				showNoData(false, getResources().getString(R.string.no_history_msg));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void getFirstFragment() {
		// Built like requestPublicMessages, but with inner id 302 and paging taken from startIndex
		// and pageSize.
		RequestPacket2 body = new RequestPacket2(3001);
		body.writeByte(2);
		RequestPacket2 pr = new RequestPacket2(302);
		if (AppState.userName.length() == 0 || AppState.userPassword.length() == 0) {
			pr.writeString("");
			pr.writeString("");
		} else {
			pr.writeString(AppState.userName);
			pr.writeString(AppState.userPassword);
		}
		if (AppState.phoneNumber.length() < 11)
			pr.writeString("");
		else
			pr.writeString(AppState.phoneNumber);

		pr.writeString(AppState.deviceId);
		pr.writeString(AppState.currentVersion);
		pr.writeByte(AppState.platformType);
		pr.writeString(AppState.channelId);
		pr.writeInt(startIndex);
		pr.writeInt(pageSize);
		body.writeBytes(new PacketBuilder(pr, AppState.lastSequence).getBytes());
		RequestPacket req = new RequestPacket(body);
		postWarnRequest(req, false);
	}
	public void refreshCurrent() {
		try {
			// The request is chosen by which adapter the ListView holds. Exceptions are swallowed,
			// so a failed request sends nothing and reports nothing.
			if (listView.getAdapter() == historyAdapter) {
				AppUtils.logDebug("=======history");
				//历史消息
				getFirstFragment();
			} else if (listView.getAdapter() == publicAdapter) {
				//系统消息
				requestPublicMessages();
			}
		} catch (Exception e) {
		}
	}
	public void handlePublicResponse(PacketReader2 pr) {
		// Reply layout: a short total. If it is positive, a short count follows, then records of
		// int id, byte type and two strings. Otherwise a single message string follows.
		int messNumTotal = pr.readShort();
		if (this.publicMessages == null) {
			this.publicMessages = new ArrayList<PublicMessage>();
		} else {
			this.publicMessages.clear();
		}
		
		if (messNumTotal > 0) {
			int messNum = pr.readShort();
			// The loop runs on the count field, not on the total.
			for (int i = 0; i < messNum; i++) {
				PublicMessage publicMessage = new PublicMessage();
				publicMessage.messId = pr.readInt();
				publicMessage.messType = pr.readByte();
				publicMessage.messUrl = pr.readString();
				publicMessage.message = pr.readString();
				this.publicMessages.add(publicMessage);
			}
			try {
				publicAdapter.notifyDataSetChanged();
				publicAdapter.notifyDataSetInvalidated();
				if(publicAdapter.getCount()>0){
					showNoData(true, null);
				}else{
					showNoData(false, getResources().getString(R.string.no_public_msg));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			//如果没有消息看有没有信息
			String message = pr.readString();
			if (null != message && !"".equals(message.trim())) {
				showMessage(message);
			}
			//看没有信息时是否有条消息显示
			showNoData(false, getResources().getString(R.string.no_public_msg));
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent must be set before setupFromIntent reads its extras.
		setIntent(intent);
		AppUtils.logDebug(">>> MessageCenterScreen.onNewIntent");
		setupFromIntent();
	} 
	
	@Override
	public boolean onIntercept(View v) {
		// The view tag must be an Integer. Tag 0 closes the screen, tag 3 opens stock search, and
		// other tags do nothing, but the click is still reported as consumed.
		switch ((Integer) v.getTag()) {
		case 0:
			finish();
			break;
		case 3:
			openScreen(SearchStockScreen.class);
			break;
		
		}
		return true;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onHeaderBound(CustomHeader header) {
	}

	@Override
	public void handleError(Exception ex) {
		
	}

	@Override
	public void release() {
		AppUtils.logDebug(">>> MessageCenterScreen.onDestroy");
		// Stopping the queue and clearing the field lets requestNews build a new queue if one is
		// needed later.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 如果此画面为第一个画面，则按返回键打开新首页画面；否则为返回上一画面。
			if (AppState.screenStack.size() <= 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("page_index", 100);
				openScreenWithData(NewMainScreen.class, bundle);
			}
			// The screen is removed from the stack and finished, and super.onKeyDown still gets
			// the key afterwards.
			AppState.screenStack.removeElement(this);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
