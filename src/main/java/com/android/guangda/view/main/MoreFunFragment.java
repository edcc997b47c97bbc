/*
 * Builds the "更多" page, a list of categories that MoreFunCategoryAdapter shows as grids of
 * function tiles. loadFunList takes its data from the first source that has some: categories
 * already in AppState, cached JSON in AppState.funListJson, or a network request. Parsing fills
 * itemsByCategory, categories and allItems, and copies allItems into MenuNavigator's arrays.
 * markNewItems compares the result with the saved function list to flag new items and categories,
 * passes the categories to the adapter and saves the new map. onCreateView inflates rootView
 * before onActivityCreated runs initViews, and loadFunList runs again whenever the page is shown.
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
import com.android.guangda.util.NumberParser;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.CategoryItem;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多Fragment
 * */
public class MoreFunFragment extends BaseFragment implements HeaderCallback {

	private View rootView;

	private CustomHeader headerView;

	private ListView listView;

	private MoreFunCategoryAdapter funAdapter;

	com.android.volley.RequestQueue requestQueue;

	public final String funListUrl = "http://203.0.113.10:8080/appback/wml/json/config/funlist_android.json";

	/**
	 * Keyed by category, or by sub-key for items under 交易功能. The AppState branch of loadFunList
	 * replaces it with AppState.funListMap.
	 */
	HashMap<String, ArrayList<ItemInfo>> itemsByCategory = new HashMap<String, ArrayList<ItemInfo>>(); // 所有功能数据列表

	private ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();// 更多页内分类名

	/**
	 * Holds every item under 交易功能 sub-keys, plus items of other categories whose funid is strictly
	 * between 20000 and 30000. It is cleared on each parse, and the category adapter refills it
	 * from categoryKeys when it is empty.
	 */
	ArrayList<ItemInfo> allItems = new ArrayList<ItemInfo>(); // 解析到所有功能信息

	/**
	 * loadFunList drops these keys from the category list, and the adapter merges their item lists
	 * into the 交易功能 grid.
	 */
	String[] categoryKeys = { "cygn", "jylx", "cplc" }; // 不显示的分类

	@Override
	public void loadData() {

	}

	private void loadFunList() {
		// The queue is created lazily and kept until onDestroy stops it.
		if (requestQueue == null) {
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getActivity());
		}
		// This branch skips parsing and new-flag marking. It builds a fresh category list without
		// the three hidden keys, so reorderCategories swaps entries in that copy only.
		if (AppState.categoryList != null && AppState.categoryList.size() > 0) {
			itemsByCategory = AppState.funListMap;
			categories = new ArrayList<CategoryItem>();
			for (int i = 0; i < AppState.categoryList.size(); i++) {
				String key = AppState.categoryList.get(i).getName();
				if (!key.equals("cplc") && !key.equals("jylx")
						&& !key.equals("cygn")) {
					categories.add(AppState.categoryList.get(i));
				}
			}
			funAdapter.setCategories(categories);
		} else if (AppState.funListJson != null && !AppState.funListJson.equals("")) { // 读取缓存数据
			// The cached JSON is parsed on the calling thread. On a JSONException, markNewItems is
			// not called, so itemsByCategory and the adapter keep their previous state.
			try {
				itemsByCategory = parseFunList(AppState.funListJson);
				markNewItems(itemsByCategory);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(funListUrl,
					new com.android.volley.Response.Listener<String>() { // 请求更多数据

						@Override
						public void onResponse(String body) {
							try {
								itemsByCategory = parseFunList(body);
								markNewItems(itemsByCategory);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(com.android.volley.VolleyError error) {
						}
					});
			// This bypasses Volley's response cache, so each request goes to the network. Errors
			// are ignored and the page keeps its current state until it is shown again.
			request.setShouldCache(false);
			requestQueue.add(request);
		}
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.listview);
		funAdapter = new MoreFunCategoryAdapter(this);
		listView.setAdapter(funAdapter);
		loadFunList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.add_list_new_layout, null);
		return rootView;
	}

	public ArrayList<CategoryItem> reorderCategories(
			ArrayList<CategoryItem> categories) { // "我的" 和 "交易功能" 位置交换
		// Swaps 交易功能 and 我的 in place, using the last index of each name. For example, [A, 我的, B,
		// 交易功能] becomes [A, 交易功能, B, 我的]. If either name is missing, the list is returned
		// unchanged.
		int tradeIndex = -1, mineIndex = -1;
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).getName().equals("交易功能")) {
				tradeIndex = i;
			}
			if (categories.get(i).getName().equals("我的")) {
				mineIndex = i;
			}
		}
		if (tradeIndex != -1 && mineIndex != -1) {
			CategoryItem c = categories.get(tradeIndex);
			categories.set(tradeIndex, categories.get(mineIndex));
			categories.set(mineIndex, c);
		}
		return categories;
	}

	private HashMap<String, ArrayList<ItemInfo>> parseFunList(String response)
			throws JSONException {
		// Expects a JSON array whose first object holds a "data" object. The 交易功能 value is an
		// object of sub-keys, each with a "cygnMap" array. Each sub-key becomes its own map entry,
		// while only 交易功能 itself becomes a category. Every other key holds a plain item array.
		JSONArray array = new JSONArray(response);
		JSONObject obj = array.optJSONObject(0).optJSONObject("data");
		HashMap<String, ArrayList<ItemInfo>> fun_list = new HashMap<String, ArrayList<ItemInfo>>();
		fun_list.clear();
		// allItems and categories are rebuilt on each parse, so they reflect only this response.
		allItems.clear();
		Iterator<?> it = obj.keys();
		categories = new ArrayList<CategoryItem>();
		while (it.hasNext()) {
			String key = it.next().toString();
			if (key.equals("交易功能")) {
				JSONObject tmp_obj_jygn = obj.optJSONObject(key);
				Iterator<?> tmp_it_jygn = tmp_obj_jygn.keys();
				while (tmp_it_jygn.hasNext()) {
					String tmp_key_jygn = tmp_it_jygn.next().toString();
					JSONObject tmp_obj_jygn_2 = tmp_obj_jygn
							.optJSONObject(tmp_key_jygn);
					JSONArray tmp_arr = tmp_obj_jygn_2.optJSONArray("cygnMap");
					ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
					for (int i = 0; i < tmp_arr.length(); i++) {
						JSONObject tmp_obj = tmp_arr.optJSONObject(i);
						ItemInfo info = new ItemInfo();
						info.setFunname(tmp_obj.optString("funname"));
						info.setFunid(tmp_obj.optString("funid"));
						info.setCompversion(tmp_obj.optString("compversion"));
						info.setLinktype(tmp_obj.optString("linktype"));
						info.setLinkurl(tmp_obj.optString("linkurl"));
						info.setImgurl(tmp_obj.optString("imgurl"));
						info.setMytype(tmp_obj.optString("mytype"));
						info.setSgamer(tmp_obj.optString("sgamer"));
						list.add(info);
						allItems.add(info);
					}
					fun_list.put(tmp_key_jygn, list);
				}
				categories.add(new CategoryItem(key, false));
			} else {
				JSONArray jsonArray = obj.optJSONArray(key);
				ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmp_obj = jsonArray.optJSONObject(i);
					ItemInfo info = new ItemInfo();
					info.setFunname(tmp_obj.optString("funname"));
					info.setFunid(tmp_obj.optString("funid"));
					info.setCompversion(tmp_obj.optString("compversion"));
					info.setLinktype(tmp_obj.optString("linktype"));
					info.setLinkurl(tmp_obj.optString("linkurl"));
					info.setImgurl(tmp_obj.optString("imgurl"));
					info.setMytype(tmp_obj.optString("mytype"));
					info.setSgamer(tmp_obj.optString("sgamer"));
					list.add(info);
					// parseIntOrDefault gives 0 for a funid that is not a number, which keeps it
					// out of the range. For example, "20001" is added but "20000" and "30000" are
					// not.
					if (("交易功能".equals(key))
							|| (NumberParser.parseIntOrDefault(info.getFunid(), 0) > 20000 && NumberParser
									.parseIntOrDefault(info.getFunid(), 0) < 30000)) {
						allItems.add(info);
					}
				}
				fun_list.put(key, list);
				categories.add(new CategoryItem(key, false));
			}
		}
		// 保存到MenuNavigator
		int allItemCount = allItems.size();
		// The flag is set even when allItems is empty, and in that case the arrays are not
		// replaced.
		MenuNavigator.initialized = true;
		if (allItemCount > 0) {
			MenuNavigator.screenNames = new String[allItemCount];
			MenuNavigator.screenIds = new int[allItemCount];
			MenuNavigator.scales = new double[allItemCount];
			MenuNavigator.counts = new int[allItemCount];
			MenuNavigator.labels = new String[allItemCount];
			MenuNavigator.codes = new String[allItemCount];
			for (int i = 0; i < MenuNavigator.screenNames.length; i++) {
				// A funid or compversion that fails to parse leaves that slot at its array default
				// of 0, and the loop moves on to the next item.
				try {
					MenuNavigator.screenNames[i] = allItems.get(i).getFunname();
					MenuNavigator.screenIds[i] = Integer.parseInt(allItems
							.get(i).getFunid());
					MenuNavigator.scales[i] = Double.parseDouble(allItems
							.get(i).getCompversion());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// counts[i] is 1 only when linktype is "BS".
				if ("BS".equals(allItems.get(i).getLinktype())) {
					MenuNavigator.counts[i] = 1;
				} else {
					MenuNavigator.counts[i] = 0;
				}
				try {
					MenuNavigator.labels[i] = allItems.get(i).getLinkurl();
					MenuNavigator.codes[i] = allItems.get(i).getImgurl();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return fun_list;
	}

	// 标记新增功能
	private void markNewItems(HashMap<String, ArrayList<ItemInfo>> funMap) {
		// With no categories, the method returns without updating the adapter or saving.
		if (funMap == null || categories == null || categories.size() == 0) {
			return;
		}
		HashMap<String, ArrayList<ItemInfo>> map = CacheStore
				.loadFunList(getActivity());
		// On the first run there is no saved list, so nothing is flagged and this map is saved as
		// the baseline.
		if (map == null || map.size() == 0) {
			funAdapter.setCategories(categories);
			CacheStore.saveFunListInfo(getActivity(), funMap);
			return;
		}
		Iterator<String> it = funMap.keySet().iterator();
		while (it.hasNext()) {
			String name = it.next();
			// When a whole category is missing from the saved list, every item in it and the
			// category itself are flagged new.
			if (!map.containsKey(name)) {
				ArrayList<ItemInfo> sub_list = funMap.get(name);
				if (sub_list != null) {
					for (int i = 0; i < sub_list.size(); i++) {
						sub_list.get(i).setNew(true);
					}
				}
				for (int j = 0; j < categories.size(); j++) {
					if (name.equals(categories.get(j).getName())) {
						categories.get(j).setNew(true);
					}
				}
			} else {
				ArrayList<ItemInfo> sub_list_new = funMap.get(name);
				ArrayList<ItemInfo> sub_list_old = map.get(name);
				if (sub_list_new != null && sub_list_old != null) {
					boolean tmp_b = false;
					// Each new item takes the saved flag of the saved item with the same funid, or
					// is flagged new once the scan passes the last saved entry without a match.
					// For example, saved [A(false)] and new [A, B] give A false, B new, and the
					// category new. An empty saved list flags nothing.
					for (int i = 0; i < sub_list_new.size(); i++) {
						for (int j = 0; j < sub_list_old.size(); j++) {
							if (sub_list_new.get(i).getFunid()
									.equals(sub_list_old.get(j).getFunid())) {
								sub_list_new.get(i).setNew(
										sub_list_old.get(j).isNew());
								tmp_b = tmp_b || sub_list_old.get(j).isNew();
								break;
							} else if (j == sub_list_old.size() - 1) {
								sub_list_new.get(i).setNew(true);
								tmp_b = true;
							}
						}
					}
					if (tmp_b) {
						for (int i = 0; i < categories.size(); i++) {
							if (name.equals(categories.get(i).getName())) {
								categories.get(i).setNew(true);
							}
						}
					}
				}
			}
		}
		funAdapter.setCategories(categories);
		// Saving the flagged map makes those flags the baseline for the next comparison, where
		// they are carried over until a tile clears them.
		CacheStore.saveFunListInfo(getActivity(), funMap);
	}

	@Override
	public void prepareReload() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			// Stopping and nulling the queue lets loadFunList create a new one if the page loads
			// again.
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		config.style = 4392;
		config.title = "更多";
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		headerView = header;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Reloading on each show picks up changes to AppState or the cached JSON.
			loadFunList();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("devtag", "MineFragment setUserVisibleHint() isVisibleToUser="
				+ isVisibleToUser);
	}
}
