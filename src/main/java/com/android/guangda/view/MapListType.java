/*
 * A Gson TypeToken subclass that captures ArrayList<Map<String, FieldBase>>, letting Gson parse a
 * JSON array of objects into string-keyed FieldBase maps.
 */
package com.android.guangda.view;

import com.android.guangda.vo.news.FieldBase;

import java.util.ArrayList;
import java.util.Map;

class MapListType extends com.google.gson.reflect.TypeToken<ArrayList<Map<String, FieldBase>>> {
	MapListType(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;
}
