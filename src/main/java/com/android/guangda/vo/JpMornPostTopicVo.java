package com.android.guangda.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异动主题 (reply 943): one theme of the morning post, its text and the stocks that belong to it.
 */
public class JpMornPostTopicVo {
	
	private String title;
	private String summary;
	private ArrayList<MorningPostTopicVo> dataList = new ArrayList<MorningPostTopicVo>();
	
	/**
	 * Reads [{"header":{...},"data":{"title","summary","stocks":[{"sname","scode","summary"},
	 * ...]}}] in place of what was read before; text before the first "[" is dropped.
	 */
	public void decode(String json) {
		dataList.clear();
		title = null;
		summary = null;
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONObject data = array.getJSONObject(0).getJSONObject("data");
			title = data.optString("title");
			summary = data.optString("summary");
			JSONArray stocks = data.optJSONArray("stocks");
			for (int i = 0; stocks != null && i < stocks.length(); i++) {
				JSONObject item = stocks.getJSONObject(i);
				MorningPostTopicVo vo = new MorningPostTopicVo();
				vo.setSname(item.optString("sname"));
				vo.setScode(item.optString("scode"));
				vo.setSummary(item.optString("summary"));
				dataList.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public ArrayList<MorningPostTopicVo> getDataList() {
		return dataList;
	}
}
