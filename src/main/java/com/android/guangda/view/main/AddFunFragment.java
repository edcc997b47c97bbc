/*
 * Shows a list of function categories that the user can add from, loading it from shared app
 * state, a cached JSON string or a network request, in that order of preference. Parsing builds a
 * category-to-items map, rebuilds the categories list and fills the MenuNavigator parallel arrays
 * with trade-related items. When it parses, markNewItems then compares the result with the copy
 * saved by CacheStore and flags items and categories that are new. The merged map is saved back so
 * the flags carry over to the next load. initList must run after onCreateView because it reads the
 * inflated view, and it creates the adapter that every load writes to.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.CacheStore;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.CategoryItem;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFunFragment extends BaseFragment implements HeaderCallback {
	private View contentView;
	private CustomHeader header;
	private ListView listView;
	private CategoryAdapter adapter;
	private RequestQueue requestQueue;
	public final String categoryUrl = "http://203.0.113.10:8080/backend/wml/json/config/funlist_android.json";
	/**
	 * Category name to its items; either replaced by AppState.funListMap or by a freshly parsed
	 * map.
	 */
	HashMap<String, ArrayList<ItemInfo>> categoryItems = new HashMap<String, ArrayList<ItemInfo>>();
	/**
	 * Reassigned by parseFunList as a side effect, which markNewItems relies on, so parsing must
	 * come first.
	 */
	private ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();

	private void loadFunList() {		
		if(AppState.categoryList != null && AppState.categoryList.size() > 0) {
			categoryItems = AppState.funListMap;
			adapter.setItems(AppState.categoryList); 	
		} else {
			if(AppState.funListJson != null && !AppState.funListJson.equals("")) {
				try {
					categoryItems = parseFunList(AppState.funListJson);
					
					markNewItems(categoryItems);					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The queue is created lazily, so a load after onDestroy has cleared it builds a
				// new one.
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(this.getActivity());
				}
				// Caching is turned off on the request below, so each fetch goes to the server.
				StringRequest request = new StringRequest(categoryUrl, new ParsedResponseListener(this), new IgnoredResponseListener(this));
				request.setShouldCache(false);
				requestQueue.add(request);	
			}
		}
	}

	private void initList() {
		listView = (ListView) contentView.findViewById(R.id.listview);
		adapter = new CategoryAdapter(this);
		listView.setAdapter(adapter);	
		loadFunList();

	}

	@SuppressWarnings("unchecked")
	HashMap<String, ArrayList<ItemInfo>> parseFunList(String result)throws JSONException {
		JSONArray array = new JSONArray(result);
		JSONObject obj = array.optJSONObject(0);
		JSONObject object = obj.optJSONObject("data");
		HashMap<String, ArrayList<ItemInfo>> categoryItems = new HashMap<String, ArrayList<ItemInfo>>();
		categoryItems.clear();
		
		Iterator<String> iterator = object.keys();
		String fatherName = "";
		categories = new ArrayList<CategoryItem>();
		CategoryItem categoryItem =  null;
		ArrayList<ItemInfo> items = null;
		ItemInfo item = null;
		
		ArrayList<ItemInfo> tradeItems = new ArrayList<ItemInfo>();
		while (iterator.hasNext()) {
			fatherName = iterator.next().toString();
			JSONArray itemArray = object.optJSONArray(fatherName);
			items = new ArrayList<ItemInfo>();
			
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject itemObj = itemArray.optJSONObject(i);
				item = new ItemInfo();
				item.setFunname(itemObj.optString("funname"));
				item.setFunid(itemObj.optString("funid"));
				item.setCompversion(itemObj.optString("compversion"));
				item.setLinktype(itemObj.optString("linktype"));
				item.setLinkurl(itemObj.optString("linkurl"));
				item.setImgurl(itemObj.optString("imgurl"));
				item.setMytype(itemObj.optString("mytype"));
				item.setSgamer(itemObj.optString("sgamer"));
				items.add(item);
				
				// The || short-circuits, so an item in the named category is added once even if
				// its funid is also in range. Range bounds are exclusive: "20001" qualifies, while
				// "30000" and a non-numeric id, which parses to 0, do not.
				if ("交易功能".equals(fatherName) ||
					(parseFunid(item.getFunid()) > 20000 && parseFunid(item.getFunid()) < 30000)) {
					tradeItems.add(item);
				}
			}
			
			categoryItems.put(fatherName, items);
			categoryItem = new CategoryItem(fatherName, false);
			categories.add(categoryItem);			
		}
		
		int length = tradeItems.size();
		// Set even when no trade items exist; in that case the arrays are left as they were.
		MenuNavigator.initialized = true;
		if (length > 0) {
			// All six arrays are parallel and indexed by the order trade items were met while
			// iterating the JSON keys.
			MenuNavigator.screenNames = new String[length];
			MenuNavigator.screenIds = new int[length];
			MenuNavigator.scales = new double[length];
			MenuNavigator.counts = new int[length];
			MenuNavigator.labels = new String[length];
			MenuNavigator.codes =  new String[length];

			for (int i = 0; i < length; i++) {
				// If funid fails to parse, the screen name is already set but that screenIds slot
				// stays 0 and its scales slot stays 0.0, since the rest of the try is skipped.
				try {
					MenuNavigator.screenNames[i] = tradeItems.get(i).getFunname();
					MenuNavigator.screenIds[i] = Integer.parseInt(tradeItems.get(i).getFunid());
					MenuNavigator.scales[i] = Double.parseDouble(tradeItems.get(i).getCompversion());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Only a linktype of exactly "BS" gives 1; anything else, including an empty
				// string, gives 0.
				if ("BS".equals(tradeItems.get(i).getLinktype())) {
					MenuNavigator.counts[i] = 1;
				} else {
					MenuNavigator.counts[i] = 0;
				}
				
				try {
					MenuNavigator.labels[i] = tradeItems.get(i).getLinkurl();
					MenuNavigator.codes[i] = tradeItems.get(i).getImgurl();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return categoryItems;
	}
	
	/**
	 * Non-numeric or empty ids map to 0, which falls outside the trade range.
	 */
	private static int parseFunid(String funid) {
		try {
			return Integer.parseInt(funid);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	void markNewItems(HashMap<String, ArrayList<ItemInfo>> newCategoryItems) {
		if (newCategoryItems == null || categories == null || categories.size() == 0) {
			return;
		}		
		HashMap<String, ArrayList<ItemInfo>> oldCategoryItems = CacheStore.loadFunList(getActivity());		
		// No saved copy yet: the list is shown with no new flags and the current map becomes the
		// baseline.
		if (oldCategoryItems == null || oldCategoryItems.size() == 0) {
			adapter.setItems(categories); 
			CacheStore.saveFunListInfo(getActivity(), newCategoryItems);
			
			return;
		}
		
		Set<String> keys = newCategoryItems.keySet();
		String key = "";		
		ArrayList<ItemInfo> newItems = null;
		ArrayList<ItemInfo> oldItems = null;
		boolean isNewBigAdd = false;
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			key = iterator.next();
			if (!oldCategoryItems.containsKey(key)) { // 新增大分类，将所有小分类打新
				newItems = newCategoryItems.get(key);
				if (newItems != null) {
					for (int i = 0; i < newItems.size(); i++) {
						newItems.get(i).setNew(true);
					}
				}				
				for (int i = 0; i < categories.size(); i++) {
					if (key.equals(categories.get(i).getName())) {
						categories.get(i).setNew(true);
					}
				}
			} 
			else { // 已存在的大分类，有些小分类可能新增，判断各小分类是否为新
				newItems = newCategoryItems.get(key);
				oldItems = oldCategoryItems.get(key);
				if (newItems == null || oldItems == null) {
					continue;
				}
				isNewBigAdd = false;
				// Items are matched by funid. Example: old ids [A, B], new ids [B, C]; B copies
				// its old flag, C reaches the last old index with no match and is marked new,
				// which also flags the category.
				for (int i = 0; i < newItems.size(); i++) {
					for (int j = 0; j < oldItems.size(); j++) {
						if (newItems.get(i).getFunid().equals(oldItems.get(j).getFunid())) {
							newItems.get(i).setNew(oldItems.get(j).isNew());
							// A category stays flagged while any of its items still carries a new
							// flag from the saved copy.
							isNewBigAdd = isNewBigAdd || oldItems.get(j).isNew();
							break;
						}
						
						if (j == oldItems.size() - 1) {
							newItems.get(i).setNew(true);
							isNewBigAdd = true;
						}
					}
				}
					
				if (isNewBigAdd) {					
					for (int i = 0; i < categories.size(); i++) {
						if (key.equals(categories.get(i).getName())) {
							categories.get(i).setNew(true);
						}
					}						
				}
			}
		}			
		
		adapter.setItems(categories); 
		// Saving the merged map persists the flags, so an item stays new on later loads until its
		// saved flag is cleared.
		CacheStore.saveFunListInfo(getActivity(), newCategoryItems);
	}

	@Override
	public void prepareReload() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; initList later finds the list inside this view.
		this.contentView = inflater.inflate(R.layout.addlist_layout, null);
		return this.contentView;
	}

	@Override
	public void loadData() {
	}
	
	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		// The title and style set here are read by the header; the style value is passed through
		// as given.
		config.style = 4392;
		config.title = "添加自选功能";
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		
		// Reloads each time the fragment is shown again, so updated shared state or cache is
		// picked up.
		if(!hidden) {
			loadFunList();
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		// Runs after the view exists, which initList needs for findViewById.
		initList();
	}

	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			// Stops the queue and drops the reference so loadFunList creates a fresh queue if it
			// runs again.
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("devuser", "MineFragment setUserVisibleHint() isVisibleToUser=" + isVisibleToUser);				
	}

}
