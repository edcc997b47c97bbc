/*
 * Main screen of a stock-market client. Requests go out through the inherited request queue: quote
 * lists, rankings, large trades, hot stocks, news, menu config and adverts. handleResponse routes
 * each reply by message id or poll id into list fields, adapters and the minute/K-line view.
 * onPick and onIndexChanged switch tabs and pages, each stamping a refresh time. loadData runs as
 * a periodic tick and re-sends any request whose time stamp is older than its interval, gated by
 * pageMode, lastTabIndex and the left menu selection. Some replies chain further requests: the
 * Shanghai large-trade reply asks for Shenzhen, and a long code list asks for a second page.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.a_2;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.adapter.GroupedNewsHelper;
import com.android.guangda.adapter.HotStockAdapter;
import com.android.guangda.adapter.MainNewsAdapter;
import com.android.guangda.adapter.NewsAdapter;
import com.android.guangda.adapter.StockListAdapter;
import com.android.guangda.adapter.TradeRecordAdapter;
import com.android.guangda.ctrl.MainUpStockCtrl;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.service.AdvLoadServer;
import com.android.guangda.service.FileCache;
import com.android.guangda.util.AdvCache;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.OpenAdsLoader;
import com.android.guangda.util.UrlTimestamp;
import com.android.guangda.vo.AdvLinkVo;
import com.android.guangda.vo.AdverVo;
import com.android.guangda.vo.DaDanJYVo;
import com.android.guangda.vo.HotStockVo;
import com.android.guangda.vo.LeftNewsVo;
import com.android.guangda.vo.MainJpNewsVo;
import com.android.guangda.vo.MainScreenStockVo;
import com.android.guangda.vo.MainVoList;
import com.android.guangda.vo.NewPopVo;
import com.android.guangda.vo.NewsVo;
import com.android.guangda.widget.AdverView;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.CircleFlowIndicator;
import com.android.guangda.widget.DzhMinuteView;
import com.android.guangda.widget.IndexListener;
import com.android.guangda.widget.MenuItemView;
import com.android.guangda.widget.MultiScreen;
import com.android.guangda.widget.NoScrollListView;
import com.android.guangda.widget.OnPickListener;
import com.android.guangda.widget.PartScrollView;
import com.android.guangda.widget.StickySectionListView;
import com.android.guangda.widget.TitleView;
import com.android.guangda.widget.ViewActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainScreen extends WindowsManager implements ViewActionListener, OnPickListener, IndexListener{

	/**
	 * Only ever reset to 0 before a quote or tab request; nothing shown here reads it.
	 */
	private int requestState;
	/**
	 * True while the left page shows the large-trade or hot-stock list; loadData polls those lists
	 * only while it is set.
	 */
	private boolean leftTabActive;
	/**
	 * Marks the first news tab. The next 902 reply writes its JSON to the file cache under
	 * "newsjson" and clears the flag, so only that tab's reply is cached.
	 */
	private boolean isTopNewsTab;
	private GridImageAdapter mainIconAdapter;
	private StockListAdapter mainStockAdapter;
	private TradeRecordAdapter tradeListAdapter;
	private HotStockAdapter hotListAdapter;
	private GroupedNewsHelper jpNewsHelper;
	/**
	 * Replaced on poll 1001 and 2010 replies. Poll 1002 and 1010 replies append to it, so a paged
	 * or two-part request ends up in one list.
	 */
	List<MainScreenStockVo> mainStockList;
	/**
	 * Built from 2977 payloads. daDanShowList holds backUp() entries taken under
	 * synchronized(this) for the adapter.
	 */
	private List<DaDanJYVo> daDanList;
	List<DaDanJYVo> daDanShowList;
	/**
	 * Replaced by each 2982 payload; 2310 replies only patch zx and decl on the entries already in
	 * it.
	 */
	private List<HotStockVo> hotStockList;
	List<HotStockVo> hotShowList;
	LeftNewsVo leftNews;
	MainJpNewsVo jpNews;
	/**
	 * Kept so a MainJpNewsVo created later still gets the URL of the tab that was requested.
	 */
	private String currentNewsUrl;
	
	/**
	 * Advert key and statistics selector: 201 on the stock page, 1 to 3 for left-menu indexes 0 to
	 * 2 (see updateMenuType).
	 */
	private int menuType;
	
	/**
	 * advCount is read from the cached link record. advIndex cycles through 0 to advCount-1 in
	 * loadData, and advShown enables that rotation once an advert has been shown.
	 */
	private int advCount;
	private int advIndex;
	private boolean advShown;
	private AdvLinkVo advLinkVo;
	
	/**
	 * -1 stops rotation until showAdv finds the adverts cached again.
	 */
	private long advShowTime;
	/**
	 * -1 disables quote polling. Otherwise loadData re-requests the current tab once 30000 ms have
	 * passed since this time.
	 */
	private long stockRefreshTime;
	/**
	 * -1 disables left-list polling; otherwise polling repeats every 15000 ms.
	 */
	private long newsRefreshTime;
	
	/**
	 * Row count written into both ranking requests; initScreen sets it to 5.
	 */
	private int reqCount;
	
	/**
	 * Fixed codes for the index tab, filled by initIndexCodes.
	 */
	private Vector<String> stockCodes;

	private MainStockItemClickListener stockItemClick;
	private MinuteStockClickListener leftItemClick;
	private KlineOpenClickListener minuteClick;
	MainNewsAdapter newsPagerAdapter;
	private a_2 jpNewsAdapter;
	NewsAdapter newsListAdapter;
	
	/**
	 * Set by onIndexChanged. 0 allows left-list polling, 1 allows quote and minute polling, 2
	 * hides the advert.
	 */
	private int pageMode;
	
	private TitleView titleView;
	private MultiScreen multiScreen;
	private AdverView adverView;
	private BottomButton bottomButton;
	private CircleFlowIndicator flowIndicator;
	private PartScrollView scrollView;
	MenuItemView leftMenuItem;
	private ListView leftListView;
	private StickySectionListView stickyListView;
	private TextView emptyTextView; 
	private NoScrollListView infoListView;
	private MainUpStockCtrl upStockCtrl;
	DzhMinuteView minuteView;
	private ListView stockListView;
	private MenuItemView minuteMenuItem;
	private MenuItemView newMenuItem;
	private GridView mainMenuGrid;
	
	/**
	 * Selected stock tab 0 to 3, chosen in onPick and used by loadData to repeat the same request;
	 * -1 until initScreen sets 0.
	 */
	private int lastTabIndex = -1;
	
	/**
	 * Paired by position with the main_icons string array in getFirstFragment.
	 */
	private Integer[] mainIcons = {
			R.drawable.wdzx, R.drawable.zxll,
			R.drawable.icon_zdph, R.drawable.dpzs,
			R.drawable.gnsc, R.drawable.qqsc, R.drawable.bkjc, R.drawable.jcxt, R.drawable.xxyj,
			R.drawable.jpzx, R.drawable.wtjy, R.drawable.sz};
	
	/**
	 * Used on pages other than 2 and 4 (see showPopupWindow); popMenuIcons2 serves pages 2 and 4,
	 * differing only in the first icon.
	 */
	private Integer[] popMenuIcons1 = { R.drawable.menu_gnb, R.drawable.menu_community, R.drawable.menu_recommand, R.drawable.yjfk};
	private Integer[] popMenuIcons2 = { R.drawable.menu_broadcast, R.drawable.menu_community, R.drawable.menu_recommand, R.drawable.yjfk};
	/**
	 * Filled from string arrays in initScreen; stays null until then.
	 */
	private String[] popMenuTitles1 = null;
	private String[] popMenuTitles2 = null;
	
	@Override
	public void buildMenu(Menu menu) {
		
	}
	
	@Override
	public void handleResponse(ResponsePacket packet) {
		if(packet != null){
			// 908 is the left news panel. The existing LeftNewsVo is reset rather than replaced,
			// so adapters built on its lists keep their references.
			if(packet.getMsgId()==908){
				if(leftNews == null){
					leftNews = new LeftNewsVo();
				} else {
					leftNews.reset();
				}
				byte[] data = packet.getLastChunk();
				if(data != null){
					try {
						String json = new String(data, "UTF-8");
						leftNews.decode(json);
						refreshNewsPanel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else 
			if(packet.getMsgId()==907){
				byte[] data = packet.getLastChunk();
				try {
					String json = new String(data, "UTF-8");
					json = json.substring(json.indexOf("["));
					JSONArray jsonArray = new JSONArray(json);
					JSONObject jobj = jsonArray.getJSONObject(0);
					JSONObject dataObject = jobj.getJSONObject("data");
					//获取首页配置
					JSONArray homePage = dataObject.getJSONArray("homePage");
					// Both lists are rebuilt in step, so index i of homeNames matches index i of
					// homeUrls; loadNewsTab depends on this pairing.
					AppState.homeNames = new ArrayList<String>();
					AppState.homeUrls = new ArrayList<String>();
					for(int i = 0; i< homePage.length(); i ++) {
						JSONObject homeItem = homePage.getJSONObject(i);
						String keyname = homeItem.getString("keyname").trim();
						AppState.homeNames.add(keyname);
						String keyurl = homeItem.getString("keyurl").trim();
						AppState.homeUrls.add(keyurl);
					}
					// Runs before partPage is read, so the first news tab is requested even if the
					// pop-up part then fails to parse.
					selectFirstNewsTab();
					//获取弹出框配置
					JSONArray partPage = dataObject.getJSONArray("partPage");
					AppState.popList = new ArrayList<NewPopVo>();
					for(int i = 0; i < partPage.length(); i++) {
						NewPopVo np = new NewPopVo();
						JSONObject partItem = partPage.getJSONObject(i);
						np.setName(partItem.getString("keyname").trim());
						np.setUrl(partItem.getString("keyurl").trim());
						// imgid indexes AppConstants.newsIcons. An index out of range throws, and
						// popList keeps only the items added before that one.
						np.setImgId(AppConstants.newsIcons[partItem.getInt("imgid")]);
						np.setCountId(partItem.optInt("countid"));
						AppState.popList.add(np);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
			if(packet.getMsgId()==902){
				byte[] data = packet.getLastChunk();
				try {
					String json = new String(data, "UTF-8");
					// Clearing the shared value stops onWindowFocusChanged from replacing jpNews
					// afterwards.
					AppState.mainJpNews = null;
					// Bodies of two characters or fewer, such as an empty array, leave the list as
					// it is.
					if(json != null && json.length() > 2){
						if(jpNews == null){
							jpNews = new MainJpNewsVo();
							jpNews.setCurrentUrl(currentNewsUrl);
						}
						jpNews.decode(json, true);
						showNewsList(jpNews.getDataList());
						if(isTopNewsTab){
							isTopNewsTab = false;
							FileCache.getInstance().write(this, json, "newsjson");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
			if(packet.getMsgId()==909 || packet.getMsgId()==910 || packet.getMsgId()==911 || packet.getMsgId()==912){
				byte[] data = packet.getLastChunk();
				try {
					String json = new String(data, "UTF-8");
					leftNews.decode(json, packet.getMsgId());
					refreshNewsPanel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				// Binary replies are told apart by the poll id that was set on the request.
				final int pollId = packet.getPollId();
				byte[] data = packet.getPayload(2955);
				// Poll 1020 layout: three shorts skipped, then a short count. Each record holds
				// code, name, a decl byte, a skipped byte and a run of ints, some kept and some
				// skipped. The first record becomes the lead item and the rest form the list shown
				// by upStockCtrl.
				if(data != null && pollId == 1020){
					PacketReader2 pr = new PacketReader2(data);
					pr.readShort();
					pr.readShort();
					pr.readShort();
					int size = pr.readShort();
					MainVoList voVo = new MainVoList();
					List<MainScreenStockVo> dataList = new ArrayList<MainScreenStockVo>();
					for(int i=0; i<size; i++){
						MainScreenStockVo stockVo = new MainScreenStockVo(this);
						String code = pr.readString();
						String name = pr.readString();
						stockVo.setStockCode(code);
						stockVo.setStockName(name);
						stockVo.setDecl(pr.readByte());
						pr.readByte();
						stockVo.setZs(pr.readInt());
						pr.readInt();
						stockVo.setZxData(pr.readInt());
						pr.readInt();
						pr.readInt();
						stockVo.setCje(pr.readInt());
						stockVo.setLiuInfo(pr.readInt(), pr.readInt());
						pr.readInt();
						pr.readInt();
						pr.readInt();
						pr.readInt();
						pr.readInt();
						pr.readInt();
						if(i == 0){
							voVo.setLeftVo(stockVo);
						} else {
							dataList.add(stockVo);
						}
					}
					voVo.setListData(dataList);
					upStockCtrl.showData(voVo);
				} else if(data != null && (pollId == 1001 || pollId == 1002) || pollId == 2010 || pollId == 1010){
					PacketReader2 pr = new PacketReader2(data);
					// The first short is compared below with list types 106 and 107, the types
					// written by requestMarketData.
					int tab = pr.readShort();
					pr.readShort();
					pr.readShort();
					int size = pr.readShort();
					// 1001 and 2010 start a new list. 1010 appends to the 2010 list, which
					// requestRankData enqueues just before it, so two ranking replies of 5 rows
					// give 10 rows. 1002 appends its page to the 1001 list.
					if(pollId == 1001 || pollId == 2010){
						mainStockList = new ArrayList<MainScreenStockVo>();
					} else if(pollId == 1010 && mainStockList == null){
						mainStockList = new ArrayList<MainScreenStockVo>();
					}
					for(int i=0; i<size; i++){
						MainScreenStockVo stockVo = new MainScreenStockVo(this);
						String code = pr.readString();
						String name = pr.readString();
						stockVo.setStockCode(code);
						stockVo.setStockName(name);
						stockVo.setDecl(pr.readByte());
						pr.readByte();
						stockVo.setZs(pr.readInt());
						pr.readInt();
						stockVo.setZxData(pr.readInt());
						pr.readInt();
						pr.readInt();
						stockVo.setCje(pr.readInt());
						// Ranking records carry eight more ints than code-list records. They must
						// be read to stay aligned, and the rows are marked with type 2.
						if(pollId == 2010 || pollId == 1010){
							stockVo.setLiuInfo(pr.readInt(), pr.readInt());
							stockVo.setType(2);
							
							pr.readInt();
							pr.readInt();
							pr.readInt();
							pr.readInt();
							pr.readInt();
							pr.readInt();
						}
						if(mainStockList != null){
							mainStockList.add(stockVo);
						}
					}
					// Worked case: with 120 recent codes, the 1001 reply triggers a 1002 request
					// starting at code 50 for 50 codes. That 1002 reply goes to the else branch
					// below, appends and shows the list, so no third request follows.
					if(pollId == 1001){
						// lists longer than 50 codes get their next part in a second request
						if(tab == 106 && AppState.recentCodes.size() > 50){
							requestPagedData(false, false, 50, 50, tab);
						} else if(tab == 107 && lastTabIndex != 3 && AppState.selectedCodes.size() > 50){
							requestPagedData(false, false, 50, 50, tab);
						} else {
							showStockList(mainStockList);
						}
					} else {
						showStockList(mainStockList);
					}
				} else if(data != null && pollId == 2310 && hotStockList != null){
					PacketReader2 pr = new PacketReader2(data);
					pr.readShort();
					pr.readShort();
					pr.readShort();
					int size = pr.readShort();
					for(int i=0; i<size; i++){
						String code = pr.readString();
						pr.readString();
						int decl = pr.readByte();
						pr.readByte();
						pr.readInt();
						pr.readInt();
						int zx = pr.readInt();
						pr.readInt();
						pr.readInt();
						pr.readInt();
						for(int j=0; j<hotStockList.size(); j++){
							if(hotStockList.get(j).getCode().trim().equals(code.trim())){
								hotStockList.get(j).setZx(zx);
								hotStockList.get(j).setDecl(decl);
								break;
							}
						}
					}
				}
				//大单交易
				byte[] daDan = packet.getPayload(2977);
				if(daDan != null){
					if(pollId == 2201 || daDanList == null){
						daDanList = new ArrayList<DaDanJYVo>();
					}
					PacketReader2 pr = new PacketReader2(daDan);
					pr.readShort();
					int size = pr.readShort();
					for(int i=0; i<size; i++){
						String code = pr.readString();
						String name = pr.readString();
						int type = pr.readByte();
						int time = pr.readShort();
						int data1 = pr.readInt();
						DaDanJYVo dadanVo = new DaDanJYVo();
						dadanVo.setCode(code);
						dadanVo.setName(name);
						dadanVo.setType(type);
						dadanVo.setTime(time);
						dadanVo.setData(data1);
						daDanList.add(dadanVo);
					}
					if(pollId == 2201){
						requestShenzhenDaDan();
					} else if(pollId == 1022){
						refreshTradeList();
					}
				}
				//热门个股
				byte[] hotStock = packet.getPayload(2982);
				if(hotStock != null){
					PacketReader2 pr = new PacketReader2(hotStock);
					pr.readShort();
					pr.readShort();
					int size = pr.readShort();
					hotStockList = new ArrayList<HotStockVo>();
					for(int i=0; i<size; i++){
						HotStockVo hsVo = new HotStockVo();
						String code = pr.readString();
						String name = pr.readString();
						int gzd = pr.readInt();
						int zf = pr.readInt();
						int decl = pr.readByte();
						int zx = pr.readInt();
						hsVo.setCode(code);
						hsVo.setName(name);
						hsVo.setGzd(gzd);
						hsVo.setZf(zf);
						hsVo.setZx(zx);
						hsVo.setDecl(decl);
						hotStockList.add(hsVo);
					}
					refreshHotList();
				}
				// These three payloads come from requestStockDetail's combined packet and go to
				// the minute, tick and K-line parts of one view.
				byte[] minData = packet.getPayload(2939);
				if(minData != null){
					minuteView.setMinuteData(minData);
				}
				byte[] ticketData = packet.getPayload(2940);
				if(ticketData != null){
					minuteView.setTickData(ticketData);
				}
				byte[] klineData = packet.getPayload(2942);
				if(klineData != null){
					minuteView.setKlineData(klineData);
				}
			}
		}
	}

	/**
	 * The first call builds the pager adapter from leftNews' four section lists and wraps it in
	 * the section adapter from GroupedNewsHelper. Later calls refresh the same adapter, reset the
	 * helper so sections are recomputed, and notify the section adapter. leftNews must already
	 * exist.
	 */
	final void refreshNewsPanel(){
		if(jpNewsHelper == null || jpNewsAdapter == null || newsPagerAdapter == null){
			jpNewsAdapter = (a_2) getLastNonConfigurationInstance();
			jpNewsHelper = new GroupedNewsHelper();
			newsPagerAdapter = new MainNewsAdapter(leftNews.getTxsVoList(), leftNews.getXwqdVoList(), leftNews.getGdxwVoList(),
					leftNews.getGgywVoList(), this);
			jpNewsAdapter = jpNewsHelper.createSectionAdapter(newsPagerAdapter, this);
			stickyListView.setAdapter(jpNewsAdapter);
			newsPagerAdapter.notifyDataSetChanged();
			stickyListView.requestLayout();
		}else{
			if(newsPagerAdapter != null){
				newsPagerAdapter.refresh(leftNews.getTxsVoList(), leftNews.getXwqdVoList(), leftNews.getGdxwVoList(),
						leftNews.getGgywVoList());
				jpNewsHelper.reset();
				jpNewsAdapter.notifyDataSetChanged();
			}
		} 
	}
	
	/**
	 * Writes market "SH" and the shorts 0 and 10. Poll 2201 makes the reply start a fresh list and
	 * chain requestShenzhenDaDan.
	 */
	private void requestShanghaiDaDan(){
		RequestPacket2 rp = new RequestPacket2(2977);
		rp.writeString("SH");
		rp.writeShort(0);
		rp.writeShort(10);
		RequestPacket pack = new RequestPacket(rp, screenId);
		pack.setPollId(2201);
		enqueueRequestQuiet(pack, false);
	}
	
	/**
	 * Poll 1022 makes the reply append to the Shanghai rows and then refresh the trade list.
	 */
	private void requestShenzhenDaDan(){
		RequestPacket2 rp = new RequestPacket2(2977);
		rp.writeString("SZ");
		rp.writeShort(0);
		rp.writeShort(10);
		RequestPacket pack = new RequestPacket(rp, screenId);
		pack.setPollId(1022);
		enqueueRequestQuiet(pack, false);
	}
	
	/**
	 * No poll id is set; handleResponse recognises the reply by its 2982 payload.
	 */
	private void requestHotStocks(){
		RequestPacket2 rp = new RequestPacket2(2982);
		rp.writeShort(0);
		rp.writeShort(20);
		rp.writeByte(1);
		RequestPacket pack = new RequestPacket(rp, screenId);
		enqueueRequestQuiet(pack, false);
	}
	
	/**
	 * Two 2955 requests that differ only in the fourth value (0 and 1), each asking for reqCount
	 * rows. 2010 is enqueued before 1010 because the 2010 reply creates the list that the 1010
	 * reply appends to.
	 */
	private void requestRankData(){
		RequestPacket2 data = new RequestPacket2(2955);
		data.writeShort(0);
		data.writeShort(4096);
		data.writeByte(17);
		data.writeByte(0);
		data.writeShort(0);
		data.writeShort(reqCount);
		RequestPacket pack = new RequestPacket(data, screenId);
		pack.setPollId(2010);
		
		RequestPacket2 data2 = new RequestPacket2(2955);
		data2.writeShort(0);
		data2.writeShort(4096);
		data2.writeByte(17);
		data2.writeByte(1);
		data2.writeShort(0);
		data2.writeShort(reqCount);
		RequestPacket pack2 = new RequestPacket(data2, screenId);
		pack2.setPollId(1010);
		enqueueRequestQuiet(pack, false);
		enqueueRequestQuiet(pack2, false);
	}
	
	/**
	 * Type 106 sends the recent codes and 107 the selected codes; any other type sends no code
	 * array. Poll 1001 makes the reply replace mainStockList and possibly request a second page.
	 */
	private void requestMarketData(int type, boolean block){
		requestState = 0;
		/**
		 * HQ reporting
		 */
		RequestPacket2 data = new RequestPacket2(2955);
		data.writeShort(type);
		data.writeShort(0);
		if(type == 106){
			data.writeStringArray(AppState.recentCodes);
		} else if(type == 107){
			data.writeStringArray(AppState.selectedCodes);
		}
		RequestPacket pack = new RequestPacket(data, screenId);
		pack.setPollId(1001);
		enqueueRequestQuiet(pack, block);
		data.close();
	}
	
	/**
	 * Rebuilds the code list if it is missing or empty, then sends it as a type-107 list under
	 * poll 1001, like the selected-codes tab.
	 */
	private void requestStockIndex(){
		if(stockCodes == null || stockCodes.size() < 1){
			initIndexCodes();
		}
		requestState = 0;
		RequestPacket2 data = new RequestPacket2(2955);
		data.writeShort(107);
		data.writeShort(0);
		data.writeStringArray(stockCodes);
		RequestPacket pack = new RequestPacket(data, screenId);
		pack.setPollId(1001);
		enqueueRequestQuiet(pack, false);
		data.close();
	}
	
	/**
	 * Sends length codes starting at start from the list for type. Poll 1002 makes the reply
	 * append to mainStockList.
	 */
	private void requestPagedData(boolean block, boolean isFavorite, int start, int length, int type){
		/**
		 * HQ reporting
		 */
		RequestPacket2 data = new RequestPacket2(2955);
		data.writeShort(type);
		data.writeShort(0);
		if(type == 106){
			data.writeStringArray(AppState.recentCodes, start, length);
		} else if(type == 107){
			data.writeStringArray(AppState.selectedCodes, start, length);
		}
		RequestPacket pack = new RequestPacket(data, screenId);
		pack.setPollId(1002);
		enqueueRequestQuiet(pack, block);
		data.close();
	}
	
	private void requestPopMenu(){
		// The timestamp is appended to the URL; 907 routes the reply to the menu-config branch of
		// handleResponse.
		requestUrl(UrlTimestamp.appendTimestamp(getResources().getString(R.string.main_popMenu)), 907, false);
	}
	
	/**
	 * Nulling hotListAdapter makes the next hot-stock refresh set its own adapter on the shared
	 * leftListView; refreshHotList does the same in reverse. An empty list swaps the list for the
	 * no-data text, and the stamp delays the next poll by 15000 ms.
	 */
	private void refreshTradeList(){
		hotListAdapter = null;
		daDanShowList = new ArrayList<DaDanJYVo>();
		copyDaDanList();
		if(tradeListAdapter == null){
			tradeListAdapter = new TradeRecordAdapter(daDanShowList, this);
			leftListView.setAdapter(tradeListAdapter);
		}else{
			tradeListAdapter.setRecords(daDanShowList);
		}
		if(daDanShowList.size() < 1){
			leftListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}else{
			leftListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		}
		newsRefreshTime = System.currentTimeMillis();
	}
	
	/**
	 * Holds the lock on this while copying backUp() of each entry. A null daDanList leaves
	 * daDanShowList empty, which shows the no-data text.
	 */
	private void copyDaDanList(){
		synchronized (this) {
			if(daDanList == null) return;
			for(int i = 0; i < daDanList.size(); i++){
				DaDanJYVo evo = daDanList.get(i).backUp();
				daDanShowList.add(evo);
			}
		}
	}
	
	private void refreshHotList(){
		tradeListAdapter = null;
		hotShowList = new ArrayList<HotStockVo>();
		copyHotList();
		if(hotListAdapter == null){
			hotListAdapter = new HotStockAdapter(hotShowList, this);
			leftListView.setAdapter(hotListAdapter);
		}else{
			hotListAdapter.setStocks(hotShowList);
		}
		if(hotShowList.size() < 1){
			leftListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}else{
			leftListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		}
		newsRefreshTime = System.currentTimeMillis();
	}
	
	private void copyHotList(){
		synchronized (this) {
			if(hotStockList == null) return;
			for(int i = 0; i < hotStockList.size(); i++){
				HotStockVo evo = hotStockList.get(i).backUp();
				hotShowList.add(evo);
			}
		}
	}
	
	
	private void requestLeftNews(){
		// The blocking flag is true here, unlike the other news requests.
		requestUrl(UrlTimestamp.appendTimestamp(getResources().getString(R.string.main_left_jryw)), 908, true);
	}

	/**
	 * Fills the news menu with the home names and flags the top tab so that its reply is written
	 * to the file cache.
	 */
	private void selectFirstNewsTab(){
		newMenuItem.setMoreItems(AppState.homeNames);
		isTopNewsTab = true;
		loadNewsTab(0, false);
	}
	
	/**
	 * Tab indexes outside homeUrls are ignored. The URL is stored on jpNews before the request so
	 * the decode of the reply uses the tab that was asked for.
	 */
	private void loadNewsTab(int tab, boolean block){
		if(tab>=0 && tab<AppState.homeUrls.size()){
			String url = AppState.homeUrls.get(tab);
			currentNewsUrl = url;
			if(jpNews != null){
				jpNews.setCurrentUrl(url);
			}
			requestUrl(UrlTimestamp.appendTimestamp(url), 902, block);
		}
	}

	/**
	 * The adapter is created once and bound to infoListView; later lists replace its data.
	 */
	private void showNewsList(List<NewsVo> dataList){
		if(newsListAdapter == null){
			newsListAdapter = new NewsAdapter(dataList, this);
			infoListView.setAdapter(newsListAdapter);
		}else if(newsListAdapter != null){
			newsListAdapter.setNews(dataList);
			newsListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onOptionItemSelected(int index) {
		
	}

	@Override
	public void onPick(int id, int index) {
		if(id == 1){
			switch (index) {
			case 0:
				isTopNewsTab = true;
				loadNewsTab(0, false);
				break;
			case 1:
				isTopNewsTab = false;
				loadNewsTab(1, false);
				break;
			case 2:
				isTopNewsTab = false;
				loadNewsTab(2, false);
				break;
			case 3:
				isTopNewsTab = false;
				loadNewsTab(3, false);
				break;
			default:
				break;
			}
		} else if(id == 0){
			switch (index) {
			// Each stock tab scrolls to the top, clears the minute view, sends its request and
			// stamps stockRefreshTime, so polling for that tab resumes 30000 ms later. Tab 0 sends
			// selected codes, 1 the ranking, 2 recent codes and 3 index codes.
			case 0:
				stockRefreshTime = -1;
				lastTabIndex = 0;
				requestState = 0;
				stockListView.setSelection(0);
				minuteView.clearData();
				requestMarketData(107, false);
				stockRefreshTime = System.currentTimeMillis();
				break;
			case 1:
				stockRefreshTime = -1;
				lastTabIndex = 1;
				requestState = 0;
				stockListView.setSelection(0);
				minuteView.clearData();
				requestRankData();
				stockRefreshTime = System.currentTimeMillis();
				break;
			case 2:
				stockRefreshTime = -1;
				lastTabIndex = 2;
				requestState = 0;
				stockListView.setSelection(0);
				minuteView.clearData();
				requestMarketData(106, false);
				stockRefreshTime = System.currentTimeMillis();
				break;
			case 3:
				stockRefreshTime = -1;
				lastTabIndex = 3;
				requestState = 0;
				stockListView.setSelection(0);
				minuteView.clearData();
				requestStockIndex();
				stockRefreshTime = System.currentTimeMillis();
				break;
			default:
				break;
			}
		} else if(id == 2){
			switch (index) {
			// Left tabs: 0 is large trades, 1 is hot stocks, 2 is the news panel. Each records its
			// own statistics code, and only tabs 0 and 1 enable polling through leftTabActive.
			case 0:
				stickyListView.setVisibility(View.GONE);
				emptyTextView.setVisibility(View.GONE);
				leftListView.setVisibility(View.VISIBLE);
				leftListView.setSelection(0);
				leftTabActive = true;
				newsRefreshTime = System.currentTimeMillis();
				requestShanghaiDaDan();
				AppUtils.recordCode("", 1127);
				break;
			case 1:
				stickyListView.setVisibility(View.GONE);
				emptyTextView.setVisibility(View.GONE);
				leftListView.setVisibility(View.VISIBLE);
				emptyTextView.setVisibility(View.GONE);
				leftListView.setSelection(0);
				leftTabActive = true;
				newsRefreshTime = System.currentTimeMillis();
				requestHotStocks();
				AppUtils.recordCode("", 1128);
				break;
			case 2:
				leftTabActive = false;
				stickyListView.setVisibility(View.VISIBLE);
				leftListView.setVisibility(View.GONE);
				emptyTextView.setVisibility(View.GONE);
				stickyListView.setSelection(0);
				requestLeftNews();
				AppUtils.recordCode("", 1020);
				break;
			default:
				break;
			}
			updateMenuType();
			showAdv(menuType);
		}
	}
	
	/**
	 * Left-menu index 0, 1, 2 maps to menuType 1, 2, 3; any other index leaves menuType unchanged.
	 */
	private void updateMenuType() {
		switch(leftMenuItem.getSelectedIndex()) {
		case 0:
			menuType = 1;
			break;
		case 1:
			menuType = 2;
			break;
		case 2:
			menuType = 3;
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		screenId = 1000;
		setContentView(R.layout.mainmenu_layout);
		setMainView(findViewById(R.id.mainmenu_layout));
		OpenAdsLoader.requestAdsConfig(this, screenId);
		bindViews();
		getFirstFragment();
		int id = 1;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			id = bundle.getInt("type");
		if(savedState != null){
			id = savedState.getInt("type");
		}
		if(id == 0){
			multiScreen.scrollToPage(0);
		}else if(id == 2){
			multiScreen.scrollToPage(2);
		}
		initScreen();
		sendUserInfoRequest();
	}
	
	private void bindViews(){
		titleView = (TitleView)findViewById(R.id.table_upbar);
		scrollView = (PartScrollView)findViewById(R.id.myScroll);
		multiScreen = (MultiScreen)findViewById(R.id.myMul);
		multiScreen.setPageListener(this);
		bottomButton = (BottomButton)findViewById(R.id.mainmenu_button);
		bottomButton.setSelectedIndex(0);
		adverView = (AdverView)findViewById(R.id.myAdvView);
		adverView.setViewActionListener(this);
		flowIndicator = (CircleFlowIndicator)findViewById(R.id.screenDot);
		multiScreen.setScrollChangeListener(flowIndicator);
		mainMenuGrid = (GridView)findViewById(R.id.mainmenu_gridall);
		mainMenuGrid.setOnItemClickListener(new MainMenuItemClickListener(this));
		infoListView = (NoScrollListView)findViewById(R.id.main_info_list);
		infoListView.setOnItemClickListener(new MainInfoItemClickListener(this));
		upStockCtrl = (MainUpStockCtrl)findViewById(R.id.main_up_stock);
		stockListView = (ListView)findViewById(R.id.appendStockList);
		minuteView = (DzhMinuteView)findViewById(R.id.myMinuteView);
		stockItemClick = new MainStockItemClickListener(this);
		stockListView.setOnItemClickListener(stockItemClick);
		
		minuteMenuItem = (MenuItemView)findViewById(R.id.minuteMenu);
		newMenuItem = (MenuItemView)findViewById(R.id.newMenu);
		minuteMenuItem.setItemListener(this);
		newMenuItem.setItemListener(this);
		emptyTextView = (TextView)findViewById(R.id.tv_noData);
		leftMenuItem = (MenuItemView)findViewById(R.id.LeftMenu);
		leftListView = (ListView)findViewById(R.id.mLeftListView);
		leftMenuItem.setItemListener(this);
		leftItemClick = new MinuteStockClickListener(this);
		leftListView.setOnItemClickListener(leftItemClick);
		stickyListView = (StickySectionListView)findViewById(R.id.mLeftListView2);
		MainNewsItemClickListener mainItemClick = new MainNewsItemClickListener(this);
		stickyListView.setOnItemClickListener(mainItemClick);
		// The minute area height is screen width minus dip140, and the bottom height is dip35 plus
		// the upper stock panel height; PartScrollView gets these to size its parts.
		float minuteHeight = AppState.screenWidth - getResources().getDimension(R.dimen.dip140);
		float minBottomHeight = getResources().getDimension(R.dimen.dip35) + getResources().getDimension(R.dimen.main_upstock_height);
		float minuteWidth = getResources().getDimension(R.dimen.dip140);
		float leftlistHeight = getResources().getDimension(R.dimen.dip150);
		scrollView.setRect(minuteHeight, minBottomHeight, minuteWidth, leftlistHeight);
		minuteClick = new KlineOpenClickListener(this);
		minuteView.setClickable(true);
		minuteView.setOnClickListener(minuteClick);
	}
	
	/**
	 * Spreads four grid rows over the free height. Example: screen 800, dip10 = 10, title 50,
	 * bottom 60, cell 100 gives (800-10-50-60-400)/4 = 70, so a 35 top margin and 70 row spacing.
	 * When the first cell is missing, cellHeight stays 0.
	 */
	private void adjustGridLayout(){
		if(mainMenuGrid != null){
			View view = mainMenuGrid.getChildAt(0);
			measureView(view);
			int cellHeight = 0;
			if(view != null){
				cellHeight = view.getMeasuredHeight();
			}
			RelativeLayout.LayoutParams gvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			int gridVPadding = (int) ((AppState.screenHeight - getResources().getDimension(R.dimen.dip10) - AppState.titleBarHeight - AppState.bottomBarHeight - cellHeight * 4) / 4f);
			// A crowded screen gives zero or less, and 5 is used instead.
			if(gridVPadding <= 0){
				gridVPadding = 5;
			}
			gvlp.setMargins(0, gridVPadding / 2, 0, 0);
			mainMenuGrid.setLayoutParams(gvlp);
			mainMenuGrid.setVerticalSpacing(gridVPadding);
		}
	}
	
	// measures a grid cell so its height is known before layout
	private void measureView(View view){
		if(view != null){
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if(lp == null){
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// The parent spec 0 is unspecified, so the cell reports its own width. A positive
			// fixed height is measured exactly; any other height is unconstrained.
			int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
			int height = lp.height;
			int heightSpec;
			if(height > 0){
				heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
			}else{
				heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			}
			view.measure(widthSpec, heightSpec);
		}
	}
	
	/**
	 * Resets the polling state before any request goes out: stock page mode, tab 0, polling timers
	 * off, stock-page advert key 201. The first selected-codes request blocks, unlike later polls.
	 */
	private void initScreen(){
		pageMode = 1;
		lastTabIndex = 0;
		stockRefreshTime = -1;
		newsRefreshTime = -1;
		leftTabActive = true;
		initIndexCodes();
		requestState = 0;
		reqCount = 5;
		popMenuTitles1 = this.getResources().getStringArray(R.array.mainmenu_popwin_array_1);
		popMenuTitles2 = this.getResources().getStringArray(R.array.mainmenu_popwin_array_2);
		menuType = 201;
		upStockCtrl.requestStockData();
		requestMarketData(107, true);
		requestPopMenu();
		requestAdv();
	}
	
	private void requestAdv(){
		// The advert list is fetched with message id 906.
		enqueueRequestQuiet(new RequestPacket(UrlTimestamp.appendTimestamp(getResources().getString(R.string.adv_url)), 906, screenId), false);
	}
	
	/**
	 * Fifteen fixed index codes, sent in this order by requestStockIndex.
	 */
	private void initIndexCodes(){
		stockCodes = new Vector<String>();
		stockCodes.add("SFIF0001");
		stockCodes.add("IXDJIA");
		stockCodes.add("IXNDX");
		stockCodes.add("IXSPX");
		stockCodes.add("HKHSI");
		stockCodes.add("IXN225");
		stockCodes.add("IXKSP2");
		stockCodes.add("IXFTSE");
		stockCodes.add("IXGDAXI");
		stockCodes.add("IXFCHI");
		stockCodes.add("CXGCY0");
		stockCodes.add("SCau0001");
		stockCodes.add("CXSIY0");
		stockCodes.add("NXCLY0");
		stockCodes.add("IXUDI");
		
	}

	@Override
	public void handleError(Exception exception) {
		
	}

	@Override
	public void onViewAttached(View v) {
		if(advLinkVo != null){
			AdvCache.openLink(advLinkVo.getUrl(advIndex), this);
		}
	}
	
	public void requestUrl(String url, int msgId, boolean block) {
		// Null URLs or URLs shorter than 5 characters are dropped without a request.
		if(url!=null && url.length()>=5){
			enqueueRequestQuiet(new RequestPacket(url, msgId, screenId), block);
		}
	}
	
	/**
	 * Linear search by exact code; false when the code or the list is null or empty.
	 */
	private boolean isStockInList(String code){
		boolean findFlag = false;
		if(code != null && mainStockList != null && mainStockList.size() > 0){
			for(int i=0; i<mainStockList.size(); i++){
				if(mainStockList.get(i).getStockCode().equals(code)){
					findFlag = true;
					break;
				}
			}
		}
		return findFlag;
	}
	
	/**
	 * True only if the cache has the menu's adverts and their link version equals the version in
	 * AppState.adverts. advLinkVo and advCount are updated whenever the cache has adverts, even
	 * when the versions differ.
	 */
	private boolean isAdvCached(int advMenuType) {
		boolean adcached = AdvCache.isCached(advMenuType, this);
		if(adcached) {
			advLinkVo = AdvCache.getLink(advMenuType, this);
			advCount = advLinkVo.getCount();
			AdverVo adverVo = AppState.adverts.get(advMenuType);
			if(advLinkVo!=null && adverVo!=null && adverVo.getVersion()==advLinkVo.getVersion()){
				adcached = true;
			}else{
				adcached = false;
			}
		}
		return adcached;
	}

	void openStock(String stockCode, int msgId){
		// Codes that are null or shorter than 4 characters show a toast instead of a request.
		if(stockCode == null || stockCode.length() < 4){
			Toast.makeText(this, getResources().getString(R.string.nomore), Toast.LENGTH_SHORT).show();
		}else{
			requestUrl(stockCode, msgId, false);
		}
	}
	
	/**
	 * Bundles minute (2939), tick (2940) and K-line (2942, with period) requests for one code into
	 * a single packet. handleResponse sends each payload to minuteView.
	 */
	void requestStockDetail(String code, int minutePeriod){
		RequestPacket2[] packets = new RequestPacket2[3];
		packets[0] = new RequestPacket2(2939);
		packets[0].writeString(code);
		packets[1] = new RequestPacket2(2940);
		packets[1].writeString(code);
		packets[2] = new RequestPacket2(2942);
		packets[2].writeString(code);
		packets[2].writeShort(minutePeriod); 
		RequestPacket pack = new RequestPacket(packets, screenId);
		pack.setPollId(1100);
		enqueueRequestQuiet(pack, false);
	}
	
	/**
	 * Stamps stockRefreshTime when a list arrives. If the minute view's stock is no longer in
	 * mainStockList, the view is cleared and loads the first row at period 0.
	 */
	private void showStockList(List<MainScreenStockVo> list){
		if(list != null){
			stockRefreshTime = System.currentTimeMillis();
			if(mainStockAdapter == null){
				mainStockAdapter = new StockListAdapter(list, this);
				stockListView.setAdapter(mainStockAdapter);
			} else {
				mainStockAdapter.setStocks(list);
				mainStockAdapter.notifyDataSetChanged();
			}
			if(minuteView != null && mainStockList.size() > 0){
				if(!isStockInList(minuteView.getStockCode())){
					minuteView.clearData();
					requestStockDetail(mainStockList.get(0).getStockCode(), 0);
				}
			}
		}
	}
	
	@Override
	public void refreshLayout() {
		super.refreshLayout();
		refreshTitle();
		titleView.refresh();
	}
	
	public void refreshTitle(){
		if(titleView != null){
			titleView.setTitleInfo(AppState.titleInfo);
		}
	}

	/**
	 * Messages or the message flag changed (WindowsManager, warning replies 317/318): the title
	 * with its message box is drawn again.
	 */
	public void refreshMessageState(){
		refreshTitle();
		if(titleView != null){
			titleView.refresh();
		}
	}
	
	@Override
	public void onShow(){
		if(multiScreen != null && adverView != null){
			// show adverView
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)adverView.getLayoutParams();
			if(rp != null){
				rp.height = (int) (AppState.screenWidth * 78 / 480.0F);
				adverView.setLayoutParams(rp);
			}
			rp = (RelativeLayout.LayoutParams)multiScreen.getLayoutParams();
			if(rp != null){
				rp.setMargins(0, 0, 0, (int) (AppState.screenWidth * 78 / 480.0F));
				multiScreen.setLayoutParams(rp);
			}
		}
	}
	
	@Override
	public void onHide(){
		if(multiScreen != null && adverView != null){
			// hide adverView
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)multiScreen.getLayoutParams();
			if(rp != null){
				rp.setMargins(0, 0, 0, 0);
				multiScreen.setLayoutParams(rp);
				multiScreen.requestLayout();
			}
		}
		AppState.loading = true;
		
		if(menuType == 201) {
			AppUtils.recordCode("", 1107);
		} else if(menuType == 1) {
			AppUtils.recordCode("", 1108);
		} else if(menuType == 2) {
			AppUtils.recordCode("", 1109);
		} else if(menuType == 3) {
			AppUtils.recordCode("", 1110);
		}
	}

	@Override
	public void onScreenChanged(int sid) {
		// Page numbers are offset by 2, so pages 0 and 2 of multiScreen give 2 and 4, the same
		// test showPopupWindow uses to pick icon set 2. Only the first pop-up item differs between
		// the two sets: a news browser there, a scroll to page 2 here.
		int page = multiScreen.getCurrentPage() + 2;
		if(page == 2 || page == 4) {
			switch (sid) {
			case 0:
				String nextUrl = getResources().getString(R.string.zjzb);
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", "http://mnews.vendor.example/wap/html/1/market/zbxw/1.html");
				bundle.putString("names", nextUrl);//名称
				openScreenWithData(BrowserScreen.class, bundle);
				break;
			case 1:
				nextUrl = AppUtils.buildSignedUrl("http://sq.vendor.example/market/");
				String title = getResources().getString(R.string.sq);
				bundle = new Bundle();
				bundle.putString("nexturl", nextUrl);
				bundle.putString("names", title);
				openScreenWithData(BrowserScreen.class, bundle);
				break;
			case 2:
				openScreen(ToldFriendScreen.class);
				break;
			case 3:
				// The feedback page URL carries platform, version, client type and phone number
				// from AppState.
				nextUrl = "http://sq.vendor.example/feedback/mobile/index.php?r=yjfk.show&platform=" + AppState.platformType 
						+ "&version=" + AppState.currentVersion + "&platname=" + AppState.clientType + "&phonenumber=" + AppState.phoneNumber;
				title = getResources().getString(R.string.yjfk);
				bundle = new Bundle();
				bundle.putString("nexturl", nextUrl);
				bundle.putString("names", title);
				openScreenWithData(BrowserScreen.class, bundle);
				break;
			default:
				break;
			}
		} else {
			switch (sid) {
			case 0:
				multiScreen.scrollToPage(2);
				break;
			case 1:
				String nextUrl = AppUtils.buildSignedUrl("http://sq.vendor.example/market/");
				String title = getResources().getString(R.string.sq);
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", nextUrl);
				bundle.putString("names", title);
				openScreenWithData(BrowserScreen.class, bundle);
				break;
			case 2:
				openScreen(ToldFriendScreen.class);
				break;
			case 3:
				nextUrl = "http://sq.vendor.example/feedback/mobile/index.php?r=yjfk.show&platform=" + AppState.platformType 
							+ "&version=" + AppState.currentVersion + "&platname=" + AppState.clientType + "&phonenumber=" + AppState.phoneNumber;
					title = getResources().getString(R.string.yjfk);
					bundle = new Bundle();
					bundle.putString("nexturl", nextUrl);
					bundle.putString("names", title);
					openScreenWithData(BrowserScreen.class, bundle);
					break;
			default:
				break;
			}
		}
	}
	
	
	public void getFirstFragment(){
		String[] names = getResources().getStringArray(R.array.main_icons);
		mainIconAdapter = new GridImageAdapter(this, 0, mainIcons, names);
		mainMenuGrid.setAdapter(mainIconAdapter);
		mainMenuGrid.setSelector(R.drawable.icon_down);
		// Orientation 0 gets 3 columns; any other value gets 5.
		if(orientation == 0){
			mainMenuGrid.setNumColumns(3);
		} else {
			mainMenuGrid.setNumColumns(5);
		}
	}
	
	@Override
	public void release() {
		if(adverView != null){
			adverView.release();
		}
	}

	@Override
	public void loadData() {
		if(adverView != null && advShowTime != -1 && advCount >=2 && !adverView.isClosed()){
			if(advShown) {
				long delta = System.currentTimeMillis() - advShowTime;
				if(delta > 5000){
					advIndex += 1;
					advIndex %= advCount;
					showAdv(menuType);
				}
			}
		}
		if(minuteView != null && minuteView.getLastUpdateTime() != -1 
				&& minuteView.getStockCode() != null){
			long delta = System.currentTimeMillis() - minuteView.getLastUpdateTime();
			if(delta > 30000 && pageMode == 1){
				requestStockDetail(minuteView.getStockCode(), minuteView.getPeriod());
			}
		}
		if(stockRefreshTime != -1){
			long delta = System.currentTimeMillis() - stockRefreshTime;
			if(delta > 30000 && pageMode == 1){
				// The stamp is set before the request, so a slow reply does not cause a second
				// request on the next tick.
				stockRefreshTime = System.currentTimeMillis();
				if(lastTabIndex == 0){
					requestMarketData(107, false);
				} else 
				if(lastTabIndex == 1){
					requestRankData();
				} else
				if(lastTabIndex == 2){
					requestMarketData(106, false);
				} else 
				if(lastTabIndex == 3){
					requestStockIndex();
				}
			}
		}
		if(newsRefreshTime != -1){
			long delta = System.currentTimeMillis() - newsRefreshTime;
			if(delta > 15000 && pageMode == 0 && leftTabActive){
				if(leftMenuItem.getSelectedIndex() == 0){
					requestShanghaiDaDan();
				}else if(leftMenuItem.getSelectedIndex() == 1){
					requestHotStocks();
				}
				newsRefreshTime = System.currentTimeMillis();
			}
		}
		if(upStockCtrl != null){
			upStockCtrl.onTimerTick();
		}
	}

	@Override
	public void onProgress(int progress) {
		super.onProgress(progress);
		// The progress value is passed to showAdv as the advert menu type.
		showAdv(progress); 
	}
	
	@Override
	public void onAdReady(int version) {
		super.onAdReady(version);
		switch (version) {
		case 14:
			showAdv(menuType);
			break;
		case 1:
			updateRefreshTimeWithDelay();
			if(upStockCtrl != null){
				upStockCtrl.forceRefresh();
			}
			if(stockRefreshTime != -1){
				stockRefreshTime = 0;
			}
			if(minuteView != null){
				minuteView.resume();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The advert view is released before super.onDestroy runs.
		if(adverView != null){
			adverView.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showDialog(0);
		}else if(keyCode == KeyEvent.KEYCODE_SEARCH){
			openScreen(SearchStockScreen.class);
		}else if(keyCode == KeyEvent.KEYCODE_MENU){
			showPopupWindow();//显示PopupWindow
		}
		return false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		adjustGridLayout();
		if(AppState.mainJpNews != null) {
			jpNews = AppState.mainJpNews;
			showNewsList(AppState.mainJpNews.getDataList());
		}
	}

	@Override
	public void showPopupWindow() {
		GridImageAdapter popAdapter;
		// Pages 2 and 4 use the second icon and title set, matching onScreenChanged's item
		// handling.
		int id = multiScreen.getCurrentPage() + 2;
		if(id != 2 && id != 4) {
			popAdapter = new GridImageAdapter(this, id, popMenuIcons1, popMenuTitles1);
		} else {
			popAdapter = new GridImageAdapter(this, id, popMenuIcons2, popMenuTitles2);
		}
		
		int width = AppState.screenWidth;
		int length = popMenuIcons2.length;
		// Rows are the icon count divided by 4, rounded up, times the row height and density, plus
		// 1. With 4 icons, rowHeight 80 and density 1.5, that is 1 * 120 + 1 = 121.
		int height = (int) (((0 == length % 4) ? length / 4 
 				: (length / 4 + 1)) * AppState.rowHeight * AppState.density) + 1;
		
		setPopupConfig(width, height, popAdapter);
		super.showPopupWindow();
	}
	
	/**
	 * Does nothing once the user has closed the advert. When the cache does not match, rotation
	 * stops and AdvLoadServer is asked to load the list for this menu type; with no advert entry
	 * for the type, the advert is hidden and the page margin removed. When cached, the show time
	 * is stamped for rotation and the advert at advIndex is set, except in page mode 2.
	 */
	public void showAdv(int advMenuType){
		if(!adverView.isClosed()){
			if(!isAdvCached(advMenuType)){
				advShowTime = -1;
				if(AppState.adverts != null){
					AdverVo vo = AppState.adverts.get(advMenuType);
					AdvLoadServer advServer = AdvLoadServer.getInstance();
					if(advServer != null && vo != null){
						advServer.loadAdverts(vo.getList(), vo.getVersion(), advMenuType);
					} else if(vo == null) {
						adverView.hide();
						if(multiScreen != null && adverView != null){
							RelativeLayout.LayoutParams rps = (RelativeLayout.LayoutParams)multiScreen.getLayoutParams();
							if(rps != null){
								rps.setMargins(0, 0, 0, 0);
								multiScreen.setLayoutParams(rps);
								multiScreen.requestLayout();
							}
						}
					}
				}
			}else{
				advShown = true;
				advShowTime = System.currentTimeMillis();
				if(pageMode != 2) {
					adverView.show();
					adverView.setAdvert(AdvCache.getAdvert(advMenuType, advIndex, this));
				}
			}
		}
	}
	
	@Override
	public void onIndexChanged(int index) {
		pageMode = index;
		if(pageMode == 2){
			adverView.hide();
			if(multiScreen != null && adverView != null){
				RelativeLayout.LayoutParams rps = (RelativeLayout.LayoutParams)multiScreen.getLayoutParams();
				if(rps != null){
					rps.setMargins(0, 0, 0, 0);
					multiScreen.setLayoutParams(rps);
					multiScreen.requestLayout();
				}
			}
		}else{
			if(pageMode == 0) {
				updateMenuType();
				if(menuType == 1) {
					requestShanghaiDaDan();
				}
			} else {
				menuType = 201;
			}
			if(!adverView.isClosed()) {
				advIndex = 0;
				adverView.reset();
				showAdv(menuType);
			}
		}
	}
}
