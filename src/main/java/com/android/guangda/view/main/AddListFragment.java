/*
 * Shows a list of items to add as favourites in a ListView, filled from the shared AppState map
 * under the "key" argument, or from the "list" argument when the map has no non-empty entry for
 * that key. loadList does all the work and is re-run from every lifecycle and refresh hook, so
 * each show rebuilds the adapter. A Volley request queue is created on first load and stopped in
 * onDestroy.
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
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class AddListFragment extends BaseFragment implements HeaderCallback {
	String listKey;
	private View rootView = null;
	private ListView listView;
	private CustomHeader header;
	com.android.volley.RequestQueue loader;
	private ItemGridAdapter adapter;
	private HashMap<String, ArrayList<ItemInfo>> cachedLists = new HashMap<String, ArrayList<ItemInfo>>();

	/**
	 * Needs rootView from onCreateView. Each call makes a new ItemGridAdapter, so items are never
	 * merged with an earlier load. Example: if funListMap holds an empty list for the key, the
	 * size check fails and the argument list is shown instead.
	 */
	private void loadList() {

		if (loader == null) {
			loader = com.android.volley.toolbox.Volley.newRequestQueue(getActivity());
		}
		listView = (ListView) rootView.findViewById(R.id.listview);
		adapter = new ItemGridAdapter(this);
		listView.setAdapter(adapter);
		Bundle bundle = getArgs();
		listKey = bundle.getString("key");

		// cached list first, otherwise the list passed in the arguments
		if (AppState.funListMap != null && AppState.funListMap.containsKey(listKey)
				&& AppState.funListMap.get(listKey).size() > 0) {
			ArrayList<ItemInfo> items = AppState.funListMap.get(listKey);
			adapter.setItems(items);
			return;
		}
		ArrayList<ItemInfo> items = (ArrayList<ItemInfo>) bundle.getSerializable("list");
		adapter.setItems(items);
	}

	@Override
	public void loadData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.addlist_layout, null);
		Log.e("sampleuser", "addlist2Fragment onCreateView()");
		return rootView;
	}

	@Override
	public void prepareReload() {

	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		config.style = 4392;
		config.title = "添加自选功能";
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.e("sampleuser", "addlist2Fragment onHiddenChanged() hidden=" + hidden);
		// Reloads whether the fragment is being hidden or shown, since hidden is not checked.
		loadList();
		super.onHiddenChanged(hidden);
	}

	@Override
	public void refreshOnShow() {
		Log.e("sampleuser", "addlist2Fragment refresh()");
		loadList();
		super.refreshOnShow();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("sampleuser", "addlist2Fragment onActivityCreated()");
		loadList();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.e("sampleuser", "addlist2Fragment setUserVisibleHint() isVisibleToUser="
				+ isVisibleToUser);
		// Only becoming visible reloads; becoming invisible just passes the hint on.
		if (isVisibleToUser) {
			loadList();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void refresh() {
		Log.e("sampleuser","addlist2Fragment refresh()");
		loadList();
		super.refresh();
	}

	@Override
	public void onDestroy() {
		if (loader != null) {
			loader.stop();
			// Cleared so a later loadList builds a fresh queue instead of reusing a stopped one.
			loader = null;
		}
		super.onDestroy();
	}
}
