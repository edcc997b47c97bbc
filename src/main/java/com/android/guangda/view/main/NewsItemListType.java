package com.android.guangda.view.main;

import com.android.guangda.vo.news.JsonNewsItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Fixes TypeToken's type argument to ArrayList<JsonNewsItem>. It adds no behaviour of its own.
 */
class NewsItemListType extends TypeToken<ArrayList<JsonNewsItem>> {
    final MyStockNewsFragment owner;

    NewsItemListType(MyStockNewsFragment fragment) {
        this.owner = fragment;
    }
}
