/*
 * Parses a JSON response into a list of JsonHDItem objects with Gson and exposes that list for
 * display; the class also declares itself Parcelable.
 */
package com.android.guangda.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.guangda.vo.news.JsonHDItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicResultVo implements Parcelable {
	
	List<JsonHDItem> mList = new ArrayList<JsonHDItem>();
	
	public void decode(String jsonStr) throws JSONException {
		// Cleared first, so each decode replaces earlier results; a missing first array element
		// leaves the list empty.
		mList.clear();
		JSONArray jsonArray = new JSONArray(jsonStr);
		JSONObject jo = jsonArray.optJSONObject(0);
		if (jo!=null) {
			JSONArray jGuiDe = jo.optJSONArray("data");
			// Each element is turned back into a string and mapped onto JsonHDItem by Gson.
			for (int i=0; i<jGuiDe.length(); i++) {
				JSONObject item = jGuiDe.optJSONObject(i);
				Gson parser = new Gson();
				String nJsonStr = item.toString();
				JsonHDItem newItem = parser.fromJson(nJsonStr, JsonHDItem.class);
				// type 1 items go to the front of the list
				if (Integer.parseInt(newItem.getType()) == 1) {
					// Inserting at index 0 reverses type 1 items among themselves. If items A then
					// B both have type 1, the list ends as B, A, followed by the others in arrival
					// order. A missing or non-numeric type makes parseInt throw
					// NumberFormatException out of decode.
					mList.add(0,newItem);
				} else {
					mList.add(newItem);
				}
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public List<JsonHDItem> getDisplayList() {
		return mList;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	public static final Parcelable.Creator<DynamicResultVo> CREATOR = new Parcelable.Creator<DynamicResultVo>() {
		@Override
		public DynamicResultVo[] newArray(int size) {
			return null;
		}
		
		@Override
		public DynamicResultVo createFromParcel(Parcel source) {
			return new DynamicResultVo().decodeFromParcel(source);
		}
	};
	
	protected DynamicResultVo decodeFromParcel(Parcel source) {
		return null;
	}
}
