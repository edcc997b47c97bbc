/*
 * Gson type token that captures ArrayList<JsonNewsItem>, so a JSON array can be parsed into news
 * items.
 */
package com.android.guangda.view;

import com.android.guangda.vo.news.JsonNewsItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class NewsItemListType extends TypeToken<ArrayList<JsonNewsItem>> {
    final StockMineListScreen screen;

    NewsItemListType(StockMineListScreen screen) {
        this.screen = screen;
    }
}
