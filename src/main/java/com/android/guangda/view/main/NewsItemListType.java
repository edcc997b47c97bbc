package com.android.guangda.view.main;

import com.android.guangda.vo.news.JsonNewsItem;
import com.c.a.c.a_2;

import java.util.ArrayList;

/**
 * Fixes a_2's type argument to ArrayList<JsonNewsItem>. It adds no behaviour of its own.
 */
class NewsItemListType extends a_2<ArrayList<JsonNewsItem>> {
    final NewsListFragment2 owner;

    NewsItemListType(NewsListFragment2 newsListFragment2) {
        this.owner = newsListFragment2;
    }
}
