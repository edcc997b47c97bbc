/*
 * Gson type token for a list of String-to-FieldBase maps, which keeps the generic type available
 * for parsing.
 */
package com.android.guangda.view;

import com.android.guangda.vo.news.FieldBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

class FieldMapListType extends TypeToken<ArrayList<Map<String, FieldBase>>> {
    final StockMineListScreen screen;

    FieldMapListType(StockMineListScreen screen) {
        this.screen = screen;
    }
}
