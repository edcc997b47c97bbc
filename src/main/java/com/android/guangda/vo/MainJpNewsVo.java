package com.android.guangda.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页精品资讯: the news list of the current home news tab (reply 902, cached as "newsjson").
 */
public class MainJpNewsVo {
	
	private String currentUrl;
	private ArrayList<NewsVo> dataList = new ArrayList<NewsVo>();
	
	/**
	 * The list address of the tab this data belongs to.
	 */
	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}
	
	/**
	 * Reads [{"header":{...},"data":[{"title","summary","otime","url","img","source","id",
	 * "countid"},...]}]; text before the first "[" is dropped. clear empties the list first,
	 * otherwise the items are appended. An item without a title is skipped.
	 */
	public void decode(String json, boolean clear) {
		if (clear) {
			dataList.clear();
		}
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONArray data = array.getJSONObject(0).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				if (item.optString("title").length() == 0) {
					continue;
				}
				NewsVo vo = new NewsVo();
				vo.setTitle(item.optString("title"));
				vo.setContent(item.optString("summary"));
				vo.setTime(item.optString("otime"));
				vo.setUrl(item.optString("url"));
				vo.setImgUrl(item.optString("img"));
				vo.setOrigins(item.optString("source"));
				vo.setId(item.optString("id").trim());
				vo.setCountId(item.optString("countid"));
				dataList.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<NewsVo> getDataList() {
		return dataList;
	}
}
