/*
 * Shows the news categories in a list and keeps the shared AppState news lists current. When
 * popList is empty, onActivityCreated seeds AppState from resource arrays, and it then attaches a
 * NewsLeftAdapter. handlePacket replaces the lists from a 907 JSON response and asks the adapter
 * to refresh. The row click listeners call openNewsPage to navigate to one entry. handlePacket
 * needs the adapter from onActivityCreated to exist before a response arrives.
 */
package com.android.guangda.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.NewPopVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsLeftFragment extends BaseFragment {
	private ListView newsListView;
	private NewsLeftAdapter adapter;
	
	@Override
	public void loadData() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.dataType = 6003;
		View lay = inflater.inflate(R.layout.layout_news_list_left, null);
		newsListView = (ListView) lay.findViewById(R.id.news_left_list);
		return lay;
	}

	@Override
	public void prepareReload() {
	}

	@Override
	public void handlePacket(ResponsePacket packet) {
		if(packet.getMsgId() == 907) {
			// Expects the last chunk to be UTF-8 JSON: an array whose first object holds
			// data.homePage and data.partPage, each a list of objects with keyname and keyurl.
			byte[] buffer = packet.getLastChunk();
			try {
				String s = new String(buffer, "utf-8");
				JSONArray array = new JSONArray(s);
				JSONObject obj = array.getJSONObject(0);
				JSONObject data = obj.getJSONObject("data");
				JSONArray homeArray = data.getJSONArray("homePage");
				// The new lists are built locally and stored in AppState only after parsing
				// succeeds. If parsing throws, AppState keeps the old lists.
				ArrayList<String> titles = new ArrayList<String>();
				ArrayList<String> links = new ArrayList<String>();
				for(int i=0; i < homeArray.length(); i++) {
					JSONObject newsObj = homeArray.getJSONObject(i);
					titles.add(newsObj.getString("keyname").trim());
					links.add(newsObj.getString("keyurl").trim());
				}
				
				JSONArray partPageArray = data.getJSONArray("partPage");
				ArrayList<NewPopVo> pops = new ArrayList<NewPopVo>();
				for(int i=0; i < partPageArray.length(); i++) {
					NewPopVo vo = new NewPopVo();
					JSONObject popObj = partPageArray.getJSONObject(i);
					vo.setName(popObj.getString("keyname").trim());
					vo.setUrl(popObj.getString("keyurl").trim());
					// imgid indexes AppConstants.newsIcons. An out-of-range value throws, is
					// caught below, and abandons the whole update.
					vo.setImgId(AppConstants.newsIcons[popObj.getInt("imgid")]);
					pops.add(vo);
				}
				AppState.newsTitles = titles;
				AppState.newsLinks = links;
				AppState.popList = pops;
				adapter.refreshItems();
			}catch(Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(AppState.popList == null || AppState.popList.size() == 0) {
			//从本地数组中加载，然后在网络请求来了以后刷新
			AppState.newsTitles = new ArrayList<String>();
			AppState.newsLinks = new ArrayList<String>();
			AppState.popList = new ArrayList<NewPopVo>();
			String [] names = getResources().getStringArray(R.array.news_title_name);
			String [] urls = getResources().getStringArray(R.array.news_title_url);
			// Reads exactly nine entries, so both resource arrays must hold at least nine items.
			for(int i = 0; i < 9; i++) {
				AppState.newsTitles.add(names[i]);
				String url = urls[i];
				// Urls that do not already contain the feed host get it prepended, so relative and
				// absolute entries both end up absolute.
				if(url.indexOf("http://feeds.example") == -1)
					url = "http://feeds.example/" + urls[i];
				AppState.newsLinks.add(url);
				NewPopVo vo = new NewPopVo();
				vo.setName(names[i]);
				vo.setUrl(url);
				vo.setImgId(AppConstants.newsIcons[i]);
				AppState.popList.add(vo);
			}
		}
		adapter = new NewsLeftAdapter(this, this.getActivity());
		newsListView.setAdapter(adapter);
	}
	
	/**
	 * position indexes popList directly. It is passed on in the Bundle together with that entry's
	 * name as the title.
	 */
	void openNewsPage(int position) {
		Bundle b = new Bundle();
		b.putInt("page_index", 150);
		b.putInt("position", position);
		b.putString("title", AppState.popList.get(position).getName());
		b.putBoolean("has_menu", false);
		b.putBoolean("can_back", true);
		b.putBoolean("has_bottom", false);
		navigate(2002, b);
	}
}
