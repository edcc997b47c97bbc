package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An F10 reply of the K-line page, [{"header":{...},"data":[{...},...]}]: one item a data
 * object. Text before the first "[" is dropped.
 */
public abstract class KLineItemsVo<T> {
	
	private List<T> items = new ArrayList<T>();
	
	public void decode(String json) {
		items.clear();
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONArray data = array.getJSONObject(0).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				items.add(readItem(data.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One data object as an item.
	 */
	protected abstract T readItem(JSONObject object) throws Exception;
	
	public List<T> getItems() {
		return items;
	}
}
