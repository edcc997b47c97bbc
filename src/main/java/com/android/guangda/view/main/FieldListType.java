package com.android.guangda.view.main;

import com.android.guangda.vo.news.FieldBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gson type token for the 3005 request body of StockMineScreen, a list of maps from String to
 * FieldBase.
 */
class FieldListType extends TypeToken<ArrayList<Map<String, FieldBase>>> {
}
