package com.android.guangda.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异动早知道列表 (reply 941): the items of the morning post page.
 */
public class JpMornPostVo {
	
	private ArrayList<MorningPostVo> dataList = new ArrayList<MorningPostVo>();
	
	/**
	 * Reads [{"header":{...},"data":[{"title","topical","star","otime","url","imgurl"},...]}]
	 * in place of the items read before; text before the first "[" is dropped.
	 */
	public void decode(String json) {
		dataList.clear();
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONArray data = array.getJSONObject(0).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				MorningPostVo vo = new MorningPostVo();
				vo.setTitle(item.optString("title"));
				vo.setTopical(item.optString("topical"));
				vo.setStar(item.optString("star", "0"));
				vo.setOtime(item.optString("otime"));
				vo.setUrl(item.optString("url"));
				vo.setImgurl(item.optString("imgurl"));
				dataList.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<MorningPostVo> getDataList() {
		return dataList;
	}
}
