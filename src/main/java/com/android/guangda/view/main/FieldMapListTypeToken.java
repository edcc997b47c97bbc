/*
 * Gson type token that records the generic type ArrayList<Map<String, FieldBase>> so a comment
 * list can be parsed into it at runtime.
 */
package com.android.guangda.view.main;

import com.android.guangda.vo.news.FieldBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

class FieldMapListTypeToken extends TypeToken<ArrayList<Map<String, FieldBase>>> {
    final CommentListScreen screen;

    FieldMapListTypeToken(CommentListScreen screen) {
        this.screen = screen;
    }
}
