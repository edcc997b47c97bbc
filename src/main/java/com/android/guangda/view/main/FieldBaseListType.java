package com.android.guangda.view.main;

import com.android.guangda.vo.news.FieldBase;
import com.c.a.c.a_2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fixes a_2's type argument to ArrayList<Map<String, FieldBase>>. It adds no behaviour of its own.
 */
class FieldBaseListType extends a_2<ArrayList<Map<String, FieldBase>>> {
    final NewsListFragment2 owner;

    FieldBaseListType(NewsListFragment2 newsListFragment2) {
        this.owner = newsListFragment2;
    }
}
