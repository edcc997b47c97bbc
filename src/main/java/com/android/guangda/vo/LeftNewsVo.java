package com.android.guangda.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 今日要闻 (reply 908) for the home page's left news panel: four sections, 通讯社 (txs), 新闻驱动
 * (xwqd), 滚动新闻 (gdxw) and 个股要闻 (ggyw), each with its items and the address of its next
 * page. A next page (replies 909 to 912, one per section in that order) adds its items to its
 * section.
 */
public class LeftNewsVo {
	
	private static final String[] KEYS = { "txs", "xwqd", "gdxw", "ggyw" };
	
	private ArrayList<ArrayList<MainNewsVo>> sections = new ArrayList<ArrayList<MainNewsVo>>();
	private String[] moreUrls = new String[KEYS.length];
	
	public LeftNewsVo() {
		for (int i = 0; i < KEYS.length; i++) {
			sections.add(new ArrayList<MainNewsVo>());
		}
	}
	
	public void reset() {
		for (int i = 0; i < KEYS.length; i++) {
			sections.get(i).clear();
			moreUrls[i] = null;
		}
	}
	
	/**
	 * Reads [{"header":{...},"data":{"txs":section,"xwqd":section,"gdxw":section,
	 * "ggyw":section}}], where a section is {"more":nextPageUrl,"list":[{"title","summary",
	 * "otime","url"},...]}. Text before the first "[" is dropped.
	 */
	public void decode(String json) {
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONObject data = array.getJSONObject(0).getJSONObject("data");
			for (int i = 0; i < KEYS.length; i++) {
				JSONObject section = data.optJSONObject(KEYS[i]);
				if (section != null) {
					readSection(i, section);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the next page of one section, [{"header":{...},"data":section}]; msgId 909 to 912
	 * names the section.
	 */
	public void decode(String json, int msgId) {
		int index = msgId - 909;
		if (index < 0 || index >= KEYS.length) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			readSection(index, array.getJSONObject(0).getJSONObject("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void readSection(int index, JSONObject section) {
		moreUrls[index] = section.optString("more", null);
		JSONArray list = section.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item == null || item.optString("title").length() == 0) {
				continue;
			}
			MainNewsVo vo = new MainNewsVo();
			vo.setTitle(item.optString("title"));
			vo.setContent(item.optString("summary"));
			vo.setTime(item.optString("otime"));
			vo.setUrl(item.optString("url"));
			sections.get(index).add(vo);
		}
	}
	
	public ArrayList<MainNewsVo> getTxsVoList() {
		return sections.get(0);
	}
	
	public ArrayList<MainNewsVo> getXwqdVoList() {
		return sections.get(1);
	}
	
	public ArrayList<MainNewsVo> getGdxwVoList() {
		return sections.get(2);
	}
	
	public ArrayList<MainNewsVo> getGgywVoList() {
		return sections.get(3);
	}
	
	public String getMoreTxs() {
		return moreUrls[0];
	}
	
	public String getMoreXwqd() {
		return moreUrls[1];
	}
	
	public String getMoreGdxw() {
		return moreUrls[2];
	}
	
	public String getMoreGgyw() {
		return moreUrls[3];
	}
}
