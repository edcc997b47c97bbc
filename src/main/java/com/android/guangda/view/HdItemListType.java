/*
 * A Gson TypeToken subclass that captures ArrayList<JsonHDItem>, so Gson can parse a JSON array
 * into that element type.
 */
package com.android.guangda.view;

import com.android.guangda.vo.news.JsonHDItem;

import java.util.ArrayList;

class HdItemListType extends com.google.gson.reflect.TypeToken<ArrayList<JsonHDItem>> {
	HdItemListType(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;
}
