/*
 * Gson TypeToken subclass whose generic supertype records ArrayList of Map from String to
 * FieldBase, so that full type survives erasure and can be used for deserialising.
 */
package com.android.guangda.view;

import com.android.guangda.vo.news.FieldBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

class NewsPageListType extends TypeToken<ArrayList<Map<String, FieldBase>>>
{
    final MinuteFragment owner;
    
    NewsPageListType(MinuteFragment owner)
    {
        this.owner = owner;
    }
}
