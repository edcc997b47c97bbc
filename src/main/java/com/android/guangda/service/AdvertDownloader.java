/*
 * Downloads every advert on its own thread and saves where each one landed. run starts one
 * DownloadThread per advert, handing it the list index and this object as its LoadListener.
 * onDataLoaded collects index/url pairs and counts them. Once the count equals the advert count,
 * the pairs are saved to AdvCache as JSON and an AdvertFinishTask is posted to notify the
 * listener.
 */
package com.android.guangda.service;

import android.content.Context;
import android.os.Handler;

import com.android.guangda.callback.LoadListener;
import com.android.guangda.callback.ProgressListener;
import com.android.guangda.util.AdvCache;
import com.android.guangda.vo.AdverPice;
import com.android.guangda.vo.JSONData;
import com.android.guangda.vo.JSONObData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertDownloader extends Thread implements LoadListener{
	
	private List<AdverPice> adverts;
	private Context context;
	private int finishedCount;
	private JSONData jsonData;
	private List<JSONObData> urlItems;
	int cacheType;
	ProgressListener listener;
	/**
	 * Handler() attaches to the Looper of the thread running the constructor, so create this
	 * object on the UI thread if the finish post should run there.
	 */
	private Handler uiHandler = new Handler();

	public AdvertDownloader(Context context,List<AdverPice> adverts,int version,int cacheType,ProgressListener listener)	{
		this.context = context;
		this.adverts = adverts;
		this.cacheType = cacheType;
		this.finishedCount = 0;
		this.listener = listener;
		
		this.jsonData = new JSONData();
		this.jsonData.setVersion(version);
		this.urlItems = new ArrayList<JSONObData>();
	}
	
	public void startDownload()
	{
		start();
	}

	@Override
	public void onDataLoaded(String url,int index) {
		JSONObData jd = new JSONObData();
		jd.setIndex(index);
		jd.setUrl(url);
		this.urlItems.add(jd);
		finishedCount ++;
		// 全部下载完成后保存配置并通知界面
		if (finishedCount == adverts.size()&&listener!=null) {
			// Reached only with a non-null listener; without one the config is never saved either.
			jsonData.setList(urlItems);
			saveConfig();
			uiHandler.post(new AdvertFinishTask(this));
		}
	}
	
	public void saveConfig()
	{
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try
		{
			// Example with two finished:
			// [{"length":2,"version":v,"data":[{"index":1,...},{"index":0,...}]}]; data follows
			// completion order, not index order.
			jo.put("length", finishedCount);
			jo.put("version", jsonData.getVersion());
			JSONArray itemArray = new JSONArray();
			for (int i=0;i<urlItems.size();i++)
			{
				JSONObject jobj = new JSONObject();
				jobj.put("index", urlItems.get(i).getIndex());
				jobj.put("href", urlItems.get(i).getUrl());
				itemArray.put(jobj);
			}
			jo.putOpt("data", itemArray);
			ja.put(jo);
			AdvCache.save(ja.toString().trim(), cacheType,context);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// A null or empty list starts nothing, so the listener is never called.
		if (adverts == null || adverts.size() == 0) {
			return;
		}
		for (int i=0;i<adverts.size();i++)
		{
			AdverPice adv = adverts.get(i);
			DownloadThread dThread = new DownloadThread(adv.getAdvInfoUrl(),adv.getAdvHrefUrl(),cacheType,i,context,this);
			dThread.start();
		}
	}
}
