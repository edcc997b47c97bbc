/*
 * Builds the home screen: it fills a function grid, a notices list, a viewpoint list and an
 * advertisement flow from JSON documents. Each document is first read from the key-value store
 * (RmsAdapter), or from a bundled asset when the store is empty, and parsed at once so the screen
 * has content. The same document is then requested again through Volley, with responses passed to
 * listener objects built with this fragment. Parsing also shares state: AppState.sharedItems,
 * AppState.funListMap and AppState.categoryList, MenuNavigator's static arrays and CacheStore
 * files. loadHomeData, started from onActivityCreated, creates the request queue that every later
 * request uses, and onDestroy stops it.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.data.AdverModel;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.CacheStore;
import com.android.guangda.util.NumberParser;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.AdverPice;
import com.android.guangda.vo.CategoryItem;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.vo.NewsVo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.DialogCallback;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.adv.CustomerImageFlowIndicator;
import com.android.guangda.widget.adv.ViewFlow;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the screen callback registered with MenuNavigator in onCreateView, and as the
 * HeaderCallback that receives the custom header.
 */
public class HomeFragment extends BaseFragment implements HeaderCallback{
	CustomerImageFlowIndicator adIndicator;
	View adBlockView;
	ViewFlow adFlow;//顶部广告
	AdsAdapter  adAdapter;
	ArrayList<AdverPice> adverList;
	RequestQueue requestQueue;
	private GridView itemGridView;
	private ListView noticesListView, viewPointListView;
	private TextView noticesMoreView, viewPointMoreView, noticesTitleView, viewPointTitleView;
	private ViewpointAdapter viewPointAdapter;
	private GridAdapter functionAdapter;
	private NoticeAdapter noticesAdapter;
	boolean adLoaded;
	private CustomHeader customHeader;
	private AdverModel adverModel;
	
	/**
	 * Queues a GET for the advertisement JSON. It relies on requestQueue already existing, which
	 * holds because loadHomeData creates the queue before calling this method.
	 */
	private void loadAdvImages(){
		StringRequest stringRequest = new StringRequest("http://203.0.113.10:8080/appback/wml/json/config/advimg.json",
				new AdverJsonListener(this),
				new AdverJsonErrorListener(this));
		// Turning caching off stops Volley from answering with a stored response, so each call
		// reaches the server.
		stringRequest.setShouldCache(false); 
		requestQueue.add(stringRequest);
	}
	/**
	 * 删除首次进入标识
	 */
	private void clearFirstInFlag(){
		// Acts only while the in-memory flag is still set. It clears the flag and writes
		// IS_FIRST_IN_HOME as 1 to the store, committing at once.
		if(AppState.firstInHome == true){
			AppState.firstInHome = false;
			RmsAdapter adapter = RmsAdapter.getInstance();
			adapter.putInt("IS_FIRST_IN_HOME", 1);
			adapter.commit();
		}
	}
	/**
	 * Keyed by funid and rebuilt on each home-page parse. The linked map keeps columnMap order,
	 * and parseHomePageJson inserts its values at the head of the saved list in that order. If a
	 * funid repeats, the later record replaces the value but keeps the first position.
	 */
	public static Map<String, ItemInfo> itemInfoMap = new LinkedHashMap<String, ItemInfo>();
	private final String homepageUrl = "http://203.0.113.10:8080/appback/wml/json/config/homepage_android.json"; //首页自选(单个电子单如开户。资讯等)
	private final String minePageUrl = "http://203.0.113.10:8080/appback/wml/json/config/mine_android.json";
	/**
	 * Filled only once per fragment instance, from the first non-empty itemInfoMap. Later parses
	 * use it to recognise saved items that came from that first batch.
	 */
	private Map<String, ItemInfo> homeItemMap = new HashMap<String, ItemInfo>();//存储本地缓存数据
	/**
	 * Ordering matters here. The queue must exist before any request is added. The adapters must
	 * be set before parsing, because the parse methods call functionAdapter, noticesAdapter and
	 * viewPointAdapter directly. The views used here are the ones found in onCreateView.
	 */
	private void loadHomeData() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}
		RmsAdapter adapter = RmsAdapter.getInstance();
		functionAdapter = new GridAdapter(this, getActivity());
		noticesAdapter = new NoticeAdapter(this);
		viewPointAdapter = new ViewpointAdapter(this);
		itemGridView.setAdapter(functionAdapter);
		noticesListView.setAdapter(noticesAdapter);
		viewPointListView.setAdapter(viewPointAdapter);
		noticesMoreView.setOnClickListener(new OpenMessageCenterListener(this));
		viewPointMoreView.setOnClickListener(new ViewPointMoreListener(this));

	// A null or whitespace-only stored copy falls back to the bundled homepage.json, which is then
	// stored. Lines are joined without separators; JSON treats line breaks between tokens as
	// whitespace, so the parsed structure does not change.
	String homepageJson = adapter.getString("homepage_json");
	if((homepageJson == null)||("".equals(homepageJson.trim()))){
		Log.e("homedebug", "homepage数据库为空，Assets获取");
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(getActivity().getAssets().open("homepage.json"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			while ((line = reader.readLine()) != null){
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		homepageJson = sb.toString();
		adapter.putString("homepage_json", homepageJson);
	}

	try {
		Log.e("homedebug", "主页homepage本地json包解析");
		// The stored copy is parsed before the network copy is requested, so the grid and lists
		// show content while the request is still pending.
		parseHomePageJson(homepageJson);
	} catch (JSONException ex) {
		ex.printStackTrace();
	}
	
	StringRequest stringRequest = new StringRequest(homepageUrl,
			new HomepageJsonListener(this),
			new HomepageJsonErrorListener(this));
	stringRequest.setShouldCache(false); 
	requestQueue.add(stringRequest);

	// adverList is reset and the saved AdverModel starts loading before the advertisement request
	// is queued.
	initAdverList();
	loadAdvImages();

	// Both the stored version and the stored JSON must be present; if either is missing, the
	// bundled funlist_android.json is used instead. parseFunList later writes the body back under
	// fundlist_json.
	final String funlistVs = adapter.getString("funlist_vs");
	String funlistJson = adapter.getString("fundlist_json");

	InputStreamReader inputStreamReader = null;
	if((funlistVs == null)||("".equals(funlistVs.trim()))||(funlistJson == null)||("".equals(funlistJson.trim()))){
		Log.e("homedebug", "fundlist数据库为空，Assets获取");
		try {
			inputStreamReader = new InputStreamReader(getActivity().getAssets().open("funlist_android.json"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			while ((line = reader.readLine()) != null){
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		funlistJson = sb.toString();
		adapter.commit();
	}

	try {
		Log.e("homedebug", "主页funlist本地json包解析");
		// The version check runs first because it needs functionAdapter to show the update marker.
		// parseFunList must run before mergeNewFlags, since it rebuilds AppState.categoryList,
		// which the merge walks.
		checkFunListVersion(funlistJson);
		AppState.funListMap = parseFunList(funlistJson);
		//将更新标识加到AppState.categoryList
		mergeNewFlags(AppState.funListMap);
	} catch (JSONException ex) {
		ex.printStackTrace();
	}
	
	StringRequest jsonRequest = new StringRequest("http://203.0.113.10:8080/appback/wml/json/config/funlist_android.json",
			new FunListJsonListener(this),
			new FunListJsonErrorListener(this));
	jsonRequest.setShouldCache(false); 
	requestQueue.add(jsonRequest);
	
	// Called after the queue exists, because it queues its own request.
	loadMinePageData();
	
	((WindowsManager) getActivity()).refreshDownloadList();
	if(AppState.firstInHome == true){
		clearFirstInFlag();
	}
}
	/**
	 * “我的”页面数据加载
	 */
	private void loadMinePageData(){
		// Uses the same store-then-asset fallback as the home page. The asset copy is not stored
		// here; parseMinePageJson writes whatever body it parses under minepage_json.
		RmsAdapter adapter = RmsAdapter.getInstance();
		String minePageJson = adapter.getString("minepage_json");
		if((minePageJson == null)||("".equals(minePageJson.trim()))){
			Log.e("homedebug", "minepage数据库为空，Assets获取");
			InputStreamReader inputStreamReader = null;
			try {
				inputStreamReader = new InputStreamReader(getActivity().getAssets().open("htzq_mine_android.json"));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder();
			String line = "";
			try {
				while ((line = reader.readLine()) != null){
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			minePageJson = sb.toString();
		}
		try {
			parseMinePageJson(minePageJson);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		//“我的”页面网络请求
		StringRequest jsonRequest = new StringRequest(minePageUrl,
				new JsonResponseListener(this),
				new MinePageJsonErrorListener(this));
		jsonRequest.setShouldCache(false); 
		requestQueue.add(jsonRequest);
		adapter.commit();
	}
	/**
	 * 解析“我的”页面数据
	 * @param body
	 * @throws JSONException
	 */
	void parseMinePageJson(String body)throws JSONException{
		
		ArrayList<ItemInfo> mList = new ArrayList<ItemInfo>();
		// Expects an array whose first object holds a data array. Each record is either a leaf or
		// a parent whose funMap array lists its children.
		JSONArray packet = new JSONArray(body);
		JSONArray block = packet.optJSONObject(0).optJSONArray("data");		
		// A flat list of every item, children and parents alike. Each child is appended before its
		// parent, and this list is what gets saved and flag-merged.
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
		boolean isFather;
		for (int i = 0; i < block.length(); i++) 
		{
			isFather = false;
			JSONObject record = block.optJSONObject(i);
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.setFunname(record.optString("funname"));
			itemInfo.setFunid(record.optString("funid"));
			String isfather = record.optString("isfather");
			// Only the exact string "1" marks a parent. Children get the ftitle subtitle, which
			// parents never receive.
			if(isfather != null&& "1".equals(isfather.toString())){//父节点情况
				isFather = true;
				itemInfo.setFarther(true);
				JSONArray childJSONArray = record.optJSONArray("funMap");
				ArrayList<ItemInfo> childItemInfos = new ArrayList<ItemInfo>();
				for(int j = 0;j < childJSONArray.length();j++)
				{//子节点情况
					JSONObject childRecord = childJSONArray.optJSONObject(j);
					ItemInfo childItemInfo = new ItemInfo();
					childItemInfo.setFunname(childRecord.optString("funname"));
					childItemInfo.setFunid(childRecord.optString("funid"));
					childItemInfo.setFunSubname(childRecord.optString("ftitle"));
					childItemInfo.setCompversion(childRecord.optString("compversion"));
					childItemInfo.setLinktype(childRecord.optString("linktype"));
					childItemInfo.setLinkurl(childRecord.optString("linkurl"));
					childItemInfo.setImgurl(childRecord.optString("imgurl"));
					childItemInfo.setMytype(childRecord.optString("mytype"));
					childItemInfo.setSgamer(childRecord.optString("sgamer"));
					childItemInfo.setNew(true);
					childItemInfos.add(childItemInfo);
					itemInfos.add(childItemInfo);
				}
				itemInfo.setChildrenList(childItemInfos);
			}
			// Children and leaf records start flagged as new. Parents are not set here, so they
			// keep whatever flag ItemInfo starts with.
			if(!isFather){//非父节点情况
				itemInfo.setNew(true);
			}
			itemInfo.setCompversion(record.optString("compversion"));
			itemInfo.setLinktype(record.optString("linktype"));
			itemInfo.setLinkurl(record.optString("linkurl"));
			itemInfo.setImgurl(record.optString("imgurl"));
			itemInfo.setMytype(record.optString("mytype"));
			itemInfo.setSgamer(record.optString("sgamer"));
			mList.add(itemInfo);
			itemInfos.add(itemInfo);
		}
		RmsAdapter adapter = RmsAdapter.getInstance();
		adapter.putString("minepage_json",body);
		// The first parse (counter 0) clears every new flag, so nothing shows as new on a first
		// run. Later parses clear the flag only where a saved item with the same funid already had
		// it cleared. For example, saved {A:old, B:new} with current A, B, C leaves A old, B new
		// and C new.
		int hasMineFunListData = adapter.getInt("hasMineFunListData",0);
		if(hasMineFunListData > 0){
			try {
				ArrayList<ItemInfo> mPreList = CacheStore.loadMineFunItems(getActivity());
				Log.e("homedebug", "数据库中已经有资讯列表  mPreList="+mPreList.toString());
				if(mPreList != null && mPreList.size() >0 && itemInfos != null && itemInfos.size() >0){
					for(int i= 0;i< itemInfos.size();i++){
						if(itemInfos.get(i) !=null && itemInfos.get(i).getFunid() != null){
							String funId = itemInfos.get(i).getFunid();
							for(int j =0;j<mPreList.size();j++){
								// The first saved match by funid decides the flag, and the break
								// stops further matching.
								if(mPreList.get(j) !=null&&mPreList.get(j).getFunid() !=null && funId.equals(mPreList.get(j).getFunid())){
									if(!mPreList.get(j).isNew()){
										itemInfos.get(i).setNew(false);
									}
									break;
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else{
			for(int i = 0;i<itemInfos.size();i++){
				itemInfos.get(i).setNew(false);
			}
		}
		// The saved list becomes the baseline for the next comparison, and the counter makes every
		// later run take the merge branch.
		CacheStore.saveMineFunItems(getActivity(),itemInfos);
		adapter.putInt("hasMineFunListData",1);
		adapter.commit();
	}
	/**
	 * 判断json文件网络版本号与本地缓存版本号，版本号不同，则赋单品可更新标识
	 * @param body
	 */
	private void checkFunListVersion(String body){
		// Drops a leading byte-order mark, which the JSON parser would otherwise reject.
		if (body.length() > 1 && body.charAt(0) == '\ufeff') {
			body = body.substring(1);
		}
		try{
			String newVs;
			RmsAdapter adapter = RmsAdapter.getInstance();
			JSONArray packet = new JSONArray(body);
			JSONObject head =  packet.optJSONObject(0).optJSONObject("header");
			String oldVs = adapter.getString("funlist_vs");
			newVs = head.getString("vs");
			// With no stored version, the first version is stored without showing an update
			// marker. A different version turns the marker on and sets add_has_click to 2. A
			// matching version re-shows the marker only while add_has_click is still 2.
			if((oldVs == null)|| ("".equals(oldVs.trim()))){
				adapter.putString("funlist_vs",newVs);
			}else{
				if(!newVs.equals(oldVs)){
					functionAdapter.setHasMore(true);
					adapter.putString("funlist_vs",newVs);
					adapter.putInt("add_has_click", 2);
				}else{
					if(adapter.getInt("add_has_click") == 2){
						functionAdapter.setHasMore(true);
					}
				}
			}
			adapter.commit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * 初始化广告
	 */
	private void initAdverList()
	{
		// The saved advertisement model loads asynchronously and is delivered to AdverCallback
		// built with this fragment.
		adverList = new ArrayList<AdverPice>();
		DzhApplication.getInstance().getDataManager()
		.loadAsync(AdverModel.class, new AdverCallback(this));
	}
	/**
	 * 标记tab小图标
	 */
	final void updateTabIndicator() {
		// Mirrors the grid adapter's hasMore flag onto tab stub 0 of the hosting NewMainScreen. If
		// the activity is not that type, the cast fails and the exception is only printed.
		if (functionAdapter!=null&&this!=null ) {
			try {
				if (!functionAdapter.getHasMore()) {
					((NewMainScreen)getActivity()).setStubState(0, false);
				}else {
					((NewMainScreen)getActivity()).setStubState(0, true);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}

	}
	void parseAdverJson(String body){
		try{
			// Cuts away any text before the first '['. With no '[' at all, indexOf gives -1,
			// substring throws, and the outer catch leaves the ads unchanged.
			body = body.substring(body.indexOf("["));
			JSONArray packets = new JSONArray(body.trim());
			
			JSONObject dataobj = packets.getJSONObject(0).getJSONObject("data");
			JSONArray array = dataobj.getJSONArray("gdzq");
			packets.getJSONObject(0).getJSONObject("header");
			for(int i =0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				String plat = obj.getString("plat");
				int itemid = obj.getInt("itemid");
				// The plat test is a substring match, so any value containing the character 1
				// passes, but itemid must equal 201 exactly. If several entries match, each one is
				// saved in turn and the last one ends up in the adapter.
				if(plat!= null && plat.contains("1")
						&&201 == itemid){
					ArrayList<AdverPice>  advis = new ArrayList<AdverPice>();
					JSONArray imgobjs = obj.getJSONArray("Images");
					for(int j=0;j<imgobjs.length();j++){
						JSONObject imgobj = imgobjs.getJSONObject(j);
						AdverPice advi = new AdverPice();
						advi.setAdvHrefUrl(imgobj.getString("adlink"));
						advi.setAdvInfoUrl(imgobj.getString("adinfo"));
						advi.setSgamer(imgobj.getString("sgamer"));
						advis.add(advi);
					}
					// The existing model is reused once created, so the async save always writes
					// the same object with its list replaced.
					if(adverModel == null){
						adverModel = new AdverModel(advis);
					}else{
						adverModel.setAdverList(advis);
					}
					DzhApplication.getInstance().getDataManager().saveAsync(adverModel);
					if(adAdapter!=null){
						adAdapter.setAds(advis);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 资讯列表和资讯更多地址URL
	 */
	String noticesColumnName = "通知公告";
	String noticesMoreUrl = "";
	String viewPointColumnName = "市场观点";
	String viewPointMoreUrl = "";
	
	/**
	 * 功能列表更新标识合并。
	 * @param returnMap
	 */
	void mergeNewFlags(HashMap<String, ArrayList<ItemInfo>> returnMap){
		// Does nothing until parseFunList has filled the category list.
		if(returnMap == null|| AppState.categoryList == null||AppState.categoryList.size() == 0) return;
		HashMap<String, ArrayList<ItemInfo>> mFunListMap = CacheStore.loadFunList(getActivity());
		// With no cached map (a first run), the new map is saved as the baseline and no item or
		// category is marked new.
		if(mFunListMap == null || mFunListMap.size() == 0){
			 CacheStore.saveFunListInfo(getActivity(), returnMap);
			 return;
		}
		Set<String> set = returnMap.keySet();
		
		for (String key : set) {
			String str = key.toString();
			ArrayList<ItemInfo> mList = returnMap.get(str);
			// A category with a null list ends the whole merge, which also skips the MenuNavigator
			// setup and the save below.
			if(mList == null) return;
			// A category missing from the cache marks all of its items, and the category itself,
			// as new.
			if(!mFunListMap.containsKey(str)){//如果缓存中没有以前老的内容
				if(mList!=null){
					for(int i = 0 ;i < mList.size(); i++){
						ItemInfo item = mList.get(i);
						item.setNew(true);
					}
				}
				for(int i =0;i < AppState.categoryList.size();i++){
					if(str.equals(AppState.categoryList.get(i).getName())){
						AppState.categoryList.get(i).setNew(true);
					}
				}
				continue;
			}
			ArrayList<ItemInfo> preList = mFunListMap.get(str);
			boolean titleNew = false;
			if(mList != null && preList != null){
				// For each item, a funid match copies the cached flag. Reaching the last cached
				// entry without a match marks the item new. For example, cached [A,B] with item C
				// fails at j=0 and j=1, and j equals size-1, so C becomes new. An empty cached
				// list leaves the item's flag unchanged.
				for(int i = 0 ;i < mList.size(); i++){
					ItemInfo item = mList.get(i);
					for(int j = 0 ;j < preList.size(); j++){
						ItemInfo preItem = preList.get(j);
						if(item.getFunid().equals(preItem.getFunid())){
							item.setNew(preItem.isNew());
							titleNew = titleNew || preItem.isNew();
							break;
						}
						if(j == (preList.size()-1)){
							item.setNew(true);
							titleNew = true;
						}
					}
				}
				// A category turns new if any of its items is new, whether by an inherited flag or
				// by being unmatched.
				if(titleNew){
					for(int i =0;i < AppState.categoryList.size();i++){
						if(str.equals(AppState.categoryList.get(i).getName())){
							AppState.categoryList.get(i).setNew(true);
						}
					}
				}
			}
		}
		
		//交易单品信息
		ArrayList<ItemInfo> jyList = new ArrayList<ItemInfo>();
		ArrayList<ItemInfo> allTradeList = new ArrayList<ItemInfo>();
		// Gathers items in category order, so the MenuNavigator arrays follow that order.
		for(int i =0;i < AppState.categoryList.size();i++){
			allTradeList.addAll(returnMap.get(AppState.categoryList.get(i).getName()));
		}
		if(allTradeList !=null){
			for(int i = 0;i < allTradeList.size();i++){
				// Only funids strictly between 20000 and 30000 qualify. Non-numeric ids fall back
				// to 0 and are excluded.
				if(NumberParser.parseIntOrDefault(allTradeList.get(i).getFunid(), 0) > 20000&&NumberParser.parseIntOrDefault(allTradeList.get(i).getFunid(), 0)<30000){
					jyList.add(allTradeList.get(i));
				}
			}
			int len = jyList.size();
			// Marked initialized even when nothing qualifies; in that case the arrays are not
			// reallocated and keep their previous contents.
			MenuNavigator.initialized = true;
			if(len > 0){
				MenuNavigator.screenNames = new String[len];
				MenuNavigator.screenIds = new int[len];
				MenuNavigator.scales = new double[len];
				MenuNavigator.counts = new int[len];
				MenuNavigator.labels = new String[len];
				MenuNavigator.codes = new String[len];
				MenuNavigator.checkedStates = new boolean[len];
				// All seven arrays share an index per qualifying item. A failed numeric parse
				// leaves that slot at 0 or 0.0, while the name and later fields are still filled.
				for(int i = 0; i < len; i++){
					try {
						MenuNavigator.screenNames[i] = jyList.get(i).getFunname();
						MenuNavigator.screenIds[i] = Integer.parseInt(jyList.get(i).getFunid());
						MenuNavigator.scales[i] = Double.parseDouble(jyList.get(i).getCompversion());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The counts slot is 1 only for linktype BS and 0 otherwise.
					if("BS".equals(jyList.get(i).getLinktype())){
						MenuNavigator.counts[i] = 1;
					}else{
						MenuNavigator.counts[i] = 0;
					}
					try{
						MenuNavigator.labels[i] = jyList.get(i).getLinkurl();
						MenuNavigator.codes[i] = jyList.get(i).getImgurl();
						MenuNavigator.checkedStates[i] = jyList.get(i).isNew();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}
		// The merged map, with its new flags, replaces the cache and becomes the baseline for the
		// next merge.
		CacheStore.saveFunListInfo(getActivity(), returnMap);
	}
	/**
	 * 解析首页数据（自选单品、通知公告、观点）
	 * @param body
	 * @throws JSONException
	 */
	@SuppressWarnings("unchecked")
	void parseHomePageJson(String body) throws JSONException{
		// Same byte-order-mark strip as the function-list parsers.
		if (body.length() > 1 && body.charAt(0) == '\ufeff') {
			body = body.substring(1);
		}
		JSONArray packet;
		try{
			// Unparseable text returns quietly, leaving the stored copy and the UI as they were.
			packet = new JSONArray(body);
		}catch(Exception ex){
			ex.printStackTrace();
			return;
		}
		JSONObject first = packet.optJSONObject(0);
		JSONObject head = first.optJSONObject("header");
		RmsAdapter adapter = RmsAdapter.getInstance();
		// The body and its version are stored before any comparison. A repeated version is only
		// logged; parsing still goes on to refresh the screen.
		adapter.putString("homepage_json", body);
		String oldVs = adapter.getString("homepage_vs");
		String newVs = head.getString("vs");
		adapter.putString("homepage_vs", newVs);
		if(oldVs != null && newVs != null && oldVs.equals(newVs) && itemInfoMap.size() > 0){
			Log.e("homedebug", "网络homepage.json包 vs与本地缓存包相同,丢弃");
		}
		JSONObject block = first.optJSONObject("data");
		ArrayList<ItemInfo> itemList = new ArrayList<ItemInfo>();
		// Cleared before refilling, so the static map holds only this document's columnMap
		// entries.
		itemInfoMap.clear();
		JSONArray columnArray = block.optJSONArray("columnMap");
		int length = columnArray.length();
		for(int i = 0;i < length;i++){
			JSONObject record = columnArray.optJSONObject(i);
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.setFunname(record.optString("funname"));
			itemInfo.setFunid(record.optString("funid"));
			itemInfo.setCompversion(record.optString("compversion"));
			itemInfo.setLinktype(record.optString("linktype"));
			itemInfo.setLinkurl(record.optString("linkurl"));
			itemInfo.setImgurl(record.optString("imgurl"));
			itemInfo.setSgamer(record.optString("sgamer"));
			itemList.add(itemInfo);
			itemInfoMap.put(itemInfo.getFunid(), itemInfo);
		}
		if(itemInfoMap != null && itemInfoMap.size() > 0 && homeItemMap.size() == 0){
			homeItemMap.putAll(itemInfoMap);
		}
		// After the first run, the saved order from homeiteminfo.txt in the cache directory is
		// merged with this document instead of being replaced by it.
		if(adapter.getInt("hasHomePageInfo",0) > 0){
			FileInputStream fileStream = null;
			ObjectInputStream objectStream = null;
			try{
				String path = getActivity().getCacheDir().getAbsolutePath() + "/homeiteminfo.txt";
				Log.e("homedebug", "数据库中有已经添加过的自选 path=" + path);
				fileStream = new FileInputStream(path);
				objectStream = new ObjectInputStream(fileStream);
				itemList = (ArrayList<ItemInfo>) objectStream.readObject();
				Log.e("homedebug", "数据库中有已经添加过的自选 list=" + itemList.toString());
				if(itemList != null){
					//去掉开头处仍在首次缓存中的单品
					Iterator<ItemInfo> iterator = itemList.iterator();
					// Removes only the leading run of items that belong to the first snapshot,
					// stopping at the first one that does not. For example, saved [A,B,X,C] with
					// snapshot {A,B,C} becomes [X,C].
					while(iterator.hasNext()){
						ItemInfo itemInfo = iterator.next();
						if(!homeItemMap.containsKey(itemInfo.getFunid())){
							break;
						}
						iterator.remove();
					}
					//去掉与本次下发重复的单品，再把下发的单品放到最前面
					Iterator<ItemInfo> duplicateIterator = itemList.iterator();
					// Removes saved items that this document lists again, then puts this
					// document's items first. Continuing the example with current {C,D}: [X,C]
					// becomes [X], then [C,D,X].
					while(duplicateIterator.hasNext()){
						ItemInfo itemInfo = duplicateIterator.next();
						if(itemInfoMap.containsKey(itemInfo.getFunid())){
							duplicateIterator.remove();
						}
					}
					itemList.addAll(0, itemInfoMap.values());
				}
				CacheStore.saveHomeItems(getActivity(), itemList);
			}catch(Exception ex){
				ex.printStackTrace();
			} finally {
				try {
					if (objectStream != null) objectStream.close();
					if (fileStream != null) fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			// On the first run the parsed order is saved as is, and the counter switches later
			// parses to the merge branch.
			CacheStore.saveHomeItems(getActivity(), itemList);
			Log.e("homedebug", "数据库中没有添加过的自选，需要将列表保存数据库 cList=" + itemList.toString());
			adapter.putInt("hasHomePageInfo", 1);
		}
		// The grid and AppState.sharedItems receive the same contents; loadData later copies from
		// the shared list.
		functionAdapter.setItems(itemList);
		AppState.sharedItems.clear();
		AppState.sharedItems.addAll(itemList);

		// The notices section supplies the column title, the more-link (also stored in AppState)
		// and the rows. Each row maps summary to title, url, otime and source.
		JSONObject noticesObject = block.optJSONObject("tzgg");
		noticesColumnName = noticesObject.optString("columnname");
		noticesMoreUrl = noticesObject.optString("moreurl");
		AppState.noticesMoreUrl = noticesMoreUrl;
		noticesTitleView.setText(noticesColumnName);
		ArrayList<NewsVo> noticesList = new ArrayList<NewsVo>();
		JSONArray noticesArray = noticesObject.optJSONArray("ggMap");
		int noticesLength = noticesArray.length();
		for(int i = 0;i < noticesLength;i++){
			JSONObject record = noticesArray.optJSONObject(i);
			NewsVo newsVo = new NewsVo();
			newsVo.setTitle(record.optString("summary"));
			newsVo.setUrl(record.optString("url"));
			newsVo.setTime(record.optString("otime"));
			newsVo.setOrigins(record.optString("source"));
			noticesList.add(newsVo);
		}
		// The adapter is attached again before new rows are set, so the list view is bound to this
		// adapter.
		noticesListView.setAdapter(noticesAdapter);
		noticesAdapter.setNotices(noticesList);

		// The viewpoint section is parsed with the same field mapping as the notices section.
		JSONObject viewPointObject = block.optJSONObject("shgd");
		viewPointColumnName = viewPointObject.optString("columnname");
		viewPointMoreUrl = viewPointObject.optString("moreurl");
		AppState.viewPointMoreUrl = viewPointMoreUrl;
		viewPointTitleView.setText(viewPointColumnName);
		ArrayList<NewsVo> viewPointList = new ArrayList<NewsVo>();
		JSONArray viewPointArray = viewPointObject.optJSONArray("gdMap");
		int viewPointLength = viewPointArray.length();
		for(int i = 0;i < viewPointLength;i++){
			JSONObject record = viewPointArray.optJSONObject(i);
			NewsVo newsVo = new NewsVo();
			newsVo.setTitle(record.optString("summary"));
			newsVo.setUrl(record.optString("url"));
			newsVo.setTime(record.optString("otime"));
			newsVo.setOrigins(record.optString("source"));
			viewPointList.add(newsVo);
		}
		viewPointListView.setAdapter(viewPointAdapter);
		viewPointAdapter.setViewpoints(viewPointList);
	}
	/**
	 * 解析fundlist数据
	 * @param body
	 * @throws JSONException
	 */
	HashMap<String, ArrayList<ItemInfo>> parseFunList(String body) throws JSONException{
		if (body.length() > 1 && body.charAt(0) == '\ufeff') {
			body = body.substring(1);
		}
		JSONArray packet = new JSONArray(body);
		JSONObject block = packet.optJSONObject(0).optJSONObject("data");
		HashMap<String, ArrayList<ItemInfo>> returnMap =  new HashMap<String, ArrayList<ItemInfo>>();
		returnMap.clear();
		
		JSONArray childArray;
		JSONObject childRecord;
		  
		// AppState.categoryList is recreated, and categories are added in the order block.keys()
		// yields them. The nested-object key tested here expands into one category per inner key,
		// each read from its cygnMap array. Every other key is read directly as an array.
		Iterator<?> keys = block.keys();//获取每个分类下的单品信息
		AppState.categoryList = new ArrayList<CategoryItem>();
		while(keys.hasNext()){
			String key = keys.next().toString();
			if(key.equals("交易功能")){
				JSONObject object = block.optJSONObject(key);
				Iterator<?> secondKeys = object.keys();
				while(secondKeys.hasNext()){
					String secondKey = secondKeys.next().toString();
					JSONObject tag = object.optJSONObject(secondKey);
					childArray = tag.optJSONArray("cygnMap");
					ArrayList<ItemInfo> childItemList = new ArrayList<ItemInfo>();
					for(int i = 0;i < childArray.length(); i++){
						childRecord = childArray.optJSONObject(i);
								ItemInfo itemInfo = new ItemInfo();
								itemInfo.setFunname(childRecord.optString("funname"));
								itemInfo.setFunid(childRecord.optString("funid"));
								itemInfo.setCompversion(childRecord.optString("compversion"));
								itemInfo.setLinktype(childRecord.optString("linktype"));
								itemInfo.setLinkurl(childRecord.optString("linkurl"));
								itemInfo.setImgurl(childRecord.optString("imgurl"));
								itemInfo.setMytype(childRecord.optString("mytype"));
								itemInfo.setSgamer(childRecord.optString("sgamer"));
								itemInfo.setShorttitle(childRecord.optString("ftitle"));
								try{
									// Items whose compversion is above AppState.currentVersion are
									// skipped; for example, 3.2 against 3.1 is dropped. An empty
									// or non-numeric value throws, which is caught, so the item is
									// kept.
									if(Double.parseDouble(childRecord.optString("compversion"))> Double.parseDouble(AppState.currentVersion)){
										continue;
									}
								}catch(Exception ex){
									ex.printStackTrace();
								}
								childItemList.add(itemInfo);
							}
					returnMap.put(secondKey, childItemList);
					AppState.categoryList.add(new CategoryItem(secondKey,false));
				}
			}else{
				JSONArray array = block.optJSONArray(key);
				ArrayList<ItemInfo> itemInfoList = new ArrayList<ItemInfo>();
					for(int i = 0;i < array.length();i++){
						JSONObject record = array.optJSONObject(i);
						ItemInfo itemInfo = new ItemInfo();
						itemInfo.setFunname(record.optString("funname"));
						itemInfo.setFunid(record.optString("funid"));
						itemInfo.setCompversion(record.optString("compversion"));
						itemInfo.setLinktype(record.optString("linktype"));
						itemInfo.setLinkurl(record.optString("linkurl"));
						itemInfo.setImgurl(record.optString("imgurl"));
						itemInfo.setMytype(record.optString("mytype"));
						itemInfo.setSgamer(record.optString("sgamer"));
						itemInfo.setShorttitle(record.optString("ftitle"));
						try{
							// optString gives an empty string rather than null for a missing
							// field, so a missing compversion reaches parseDouble, throws, and the
							// item is kept.
							String cv = record.optString("compversion");
							double d = 0;
							if(cv !=null){
								d = Double.parseDouble(cv);
							}
							if(d > Double.parseDouble(AppState.currentVersion)){
								continue;
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
						itemInfoList.add(itemInfo);
					}
					returnMap.put(key, itemInfoList);
					AppState.categoryList.add(new CategoryItem(key,false));
				}
			}
		RmsAdapter adapter = RmsAdapter.getInstance();
		// The body stored here is the copy with any byte-order mark removed; it is the value
		// loadHomeData reads back as fundlist_json.
		adapter.putString("fundlist_json", body);
		adapter.commit();
		return returnMap;
	}
	//更新回调class
		private DialogCallback pullListener = new ItemListCallback(this);
		
		//handler用于UI线程处理
		Handler handler = new ListHandler(this);
		@Override
		public void loadData() {
			// Applies the shared items to the grid only when a refresh is pending. A new list is
			// passed, so the adapter does not hold AppState's list. The pending flag is cleared
			// whenever shared items exist, even if the adapter is still null.
			if(AppState.sharedItems.size() > 0){
				if (functionAdapter!=null&&AppState.refreshPending) {
					ArrayList<ItemInfo> list=new ArrayList<ItemInfo>();
					list.addAll(AppState.sharedItems);
					functionAdapter.setItems(list);
				}
				AppState.refreshPending = false;
			}
		}

		@Override
		public void onPeriodicRefresh() {
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Looks up the views that loadHomeData binds, which is why loading waits until
			// onActivityCreated.
			ViewGroup base=(ViewGroup)inflater.inflate(R.layout.home_page, container, false);
			itemGridView = (GridView) base.findViewById(R.id.ItemGrid);
			noticesListView = (ListView) base.findViewById(R.id.NoticesListView);
			viewPointListView = (ListView) base.findViewById(R.id.ViewPointListView);
			noticesMoreView = (TextView) base.findViewById(R.id.NoticesMore);
			viewPointMoreView = (TextView) base.findViewById(R.id.ViewPointMore);
			noticesTitleView = (TextView) base.findViewById(R.id.NoticesName);
			viewPointTitleView = (TextView) base.findViewById(R.id.ViewPointName);

			adAdapter=new AdsAdapter(this,getActivity());
			adFlow= (ViewFlow) base.findViewById(R.id.vf_ad);
			adFlow.setAdapter(adAdapter);
			adFlow.setSelection(1);
			adIndicator = (CustomerImageFlowIndicator) base.findViewById(R.id.vf_indic_ad);
			// The indicator is attached to the flow in both directions but starts hidden.
			adIndicator.setVisibility(View.INVISIBLE);
			adFlow.setFlowIndicator(adIndicator);
			adBlockView=(View) base.findViewById(R.id.up_block_ad);
			adIndicator.setViewFlow(adFlow);
			MenuNavigator.setScreenCallback(this);
			return base;
		}

		@Override
		public void prepareReload() {
		}

		@Override
		public void bindHeader(Context context, HeaderConfig headerConfig) {
			headerConfig.style = 4369;
			// Sets the home title icon and clears the menu icon in the shared header config.
			headerConfig.icon = context.getResources().getDrawable(R.drawable.home_page_title_icon2);
			headerConfig.menuIcon = null;
		}

		@Override
		public void handlePacket(ResponsePacket response) {
		}

		@Override
		public void onHeaderBound(CustomHeader header) {
			customHeader = header;
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			// When the page is hidden, the header's intercept listener is cleared before the
			// visibility change is passed to the base class.
			if (!isVisibleToUser && customHeader != null) {
				customHeader.setInterceptListener((HeaderListener) null);
			}
			super.setUserVisibleHint(isVisibleToUser);
		}
		@Override
		public void onActivityCreated(Bundle bundle) {
			super.onActivityCreated(bundle);
			// Loading starts here because the views from onCreateView and the hosting activity are
			// both available by now.
			loadHomeData();
		}

		@Override
		public void onResume() {
			Log.i("LifeCycle", "HomeFragment->onResume");
			super.onResume();
		}

		@Override
		public void onPause() {
			Log.i("LifeCycle", "HomeLeft->onPause");
			super.onPause();
		}

		@Override
		public void onDestroy() {
			Log.i("LifeCycle", "HomeLeft->onDestroy");
			// Stopping the queue halts its dispatchers, so queued requests are not processed after
			// the fragment is gone. Nulling it lets a later loadHomeData create a fresh queue.
			if (requestQueue != null) {
				requestQueue.stop();
				requestQueue = null;
			}
			super.onDestroy();
		}

}
