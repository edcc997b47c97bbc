/*
 * Shows a grid of recommended items loaded over HTTP. Once the activity is created, initView reads
 * url and title from the fragment arguments, sets the header title, builds the grid and queues a
 * Volley string request. The response is parsed by parseNews into ItemInfo objects for the grid
 * adapter, and errors are ignored. markItemRead clears the new flag of an item in a list cached on
 * disk. The request queue is created on the first request and stopped in onDestroy.
 */
package com.android.guangda.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.guangda.R;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.CacheStore;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsMoreFragment extends BaseFragment implements HeaderListener, HeaderCallback {
	GridView gridView;
	NewsMoreGridAdapter adapter;
	com.android.volley.RequestQueue requestQueue;
	String url;
	private View rootView;
	private CustomHeader header;
	/**
	 * Default header title. When arguments exist it is overwritten, even with null, and initView
	 * then skips setting the header.
	 */
	private String title = "最新推荐";

	private void loadNewsList(){
		requestNews();
	}

	private void requestNews(){
        // The queue is created on first use and reused for later requests.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getActivity());
        }
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(url,new NewsResponseListener(this), new NewsErrorListener(this));
        // Response caching is off, so each load asks the server again.
        request.setShouldCache(false);
        requestQueue.add(request);

	}

	private void initGrid() {
		gridView = (GridView)rootView.findViewById(R.id.NewsGridView);
		adapter = new NewsMoreGridAdapter(this);
		gridView.setAdapter(adapter);
	}

	/**
	 * Reads the item list cached in homenewsinfo.txt under the cache directory and clears the new
	 * flag on the first entry whose funid matches the given item. It then saves the list back
	 * through CacheStore.saveHomeNews. A missing or unreadable file only prints the exception.
	 */
	void markItemRead(ItemInfo newsItem){
		String path = "";
		FileInputStream in = null;
		ObjectInputStream obin = null;
		try {
			path = getActivity().getCacheDir().getAbsolutePath();
			path += "/homenewsinfo.txt";
			Log.e("NewsDebug","数据库中已经有资讯列表 path=" + path);
			in = new FileInputStream(path);
			obin = new ObjectInputStream(in);
			List<ItemInfo> mPreList = (List<ItemInfo>) (obin.readObject());
			Log.e("NewsDebug","数据库中已经有资讯列表  mPreList="+mPreList.toString());
			if(mPreList != null && mPreList.size()>0 ) {
				if(newsItem != null) {
					String funid = newsItem.getFunid();
					for(int j = 0 ; j < mPreList.size() ; j++){
						if(mPreList.get(j)!= null && mPreList.get(j).getFunid()!= null && mPreList.get(j).getFunid().equals(funid)){
							if(mPreList.get(j).isNew()) {
								mPreList.get(j).setNew(false);//记录已经读过的
							}
							break;
						}
					}
					// The list is written back whenever the cache held entries, even if no funid
					// matched.
					CacheStore.saveHomeNews(getActivity(),new ArrayList<ItemInfo>(mPreList));
				}
			}
			obin.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the streams when an exception skipped the closes above.
			try {
				if (obin != null) obin.close();
				if (in != null) in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	  /**
	   * Expects a JSON array whose first object holds a header with a vs string and a data array.
	   * Each data object becomes an ItemInfo marked new, with absent fields read as empty strings
	   * by optString, and the whole list replaces the grid's items. Text that is not a JSON array
	   * is printed and ignored. A header without vs makes getString throw JSONException, which
	   * NewsResponseListener catches.
	   */
	  void parseNews(String ss) throws JSONException{ 
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(ss); //使用JSONArray.
        	}catch (Exception e) {
        		e.printStackTrace(); 
        		return ; 
        	}

			JSONObject root = jsonArray.optJSONObject(0);
        	JSONObject mHeader = root.optJSONObject("header"); 
        	String tr = mHeader.getString("vs"); 
        	JSONArray mdata = root.optJSONArray("data");
        	ArrayList<ItemInfo> mList = new ArrayList<ItemInfo>();
        	int len = mdata.length(); 
        	for(int i = 0 ; i < len ; i++){ 
        		JSONObject jo = mdata.optJSONObject(i); 
        		String mShorttitle = jo.optString("shorttitle");
        		String title = jo.optString("title");
				String funid = jo.optString("funid");
        		String mLinkType = jo.optString("linktype");
        		String mLinkUrl = jo.optString("linkurl"); 
        		String mImgUrl = jo.optString("imgurl"); 
        		ItemInfo  item =  new ItemInfo();
        		item.setShorttitle(mShorttitle);
        		item.setTitle(title);
				item.setFunid(funid);
        		item.setLinktype(mLinkType);
        		item.setLinkurl(mLinkUrl);
				item.setImgurl(mImgUrl);
        		item.setNew(true); 
        		mList.add(item); 
        	}
         	adapter.setItems(mList);

	  } 
	  
	

    /**
     * Must run after onCreateView, because initGrid looks the grid up in rootView;
     * onActivityCreated calls it at that point.
     */
    public void initView()
    {
    	Bundle args = getArgs();	
		if(args != null) {
			url = args.getString("url");
			title = args.getString("title");
		}
		
		// The header is set here only if onHeaderBound already supplied it; bindHeader also passes
		// the title through its config.
		if(title != null && !title.equals("") && this.header != null){
			this.header.setTitle(title);
		}
		
		initGrid();
		loadNewsList();
		MenuNavigator.setScreenCallback(this);

    }
	@Override
	public void loadData() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; initGrid finds the grid inside it later.
		rootView = inflater.inflate(R.layout.news_more_screen, null);

		return rootView;
	}

	@Override
	public void onFirstShow() {
	}

    @Override
    public void prepareReload(){
    }

    @Override
    public void bindHeader(Context context, HeaderConfig config){
        config.style = 40;
        config.title = title;
    }

    @Override
    public void handlePacket(ResponsePacket packet){

    }

	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;
	}

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
	}

	@Override
	public boolean onIntercept(View v) {
		// Returns false for every view, so no click is intercepted; a view whose tag is not an
		// Integer makes the cast throw first.
		switch ((Integer) v.getTag()) {
		}
		return false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onDestroy() {
		// Stops the queue's dispatchers and drops the reference, so any later request would build
		// a new queue.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}
	
}
