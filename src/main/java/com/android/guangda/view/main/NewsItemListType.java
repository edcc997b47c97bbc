package com.android.guangda.view.main;

import com.android.guangda.vo.news.JsonNewsItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Fixes TypeToken's type argument to ArrayList<JsonNewsItem>. It adds no behaviour of its own.
 */
class NewsItemListType extends TypeToken<ArrayList<JsonNewsItem>> {
    final NewsListFragment2 owner;

    NewsItemListType(NewsListFragment2 newsListFragment2) {
        this.owner = newsListFragment2;
    }
}
