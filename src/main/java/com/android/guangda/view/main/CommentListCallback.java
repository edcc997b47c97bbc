/*
 * Gson type token for ArrayList<JsonCommentItem>, letting a generic list be deserialized; also
 * keeps a CommentListScreen reference.
 */
package com.android.guangda.view.main;

import com.android.guangda.vo.news.JsonCommentItem;

import java.util.ArrayList;

class CommentListCallback extends com.google.gson.reflect.TypeToken<ArrayList<JsonCommentItem>> {

    final CommentListScreen screen;
    
    CommentListCallback(CommentListScreen _screen) {
        this.screen = _screen;
    }
}
