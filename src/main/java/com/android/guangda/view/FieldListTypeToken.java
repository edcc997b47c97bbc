/*
 * A Gson TypeToken subclass that captures the generic type ArrayList<Map<String, FieldBase>>, so
 * Gson can read JSON into a list of field maps.
 */
package com.android.guangda.view;

import com.android.guangda.vo.news.FieldBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

class FieldListTypeToken extends TypeToken<ArrayList<Map<String, FieldBase>>> {
    final PostTopicScreen screen;

    FieldListTypeToken(final PostTopicScreen s) {
        screen = s;
    }
}
