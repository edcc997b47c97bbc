package com.android.guangda.view.main;

import com.android.guangda.vo.news.JsonNewsItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for the news items of a 3005 reply read by StockMineScreen.
 */
class NewsListType extends TypeToken<ArrayList<JsonNewsItem>> {
}
