package com.android.guangda.view.main;

import com.android.guangda.vo.news.FieldBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fixes TypeToken's type argument to ArrayList<Map<String, FieldBase>>. It adds no behaviour of its own.
 */
class FieldBaseListType extends TypeToken<ArrayList<Map<String, FieldBase>>> {
    final MyStockNewsFragment owner;

    FieldBaseListType(MyStockNewsFragment fragment) {
        this.owner = fragment;
    }
}
