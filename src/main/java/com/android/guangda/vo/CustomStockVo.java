/*
 * Decodes a JSON news response into four lists keyed by the type constants, which callers then
 * fetch by type. decode rebuilds the whole map on each call, and decodeItem turns each JSON array
 * into NewsVo items.
 */
package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomStockVo {
	
	public static final int TYPE_XXDL	= 101;//最新个股动向
	public static final int TYPE_YJBG	= 102;//投资评级/个股研报 
	public static final int TYPE_GSGG	= 103;//重大事项/个股公告 
	public static final int TYPE_GSXW	= 104;//公司新闻/个股新闻
	
	private Map<Integer ,List<NewsVo>> mDataMap = new HashMap<Integer,List<NewsVo>>();
	
	public void decode(final String data) {
		// Cleared first, so a failed decode keeps only the lists stored before the failure, which
		// are filled in the order Yjbg, Xxdl, Gsgg, Ggxw.
		mDataMap.clear();
		try {
			JSONArray jsonArray = new JSONArray(data);
			JSONObject jo = jsonArray.getJSONObject(0);
			JSONObject jData = jo.getJSONObject("data");
			
			JSONArray dataYjbg = jData.getJSONArray("dataYjbg");
			List<NewsVo> list = decodeItem(dataYjbg);
			mDataMap.put(new Integer(TYPE_YJBG), list);
			JSONArray dataXxdl = jData.getJSONArray("dataXxdl");
			List<NewsVo> listXxdl = decodeItem(dataXxdl);
			mDataMap.put(new Integer(TYPE_XXDL), listXxdl);
			JSONArray dataGsgg = jData.getJSONArray("dataGsgg");
			List<NewsVo> listGsgg = decodeItem(dataGsgg);
			mDataMap.put(new Integer(TYPE_GSGG), listGsgg);
			// The "dataGgxw" array is stored under TYPE_GSXW.
			JSONArray dataGgxw = jData.getJSONArray("dataGgxw");
			List<NewsVo> listGgxw = decodeItem(dataGgxw);
			mDataMap.put(new Integer(TYPE_GSXW), listGgxw);
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for a type that was never stored, or when no decode has run yet.
	 */
	public List<NewsVo> getDataByType(int type) {
		return mDataMap.get(new Integer(type));
	}
	
	private List<NewsVo> decodeItem(JSONArray jsonArray) {
		List<NewsVo> list = new ArrayList<NewsVo>();
		try {
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				NewsVo newsVo = new NewsVo();
				// title, url and otime are required; a missing one throws, which ends the loop and
				// returns the items built so far.
				String title = jo.getString("title");
				String url = jo.getString("url");
				String time = jo.getString("otime");
				// id is optional and comes back empty when absent; surrounding spaces are trimmed.
				String id	= jo.optString("id");
				if (id!=null) {
					id = id.trim();
				}
				newsVo.setTitle(title);
				newsVo.setTime(time);
				newsVo.setUrl(url);
				newsVo.setId(id);
				list.add(newsVo);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
