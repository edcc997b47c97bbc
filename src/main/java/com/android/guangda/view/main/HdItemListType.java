package com.android.guangda.view.main;

import com.android.guangda.vo.news.JsonHDItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for the activity items of a 3005 reply read by StockMineScreen.
 */
class HdItemListType extends TypeToken<ArrayList<JsonHDItem>> {
}
