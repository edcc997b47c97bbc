package com.android.guangda.view.main;

import com.android.guangda.vo.news.FieldBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * Captures the same generic type as FieldMapListTypeToken for Gson serialization of a sent comment.
 */
class CommentSendTypeToken extends TypeToken<ArrayList<Map<String, FieldBase>>> {
    final CommentListScreen screen;

    CommentSendTypeToken(CommentListScreen screen) {
        this.screen = screen;
    }
}
